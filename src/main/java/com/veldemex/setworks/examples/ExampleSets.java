/*
 * Registers the mod's built-in example sets and bonuses with SetworksApi, and every call passes
 * the shared SOURCE. register() builds each set with SetBuilder and then the bonuses that name it
 * by id with BonusBuilder, so in this code each set is registered before the bonuses that refer to
 * it. Most entries are unconditional. The Baubles ring set and its bonus depend on
 * Loader.isModLoaded. A group of deliberately invalid definitions, followed by
 * DevFixtures.register(), runs only when the INVALID_EXAMPLE_PROPERTY system property is true.
 */
package com.veldemex.setworks.examples;

import com.veldemex.setworks.SetworksMod;
import com.veldemex.setworks.api.BonusBuilder;
import com.veldemex.setworks.api.DefinitionSource;
import com.veldemex.setworks.api.ItemFilter;
import com.veldemex.setworks.api.PieceBuilder;
import com.veldemex.setworks.api.SetBuilder;
import com.veldemex.setworks.api.SetworksApi;
import com.veldemex.setworks.api.ThresholdMode;
import com.veldemex.setworks.api.Visibility;

import java.util.Collections;

import net.minecraftforge.fml.common.Loader;

/**
 * The mod's own example set and bonus definitions, registered through the
 * {@link com.veldemex.setworks.api.SetworksApi Java API} like any third-party content would be.
 */
public final class ExampleSets {

    /**
     * Every registration below passes this one source, built from the builtin id
     * setworks:examples, so all example definitions carry the same origin.
     */
    public static final DefinitionSource SOURCE = DefinitionSource.builtin("setworks:examples");

    /** JVM system property that enables the deliberately broken example definitions. */
    public static final String INVALID_EXAMPLE_PROPERTY = "setworks.invalidExample";

    /**
     * Only static members are used, and the private constructor keeps the class from being
     * instantiated.
     */
    private ExampleSets() {}

    /**
     * Registers everything in order from top to bottom; the Baubles check and the system property
     * are read each time this runs, so a property set only after the call has no effect on it. A
     * bonus gates on sets with requires(setId, count), a number of that set's pieces, or
     * requiresAll(setId), every piece; it may name several sets, as iron_strike does. Worked
     * through the iron bonuses: with three of the four iron pieces worn, the counts of
     * iron_resolve, iron_last_stand, iron_stance (two) and iron_memory (three) are met, while
     * every requiresAll bonus waits on the fourth piece.
     */
    public static void register() {
        // A plain vanilla set: the four iron armor pieces.
        SetworksApi.registerSet(SetBuilder
                .set("setworks:iron_armor").displayName("Iron Armor")
                .armor(
                        ItemFilter.item("minecraft:iron_helmet"),
                        ItemFilter.item("minecraft:iron_chestplate"),
                        ItemFilter.item("minecraft:iron_leggings"),
                        ItemFilter.item("minecraft:iron_boots")),
                SOURCE);

        // Swappable: any two iron pieces is enough.
        SetworksApi.registerBonus(BonusBuilder
                .bonus("setworks:iron_resolve")
                .requires("setworks:iron_armor", 2)
                .attribute("generic.armor", 2.0, "add")
                .description("Iron Resolve: +2 armor"),
                SOURCE);

        // Fixed: all four pieces must be worn at once.
        SetworksApi.registerBonus(BonusBuilder
                .bonus("setworks:iron_wall")
                .requiresAll("setworks:iron_armor")
                .attribute("generic.maxHealth", 4.0, "add")
                .potion("minecraft:speed", 1, false)
                .description("Iron Wall: +4 max health and Speed I"),
                SOURCE);

        // Conditional passive: live while a swappable threshold holds AND the condition is met.
        SetworksApi.registerBonus(BonusBuilder
                .bonus("setworks:iron_last_stand")
                .requires("setworks:iron_armor", 2)
                .condition("setworks:health_below", Collections.singletonMap("fraction", "0.5"))
                .attribute("generic.attackDamage", 4.0, "add")
                .description("Iron Last Stand: +4 attack damage below half health"),
                SOURCE);

        // The same condition, with a condition interval of 5.
        SetworksApi.registerBonus(BonusBuilder
                .bonus("setworks:iron_second_wind")
                .requiresAll("setworks:iron_armor")
                .condition("setworks:health_below", Collections.singletonMap("fraction", "0.5"))
                .conditionInterval(5)
                .potion("minecraft:regeneration", 1, false)
                .description("Iron Second Wind: Regeneration I below half health"),
                SOURCE);

        // A context condition with no parameters: live while the wearer is sneaking.
        SetworksApi.registerBonus(BonusBuilder
                .bonus("setworks:iron_stance")
                .requires("setworks:iron_armor", 2)
                .condition("setworks:sneaking", Collections.emptyMap())
                .attribute("generic.knockbackResistance", 1.0, "add")
                .description("Iron Stance: no knockback while sneaking"),
                SOURCE);

        // A hand-held set: one iron sword OR axe in the mainhand, as a set with a single piece.
        SetworksApi.registerSet(SetBuilder
                .set("setworks:iron_weapons").displayName("Iron Weapons")
                .piece(PieceBuilder.piece("weapon")
                        .accept("minecraft:iron_sword")
                        .accept("minecraft:iron_axe")
                        .at("mainhand")),
                SOURCE);

        // A multi-set bonus: full iron armor plus an iron weapon. displayUnder lists it under the
        // armor set.
        SetworksApi.registerBonus(BonusBuilder
                .bonus("setworks:iron_strike")
                .requiresAll("setworks:iron_armor")
                .requires("setworks:iron_weapons", 1)
                .attribute("generic.attackDamage", 2.0, "add")
                .description("Iron Strike: +2 attack damage while holding an iron weapon")
                .displayUnder("setworks:iron_armor"),
                SOURCE);

        // Each piece accepts either its iron or its chainmail variant.
        SetworksApi.registerSet(SetBuilder
                .set("setworks:mixed_mail").displayName("Mixed Mail")
                .piece(PieceBuilder.piece("head")
                        .accept("minecraft:iron_helmet").accept("minecraft:chainmail_helmet")
                        .at("head"))
                .piece(PieceBuilder.piece("chest")
                        .accept("minecraft:iron_chestplate").accept("minecraft:chainmail_chestplate")
                        .at("chest"))
                .piece(PieceBuilder.piece("legs")
                        .accept("minecraft:iron_leggings").accept("minecraft:chainmail_leggings")
                        .at("legs"))
                .piece(PieceBuilder.piece("feet")
                        .accept("minecraft:iron_boots").accept("minecraft:chainmail_boots")
                        .at("feet")),
                SOURCE);

        // requiresAll on mixed_mail needs a match for each of its four pieces, but each piece
        // lists two items, so an iron helmet, chainmail chestplate, chainmail leggings and iron
        // boots satisfy it. A full iron suit fits the filters of both this set and iron_armor,
        // since the iron items appear in both.
        SetworksApi.registerBonus(BonusBuilder
                .bonus("setworks:mixed_mail_full")
                .requiresAll("setworks:mixed_mail")
                .attribute("generic.knockbackResistance", 0.5, "add")
                .description("Mixed Mail: half knockback; any iron or chain piece counts"),
                SOURCE);

        // A piece matched in the hotbar rather than an equipment slot.
        SetworksApi.registerSet(SetBuilder
                .set("setworks:wayfinder").displayName("Wayfinder")
                .piece(PieceBuilder.piece("compass")
                        .accept("minecraft:compass")
                        .at("hotbar")),
                SOURCE);

        // wayfinder has a single piece, so requiring all of it means just one compass in a hotbar
        // slot; no armor slot is involved.
        SetworksApi.registerBonus(BonusBuilder
                .bonus("setworks:wayfinder_sense")
                .requiresAll("setworks:wayfinder")
                .potion("minecraft:night_vision", 1, false)
                .description("Wayfinder: night vision while a compass is in the hotbar"),
                SOURCE);

        // HIGHEST_ONLY: of the bonuses gated on this set, only the highest threshold reached applies.
        SetworksApi.registerSet(SetBuilder
                .set("setworks:leather_focus").displayName("Leather Focus")
                .thresholdMode(ThresholdMode.HIGHEST_ONLY)
                .armor(
                        ItemFilter.item("minecraft:leather_helmet"),
                        ItemFilter.item("minecraft:leather_chestplate"),
                        ItemFilter.item("minecraft:leather_leggings"),
                        ItemFilter.item("minecraft:leather_boots")),
                SOURCE);

        // Both leather bonuses gate on leather_focus, which uses HIGHEST_ONLY. With two or three
        // leather pieces only this bonus's threshold is reached; with all four, leather_silent's
        // requiresAll threshold is the higher one, so it applies in place of this one. The amounts
        // 0.1 and 0.2 use multiply_total rather than add, and the descriptions give them as 10%
        // and 20%.
        SetworksApi.registerBonus(BonusBuilder
                .bonus("setworks:leather_quick")
                .requires("setworks:leather_focus", 2)
                .attribute("generic.movementSpeed", 0.1, "multiply_total")
                .description("Leather Quick: 10% faster"),
                SOURCE);

        // Replaces leather_quick when all four pieces are worn.
        SetworksApi.registerBonus(BonusBuilder
                .bonus("setworks:leather_silent")
                .requiresAll("setworks:leather_focus")
                .attribute("generic.movementSpeed", 0.2, "multiply_total")
                .description("Leather Silent: 20% faster, replaces Leather Quick when all four are worn"),
                SOURCE);

        // A hidden bonus: never shown to the player.
        SetworksApi.registerBonus(BonusBuilder
                .bonus("setworks:iron_secret")
                .requiresAll("setworks:iron_armor")
                .visibility(Visibility.HIDDEN)
                .attribute("generic.luck", 1.0, "add")
                .description("Iron Secret: never shown"),
                SOURCE);

        // A discovered bonus; its description is a translation key.
        SetworksApi.registerBonus(BonusBuilder
                .bonus("setworks:iron_memory")
                .requires("setworks:iron_armor", 3)
                .visibility(Visibility.DISCOVERED)
                .attribute("generic.armor", 2.0, "add")
                .description("setworks.example.iron_memory.description"),
                SOURCE);

        // Blue wool (metadata 11) in the offhand and any OreDictionary iron ingot in the hotbar.
        SetworksApi.registerSet(SetBuilder
                .set("setworks:blue_banner").displayName("Blue Banner")
                .piece(PieceBuilder.piece("wool")
                        .accept(ItemFilter.item("minecraft:wool", 11))
                        .at("offhand"))
                .piece(PieceBuilder.piece("ingot")
                        .accept(ItemFilter.ore("ingotIron"))
                        .at("hotbar")),
                SOURCE);

        // Both pieces of blue_banner must match at once: the wool in the offhand and an item under
        // the ingotIron ore name in the hotbar.
        SetworksApi.registerBonus(BonusBuilder
                .bonus("setworks:blue_banner_full")
                .requiresAll("setworks:blue_banner")
                .potion("minecraft:luck", 1, false)
                .description("Blue Banner: Luck I with blue wool in the off hand and an iron ingot in the hotbar"),
                SOURCE);

        // Only registered when Baubles is loaded.
        if (Loader.isModLoaded("baubles")) {
            // This set's only piece names the slot baubles:ring and accepts anything under the
            // nuggetGold ore name; it is registered only inside the isModLoaded check, so without
            // Baubles the set does not exist.
            SetworksApi.registerSet(SetBuilder
                    .set("setworks:ring_bearer").displayName("Ring Bearer")
                    .piece(PieceBuilder.piece("ring")
                            .accept(ItemFilter.ore("nuggetGold"))
                            .at("baubles:ring")),
                    SOURCE);

            // The bonus sits in the same branch as its set, so it is never registered without the
            // set it requires.
            SetworksApi.registerBonus(BonusBuilder
                    .bonus("setworks:ring_bearer_fortune")
                    .requiresAll("setworks:ring_bearer")
                    .attribute("generic.luck", 2.0, "add")
                    .description("Ring Bearer: +2 luck with a gold ring on"),
                    SOURCE);
        } else {
            // Logs the skip so that the absence of ring_bearer shows up in the log.
            SetworksMod.LOGGER.info("example setworks:ring_bearer skipped: Baubles is not loaded");
        }

        // Deliberately broken definitions: an unknown item, an unknown operation and an
        // out-of-range condition parameter.
        if (Boolean.getBoolean(INVALID_EXAMPLE_PROPERTY)) {
            // Boolean.getBoolean is true only when the system property exists and equals "true",
            // ignoring case, so any other value or an absent property skips this whole block. In
            // this set, head and chest are ordinary iron pieces and the legs piece carries the
            // unknown item id.
            SetworksApi.registerSet(SetBuilder
                    .set("setworks:broken_example").displayName("Broken Example")
                    .piece(PieceBuilder.piece("head").accept("minecraft:iron_helmet").at("head"))
                    .piece(PieceBuilder.piece("chest").accept("minecraft:iron_chestplate").at("chest"))
                    .piece(PieceBuilder.piece("legs").accept("minecraft:no_such_item").at("legs")),
                    SOURCE);
            // Requires every piece of broken_example, including the unknown legs item, and carries
            // no effect, only a description.
            SetworksApi.registerBonus(BonusBuilder
                    .bonus("setworks:broken_example_full")
                    .requiresAll("setworks:broken_example")
                    .description("Broken Example: should never be active"),
                    SOURCE);

            // A valid one-piece set, so that in its bonus only the effect is at fault.
            SetworksApi.registerSet(SetBuilder
                    .set("setworks:broken_effect_set").displayName("Broken Effect Set")
                    .piece(PieceBuilder.piece("head").accept("minecraft:golden_helmet").at("head")),
                    SOURCE);
            // "times" is the unknown operation; the other examples use add or multiply_total.
            SetworksApi.registerBonus(BonusBuilder
                    .bonus("setworks:broken_effect")
                    .requiresAll("setworks:broken_effect_set")
                    .attribute("generic.armor", 1.0, "times")
                    .description("Broken Effect: should never be active"),
                    SOURCE);

            // Another valid one-piece set, leaving the condition as the only broken part of its
            // bonus.
            SetworksApi.registerSet(SetBuilder
                    .set("setworks:broken_condition_set").displayName("Broken Condition Set")
                    .piece(PieceBuilder.piece("chest").accept("minecraft:golden_chestplate").at("chest")),
                    SOURCE);
            // fraction is given as 2, the out-of-range parameter; the other examples pass 0.5 to
            // the same setworks:health_below condition.
            SetworksApi.registerBonus(BonusBuilder
                    .bonus("setworks:broken_condition")
                    .requiresAll("setworks:broken_condition_set")
                    .condition("setworks:health_below", Collections.singletonMap("fraction", "2"))
                    .description("Broken Condition: should never be active"),
                    SOURCE);

            // Reached only under the same property, after the broken examples have been
            // registered.
            DevFixtures.register();
        }
    }
}
