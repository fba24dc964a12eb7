/*
 * Each nested Runnable is the body of one script. It calls the ZenSetworks statics and the
 * CraftTweaker bracket handlers the way a .zs file would, so the test can run it and match what is
 * logged or reported.
 */
package com.veldemex.setworks.scripts;

import static com.veldemex.setworks.compat.crafttweaker.ZenSetworks.*;
import static crafttweaker.api.minecraft.BracketHandlers.*;

import com.veldemex.setworks.compat.crafttweaker.ZenEvents;
import com.veldemex.setworks.compat.crafttweaker.ZenItemStackExpansions;
import com.veldemex.setworks.compat.crafttweaker.ZenPlayerExpansions;

import crafttweaker.CraftTweakerAPI;
import crafttweaker.api.item.IIngredient;
import crafttweaker.api.item.IItemStack;

import java.util.Arrays;
import java.util.List;

/** Stand-in .zs files for ScriptsTest: each nested class is the body of one script file. */
public final class Scripts {

    /** J28: every definition call (line numbers are asserted), ending with an unsupported ingredient. */
    public static final class Sets implements Runnable {
        @Override
        public void run() {
            armorSet("zs:iron", "Iron", item("minecraft:iron_helmet"), item("minecraft:iron_chestplate"),
                    item("minecraft:iron_leggings"), item("minecraft:iron_boots"));
            // One bonus for wearing the whole zs:iron set.
            fullSetBonus("zs:iron_full", "zs:iron", "Full iron");
            set("zs:mixed").name("Mixed").piece("hat", "head", item("minecraft:wool:11"))
                    .piece("blade", "mainhand", item("minecraft:iron_sword").withTag(data("{Unbreakable:1b}")))
                    .piece("ingot", "offhand", ore("ingotIron"))
                    .piece("boots", "feet", item("minecraft:leather_boots").or(item("minecraft:golden_boots")));
            // 4 is every piece of zs:mixed (hat, blade, ingot, boots). The pieces use a metadata
            // item, an NBT-tagged item, an ore name and an or of two items.
            bonus("zs:mixed_all", "zs:mixed", 4, "All mixed");
            weaponSet("zs:blades", "Blades", new IIngredient[] {item("minecraft:diamond_sword")});
            // Adds the iron axe to the piece called weapon in zs:blades.
            addAlternatives("zs:blades", "weapon", new IIngredient[] {item("minecraft:iron_axe")});
            bonus("zs:blade", "zs:blades", 1, "A blade");
            modifyBonus("zs:blade").description("Modified blade").visibility("discovered");
            set("zs:old").piece("p", "head", item("minecraft:diamond_helmet"));
            // zs:old and its bonus are defined, replaced and then disabled, in that order, so each
            // call acts on what the one before it left.
            replaceSet("zs:old").name("Renewed").piece("p", "head", item("minecraft:golden_helmet"));
            bonus("zs:old_b", "zs:old", 1, "Old");
            replaceBonus("zs:old_b").requires("zs:old", 1).description("Replaced");
            disableSet("zs:old");
            disableBonus("zs:old_b");
            // <minecraft:iron_helmet>.anyDamage() is an ingredient with a condition, not an item.
            set("zs:bad").piece("p", "head", new IIngredient() {
                // getItems gives a plain iron helmet, so only toCommandString shows the damage
                // condition that makes this ingredient unsupported.
                public List<IItemStack> getItems() { return item("minecraft:iron_helmet").getItems(); }
                public String toCommandString() { return "<minecraft:iron_helmet>.anyDamage()"; }
            });
        }
    }

    /** J28: a bad visibility name. */
    public static final class BadVisibility implements Runnable {
        @Override
        public void run() {
            // "sometimes" is not a visibility name, and the bonus refers to zs:iron, which this
            // script does not define.
            bonus("zs:vis", "zs:iron", 1, "Vis").visibility("sometimes");
        }
    }

    /** J29: gated bonus, event handlers and the player and item stack expansions. */
    public static final class Events implements Runnable {
        @Override
        public void run() {
            set("zs:cap").piece("cap", "head", item("minecraft:iron_helmet"));
            // Two gates, one unlabelled and one labelled "not Bob": a player named Alex or Bob
            // wearing the cap never gets the bonus.
            bonus("zs:cap_b", "zs:cap", 1, "Cap").when(p -> !p.getName().equals("Alex"))
                    .whenLabelled("not Bob", p -> !p.getName().equals("Bob"));
            // Logs, at activation time, the player's piece count, whether the bonus is held, its
            // state, the satisfied pieces and the sets of an iron helmet.
            ZenEvents.onBonusActivated(e -> CraftTweakerAPI.logInfo("on: " + e.getPlayer().getName() + " "
                    + e.getBonusId() + " " + e.isActive() + " " + e.getReason() + " pieces="
                    + ZenPlayerExpansions.setworksPieceCount(e.getPlayer(), "zs:cap") + " has="
                    + ZenPlayerExpansions.hasSetworksBonus(e.getPlayer(), "zs:cap_b") + " state="
                    + ZenPlayerExpansions.setworksBonusState(e.getPlayer(), "zs:cap_b") + " satisfied="
                    + ZenPlayerExpansions.setworksSatisfiedPieces(e.getPlayer(), "zs:cap") + " sets="
                    + Arrays.toString(ZenItemStackExpansions.setworksSets(item("minecraft:iron_helmet")))));
            // The same activation, heard through the events manager expansion and logged with a
            // different prefix.
            ZenEvents.ManagerExpansion.onSetworksBonusActivated(CraftTweakerAPI.events,
                    e -> CraftTweakerAPI.logInfo("events: " + e.getPlayer().getName() + " " + e.getBonusId()));
            ZenEvents.onBonusDeactivated(e -> CraftTweakerAPI.logInfo("off: " + e.getPlayer().getName() + " "
                    + e.getBonusId() + " " + e.isActive() + " " + e.getReason()));
        }
    }

    /** J30: a rejected call, and a handler that makes a call after loading. */
    public static final class Calls implements Runnable {
        @Override
        public void run() {
            set("Bad Id").piece("p", "head", item("minecraft:iron_helmet"));
            set("zs:ok").piece("p", "head", item("minecraft:iron_helmet"));
            bonus("zs:ok_b", "zs:ok", 1, "Ok");
            // Every activation tries to define zs:late, a definition call made after loading.
            ZenEvents.onBonusActivated(e -> set("zs:late"));
        }
    }
}
