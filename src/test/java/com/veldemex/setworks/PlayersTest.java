/*
 * Plays scripted sessions with the example sets and the Kit test mod. They check how pieces match
 * by item, metadata, NBT and slot, and how tiers, conditions, attributes and potions apply. They
 * also check how spectator mode, death, respawn, dimension change and logout suspend or move
 * bonuses. run adds one test-chosen key to the example and diagnostic config, loads Kit, and
 * splits the console lines at each |. status cuts the output at each status header.
 */
package com.veldemex.setworks;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.veldemex.setworks.api.BonusBuilder;
import com.veldemex.setworks.api.DefinitionSource;
import com.veldemex.setworks.api.ItemFilter;
import com.veldemex.setworks.api.PieceBuilder;
import com.veldemex.setworks.api.SetBuilder;
import com.veldemex.setworks.api.SetworksApi;

import net.minecraft.potion.PotionEffect;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.PlayerEvent;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

import org.junit.jupiter.api.Test;

/** Players in the stand-in game with the example sets: J11-J17, J19, J24. */
class PlayersTest {

    /**
     * Steve's four iron pieces, joined with | so they can be spliced into a run string.
     */
    private static final String IRON = "equip Steve head iron_helmet|equip Steve chest iron_chestplate|"
            + "equip Steve legs iron_leggings|equip Steve feet iron_boots";

    /** A mod with the piece kinds the examples lack: an NBT rule at slot:20, beside a hotbar piece. */
    @Mod(modid = "playerstest")
    public static class Kit {
        @Mod.EventHandler
        public void preInit(FMLPreInitializationEvent event) {
            // The badge accepts only a gold nugget whose display/Name NBT is Edge, and only in
            // slot:20. The ingot is any iron ingot in a hotbar slot. test:kit_full adds 3 luck
            // once both pieces are worn.
            DefinitionSource source = DefinitionSource.mod("playerstest");
            SetworksApi.registerSet(SetBuilder.set("test:kit").piece(PieceBuilder.piece("badge")
                    .accept(ItemFilter.item("minecraft:gold_nugget").withRequiredNbt("display/Name", "Edge")).at("slot:20"))
                    .piece(PieceBuilder.piece("ingot").accept("minecraft:iron_ingot").at("hotbar")), source);
            SetworksApi.registerBonus(BonusBuilder.bonus("test:kit_full").requiresAll("test:kit")
                    .attribute("generic.luck", 3.0, "add"), source);
            // Registering the instance is what lets onLogin receive login events.
            MinecraftForge.EVENT_BUS.register(this);
        }

        /** Alex brings a Speed III of his own, stronger than the examples' Speed I. */
        @SubscribeEvent
        public void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
            // The effect goes only to the player whose func_70005_c_ equals "Alex". Amplifier 2 is
            // the moveSpeed amplifier the last test expects to survive, and 100000 ticks outlasts
            // the session.
            if (event.player.func_70005_c_().equals("Alex")) {
                event.player.func_70690_d(new PotionEffect(ForgeRegistries.POTIONS.getValue(new ResourceLocation("speed")), 100000, 2, false, true));
            }
        }
    }

    private static String run(String config, String lines) throws Exception {
        // Every run gets the example sets and diagnostic lines, plus one key chosen by the test.
        return new GameRun().config("B:enableExampleSets=true", "B:diagnosticLog=true", config)
                .options("--mod", Kit.class.getName()).run(lines.split("\\|"));
    }

    /** The status blocks printed, in order (index 1 is the first). */
    private static String[] status(String out) {
        return out.split("\\[status\\] Steve health ");
    }

    @Test
    void piecesByIdMetaNbtOreAndSlotShownByInspect() throws Exception {
        // The first block has four wrong pieces: wool@14 has the wrong metadata, the chestplate on
        // the head and the Edge nugget in slot 21 are in the wrong slot, and the Blunt nugget in
        // slot 20 has the wrong NBT. The second block fixes each of them. Removing the chestplate
        // and using up the slot 3 ingot then take bonuses off again.
        String out = run("I:conditionIntervalTicks=20", "login Steve|equip Steve offhand wool@14|equip Steve 3 iron_ingot|"
                + "equip Steve head iron_chestplate|equip Steve chest iron_chestplate|"
                + "equip Steve 21 gold_nugget {display:{Name:\"Edge\"}}|equip Steve 20 gold_nugget {display:{Name:\"Blunt\"}}|"
                + "tick|/setworks inspect Steve|equip Steve offhand wool@11|equip Steve head iron_helmet|equip Steve 20 air|"
                + "tick|equip Steve 20 gold_nugget {display:{Name:\"Edge\"}}|tick|"
                + "/setworks inspect Steve|equip Steve chest air|tick|use Steve 3|tick|/setworks inspect Bob");
        // Parts 1 and 2 hold the two inspections of Steve; part 3 holds the one for Bob, who never
        // logged in.
        String[] inspect = out.split("/setworks inspect by Server");
        // Wrong metadata, wrong slot and wrong NBT fill nothing.
        assertTrue(inspect[1].contains("set setworks:blue_banner 1/2") && inspect[1].contains("piece wool: missing"), out);
        assertTrue(inspect[1].contains("set setworks:iron_armor 1/4") && inspect[1].contains("set test:kit 1/2"), out);
        assertTrue(inspect[1].contains("piece ingot: minecraft:iron_ingot in hotbar/slot:3"), out);
        assertTrue(inspect[2].contains("piece wool: minecraft:wool@11 in offhand/offhand"), out);
        assertTrue(inspect[2].contains("bonus setworks:blue_banner_full requires setworks:blue_banner(all): active"), out);
        assertTrue(inspect[2].contains("piece badge: minecraft:gold_nugget in slot:20/slot:20"), out);
        assertTrue(inspect[2].contains("set test:kit 2/2") && inspect[2].contains("bonus test:kit_full requires test:kit(all): active"), out);
        assertTrue(inspect[2].contains("bonus setworks:iron_resolve requires setworks:iron_armor(2): active"), out);
        assertTrue(inspect[2].contains("effect 0: generic.armor add 2 (sum) applied now 2 [setworks:iron_armor/setworks:iron_resolve/0]"), out);
        assertTrue(inspect[2].contains("condition 0: setworks:health_below health below 50%"), out);
        // With the chestplate off, 1 of the 2 iron pieces that iron_resolve needs is left.
        assertTrue(out.contains("bonus=setworks:iron_resolve state=inactive reason=missing equipment setworks:iron_armor 1/2"), out);
        // The hotbar ingot used up in place leaves an empty stack in slot 3 (no equipment event): the piece is gone.
        assertTrue(out.contains("bonus=setworks:blue_banner_full state=inactive reason=missing equipment setworks:blue_banner 1/2"), out);
        assertTrue(inspect[3].contains("no online player named Bob"), out);
    }

    @Test
    void highestOnlyAppliesTheTopTierAlone() throws Exception {
        // Two leather pieces reach the lower tier and four reach the top one. Highest-only mode
        // keeps just the top tier's speed, 0.12 rather than the tiers added together, and reports
        // the lower tier as superseded.
        String[] status = status(run("", "login Steve|equip Steve head leather_helmet|equip Steve chest leather_chestplate|tick|"
                + "status Steve|equip Steve legs leather_leggings|equip Steve feet leather_boots|tick|status Steve|"
                + "/setworks inspect Steve"));
        assertTrue(status[1].contains("generic.movementSpeed 0.11"), status[1]);
        assertTrue(status[2].contains("generic.movementSpeed 0.12 (base 0.1)"), status[2]);
        assertTrue(status[2].contains("bonus setworks:leather_quick requires setworks:leather_focus(2): superseded: threshold 4 applies"), status[2]);
    }

    @Test
    void conditionsAttributesPotionsAndDiagnostics() throws Exception {
        // Conditions are checked every 10 ticks here. Health 10 and sneaking satisfy the gated
        // iron bonuses, "tick 1190" carries the run to the 1200-tick timing summary, and removing
        // the boots ends the wall bonus.
        String out = run("I:conditionIntervalTicks=10", "login Steve|" + IRON + "|tick|health Steve 24|status Steve|"
                + "health Steve 10|sneak Steve on|tick 10|status Steve|tick 1190|status Steve|health Steve 24|"
                + "equip Steve feet air|tick|status Steve");
        String[] status = status(out);
        // Full iron raises max health to 24, and setting health to 24 fills it.
        assertTrue(status[1].startsWith("24.0/24.0") && status[1].contains("generic.maxHealth 24.0 (base 20.0)"), out);
        // Own interval 5 for iron_second_wind, the configured 10 for the others.
        assertTrue(out.contains("bonus=setworks:iron_second_wind state=active reason=requirements met tick=6"), out);
        // The health and sneak changes come after the first tick. So the first checks that see
        // them fall on tick 6 for an interval of 5 and on tick 11 for an interval of 10.
        assertTrue(out.contains("bonus=setworks:iron_last_stand state=active reason=requirements met tick=11"), out);
        assertTrue(out.contains("bonus=setworks:iron_stance state=active reason=requirements met tick=11"), out);
        assertTrue(status[2].contains("generic.attackDamage 5.0") && status[2].contains("generic.knockbackResistance 1.5"), out);
        assertTrue(status[2].contains("effect.regeneration amplifier 0"), out);
        // 1200 ticks on, the 330-tick Speed is still there: topped up.
        assertTrue(status[3].contains("effect.moveSpeed amplifier 0"), out);
        assertTrue(out.contains("[setworks-diag] timing summary over 1200 ticks: players 1, scans 1200"), out);
        // Max health falls back to 20 and health follows; the potion is gone.
        assertTrue(status[4].startsWith("20.0/20.0") && !status[4].contains("moveSpeed"), out);
        // The effect key names the set, the bonus and the effect index, in the same form as the
        // inspect line's [set/bonus/index].
        assertTrue(out.contains("[setworks-diag] effect player=Steve withdrew setworks:iron_armor/setworks:iron_wall/1 reason=ended"), out);
    }

    @Test
    void spectatorAndDeathSuspendRespawnReappliesLogoutWithdraws() throws Exception {
        // Spectator mode, death and dimension change are each followed by a tick so the change is
        // evaluated. The second respawn happens while Steve is alive.
        String out = run("", "login Steve|" + IRON + "|equip Steve 8 compass|tick|gamemode Steve spectator|tick|"
                + "status Steve|gamemode Steve survival|tick|health Steve 0|tick|status Steve|respawn Steve|tick|"
                + "status Steve|respawn Steve|status Steve|dimension Steve -1|tick|status Steve|logout Steve");
        String[] status = status(out);
        // tick=2 is the first tick in spectator mode; survival brings the bonus back at tick 3,
        // and death takes it off at tick 4.
        assertTrue(out.contains("bonus=setworks:iron_wall state=inactive reason=spectator tick=2"), out);
        assertFalse(status[1].contains("generic.") || status[1].contains("effect."), out);
        assertTrue(out.contains("bonus=setworks:iron_wall state=active reason=requirements met tick=3"), out);
        assertTrue(out.contains("bonus=setworks:iron_wall state=inactive reason=dead tick=4"), out);
        // Dead at zero health, Steve has no Setworks attribute left and max health is back to 20.
        assertTrue(status[2].startsWith("0.0/20.0 alive false") && !status[2].contains("generic."), out);
        assertTrue(out.contains("[setworks-diag] rebuild player=Steve reason=respawn"), out);
        // Back after death, then a respawn while alive moves every effect onto the new entity.
        for (int i = 3; i <= 5; i++) {
            // Reports 3 to 5 follow the first respawn, the live respawn and the dimension change;
            // each shows the iron bonuses back on the rebuilt player.
            assertTrue(status[i].startsWith("20.0/24.0") && status[i].contains("generic.armor 4.0")
                    && status[i].contains("effect.nightVision"), status[i]);
        }
        assertTrue(status[5].contains("dimension -1") && out.contains("rebuild player=Steve reason=dimension change"), out);
        // Logout withdraws the remaining effects with reason leaving and marks the bonus inactive.
        assertTrue(out.contains("withdrew setworks:iron_armor/setworks:iron_wall/0 reason=leaving"), out);
        assertTrue(out.contains("bonus=setworks:iron_wall state=inactive reason=logout"), out);
    }

    @Test
    void strongerForeignPotionSurvivesAndThrowingConditionGivesConditionError() throws Exception {
        // Alex wears full iron, then loses the boots, so iron_wall's effect 1 is withdrawn while
        // Alex's own Speed stays at amplifier 2. The fixture bonus whose condition throws is
        // reported inactive with a condition error.
        String out = new GameRun().config("B:enableExampleSets=true", "B:diagnosticLog=true").jvm("-Dsetworks.invalidExample=true")
                .options("--mod", Kit.class.getName()).run(("login Alex|" + IRON.replace("Steve", "Alex")
                        + "|tick|equip Alex feet air|tick|status Alex").split("\\|"));
        assertTrue(out.contains("withdrew setworks:iron_armor/setworks:iron_wall/1 reason=ended"), out);
        assertTrue(out.contains("[status]   effect.moveSpeed amplifier 2"), out);
        assertTrue(out.contains("bonus=setworks:fixture_throwing_condition state=inactive reason=condition error fixture:throws"), out);
    }
}
