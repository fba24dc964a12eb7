/*
 * Calls SetworksApi the way another mod would at each load stage, and prints every return value,
 * event and listener call as an "[apiuser] ..." line for the test to match. The static block runs
 * before Setworks exists. preInit adds a location, an effect kind and a condition kind, which the
 * sets and bonuses made in init then use. loadComplete tries a late registration, and
 * serverStarting adds /apiq to query a named player.
 */
package com.veldemex.setworks.apiuser;

import com.veldemex.setworks.api.*;
import com.veldemex.setworks.api.event.BonusActivatedEvent;
import com.veldemex.setworks.api.event.BonusDeactivatedEvent;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.event.*;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

/** A test mod using SetworksApi as another mod does (issue 6); it prints what it sees as "[apiuser] ..." lines. */
@Mod(modid = "apiuser", name = "API user", version = "1", dependencies = "after:setworks")
public class ApiUserMod {
    static final DefinitionSource SRC = DefinitionSource.mod("apiuser");
    /**
     * Held in a field so that init can remove this same instance; it is added in the static block
     * and removed before any player joins.
     */
    static final Heard GONE = new Heard("gone");

    /**
     * Joins the parts after the prefix with single spaces, e.g. say("glow on", "Steve", "i")
     * prints "[apiuser] glow on Steve i"; a null part prints as null.
     */
    static void say(Object... parts) {
        StringBuilder line = new StringBuilder("[apiuser]");
        for (Object part : parts) line.append(' ').append(part);
        System.out.println(line);
    }

    /** The launcher loads the mod classes before it constructs Setworks, so Setworks is not constructed yet. */
    static {
        say("early registerSet", SetworksApi.registerSet(SetBuilder.set("apiuser:early").armor(
                ItemFilter.item("minecraft:iron_helmet"), ItemFilter.item("minecraft:iron_chestplate"),
                ItemFilter.item("minecraft:iron_leggings"), ItemFilter.item("minecraft:iron_boots")), SRC));
        // With a null player and before any bonus exists, the printed values show what the query
        // answers at that point.
        say("early query", SetworksApi.query().isActive(null, "apiuser:pair"), SetworksApi.query().bonusState(null, "apiuser:pair"));
        // Both callbacks throw, so every activation and deactivation also shows how a failing
        // listener sits beside the working ones added after it.
        SetworksApi.addBonusListener(new BonusListener() {
            public void onActivated(EntityPlayer p, String id, List<String> sets) { throw new IllegalStateException("boom"); }
            public void onDeactivated(EntityPlayer p, String id, List<String> sets, BonusState s, String r) { throw new IllegalStateException("boom"); }
        });
        SetworksApi.addBonusListener(new Heard("early"));
        SetworksApi.addBonusListener(GONE);
    }

    @Mod.EventHandler
    public void preInit(FMLPreInitializationEvent event) {
        // The location reads index 35 of p.field_71071_by.field_70462_a and tags it "pouch"; the
        // apiuser:gem set made in init places its piece here.
        say("location", SetworksApi.registerLocation(new ILocation() {
            public String id() { return "apiuser:pouch"; }
            public DefinitionSource source() { return SRC; }
            public List<SlotStack> read(EntityPlayer p) { return Collections.singletonList(new SlotStack("pouch", p.field_71071_by.field_70462_a.get(35))); }
        }));
        say("effect kind", SetworksApi.registerEffectKind(new IEffectKind() {
            public String id() { return "apiuser:glow"; }
            public CombinationRule combinationRule() { return CombinationRule.REPLACE; }
            public String describe(Map<String, String> params) { return "glow"; }
            // apply and withdraw only print, so the log shows when Setworks applies and withdraws
            // the glow, and with which instance string.
            public void apply(EntityPlayerMP p, String instance, Map<String, String> params) { say("glow on", p.func_70005_c_(), instance); }
            public void withdraw(EntityPlayerMP p, String instance, Map<String, String> params) { say("glow off", p.func_70005_c_(), instance); }
        }));
        say("condition kind", SetworksApi.registerConditionKind(new IConditionKind() {
            public String id() { return "apiuser:dimension"; }
            // create relies on validate rejecting a missing dim first, since
            // Integer.parseInt(null) throws NumberFormatException.
            public String validate(Map<String, String> params) { return params.get("dim") == null ? "needs dim" : null; }
            public ICondition create(Map<String, String> params) {
                final int dim = Integer.parseInt(params.get("dim"));
                // dim is parsed once in create; the condition then just compares p.field_71093_bK
                // with it and ignores ctx.
                return (p, ctx) -> p.field_71093_bK == dim;
            }
            public String describe(Map<String, String> params) { return "in dimension " + params.get("dim"); }
        }));
    }

    @Mod.EventHandler
    public void init(FMLInitializationEvent event) {
        MinecraftForge.EVENT_BUS.register(this);
        SetworksApi.removeBonusListener(GONE);
        // replaceSet runs on an id nothing has registered yet, with a built golden set. The
        // register call after it then uses the same id with iron armor, and both results are
        // printed.
        say("replaceSet", SetworksApi.replaceSet(SetBuilder.set("apiuser:knight").armor(
                ItemFilter.item("minecraft:golden_helmet"), ItemFilter.item("minecraft:golden_chestplate"),
                ItemFilter.item("minecraft:golden_leggings"), ItemFilter.item("minecraft:golden_boots")).build(), SRC));
        say("registerSet", SetworksApi.registerSet(SetBuilder.set("apiuser:knight").armor(
                ItemFilter.item("minecraft:iron_helmet"), ItemFilter.item("minecraft:iron_chestplate"),
                ItemFilter.item("minecraft:iron_leggings"), ItemFilter.item("minecraft:iron_boots")), SRC));
        say("addAlternatives", SetworksApi.addAlternatives("apiuser:knight", "head",
                Collections.singletonList(ItemFilter.item("minecraft:leather_helmet")), SRC));
        say("registerBonus", SetworksApi.registerBonus(BonusBuilder.bonus("apiuser:pair").requires("apiuser:knight", 3)
                .attribute("generic.armor", 1, "add"), SRC));
        // Replaced after registering: the bonus then needs 2 knight pieces instead of 3 and gives
        // the glow effect instead of armor. modifyBonus next changes only its description.
        say("replaceBonus", SetworksApi.replaceBonus(BonusBuilder.bonus("apiuser:pair").requires("apiuser:knight", 2)
                .effect("apiuser:glow", Collections.<String, String>emptyMap()).build(), SRC));
        say("modifyBonus", SetworksApi.modifyBonus("apiuser:pair", BonusModification.modify().description("Modified pair"), SRC));
        // Its piece sits in apiuser:pouch, so the location registered in preInit must exist by
        // now.
        say("pouch set", SetworksApi.registerSet(SetBuilder.set("apiuser:gem").piece(
                PieceBuilder.piece("gem").accept("minecraft:gold_nugget").at("apiuser:pouch")), SRC));
        // Needs every gem piece and dimension 0, with the condition checked at an interval of 1
        // instead of the configured one.
        say("pouch bonus", SetworksApi.registerBonus(BonusBuilder.bonus("apiuser:gem_glow").requiresAll("apiuser:gem")
                .condition("apiuser:dimension", Collections.singletonMap("dim", "0")).conditionInterval(1)
                .effect("apiuser:glow", Collections.<String, String>emptyMap()), SRC));
        say("old bonus", SetworksApi.registerBonus(BonusBuilder.bonus("apiuser:old").requires("apiuser:knight", 1)
                .attribute("generic.luck", 1, "add"), SRC));
        say("disableBonus", SetworksApi.disableBonus("apiuser:old", SRC));
        SetworksApi.registerSet(SetBuilder.set("apiuser:spare").piece(PieceBuilder.piece("x").accept("minecraft:apple").at("head")), SRC);
        say("disableSet", SetworksApi.disableSet("apiuser:spare", SRC));
        // An id with a space and upper case, unlike the namespace:path form used elsewhere; the
        // printed result is what the API answers for it.
        say("bad id", SetworksApi.registerBonus(BonusBuilder.bonus("Bad Id").requires("apiuser:knight", 1), SRC));
        say("broken set", SetworksApi.registerSet(SetBuilder.set("apiuser:broken").piece(
                PieceBuilder.piece("x").accept("apiuser:no_such_item").at("head")), SRC));
    }

    @Mod.EventHandler
    public void loadComplete(FMLLoadCompleteEvent event) {
        // Made after load complete; the printed result shows how a late registration is answered.
        say("late registerSet", SetworksApi.registerSet(SetBuilder.set("apiuser:late").piece(
                PieceBuilder.piece("x").accept("minecraft:apple").at("head")), SRC));
        SetworksApi.addBonusListener(new Heard("late"));
    }

    @Mod.EventHandler
    public void serverStarting(FMLServerStartingEvent event) {
        event.registerServerCommand(new CommandBase() {
            public String func_71517_b() { return "apiq"; }
            public String func_71518_a(ICommandSender sender) { return "/apiq <player>"; }
            public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) {
                EntityPlayerMP p = server.func_184103_al().func_152612_a(args[0]);
                ISetworksQuery q = SetworksApi.query();
                // Prints the knight piece count, whether apiuser:pair is active and its state, the
                // sets of the head item, and the satisfied knight pieces.
                say("query pieces", q.pieceCount(p, "apiuser:knight"), "active", q.isActive(p, "apiuser:pair"),
                        q.bonusState(p, "apiuser:pair"), "setsOf", q.setsOf(p.func_184582_a(EntityEquipmentSlot.HEAD)),
                        "satisfied", q.satisfiedPieces(p, "apiuser:knight"));
            }
        });
    }

    @SubscribeEvent
    public void on(BonusActivatedEvent e) { say("event on", e.getBonusId(), e.getPlayer().func_70005_c_(), e.getSetIds()); }

    @SubscribeEvent
    public void off(BonusDeactivatedEvent e) { say("event off", e.getBonusId(), e.getState(), e.getDetail()); }

    /**
     * Prints its name with each call, so the output shows which of the early, late or removed
     * listeners heard it.
     */
    static final class Heard implements BonusListener {
        final String name;
        Heard(String name) { this.name = name; }
        public void onActivated(EntityPlayer p, String id, List<String> sets) { say(name, "heard on", id, p.func_70005_c_()); }
        public void onDeactivated(EntityPlayer p, String id, List<String> sets, BonusState s, String r) { say(name, "heard off", id, s); }
    }
}
