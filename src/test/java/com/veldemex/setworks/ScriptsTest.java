/*
 * Runs the game with CraftTweaker and script files played by the nested classes in Scripts. The
 * tests check that script calls register sets and bonuses tagged with their file and line, and
 * that script conditions and handlers work. They also check how a failing file, a rejected call
 * and a call after load complete are reported. game builds one GameRun with a --script option per
 * file and class pair, and has checks that every given text occurs.
 */
package com.veldemex.setworks;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** J28-J30 CraftTweaker scripts; the script files are the classes in scripts/Scripts.java (its lines are asserted). */
class ScriptsTest {

    /**
     * For ("sets", "Sets") this gives setworks:sets.zs=com.veldemex.setworks.scripts.Scripts$Sets,
     * naming the loader, the file and the class that plays it.
     */
    private static final String S = "setworks:%s.zs=com.veldemex.setworks.scripts.Scripts$%s";

    private static GameRun game(String... fileAndClass) {
        GameRun run = new GameRun().options("--with", "crafttweaker");
        // Arguments come in pairs, file then class; an odd count makes fileAndClass[i + 1] throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < fileAndClass.length; i += 2) {
            run.options("--script", String.format(S, fileAndClass[i], fileAndClass[i + 1]));
        }
        return run;
    }

    private static void has(String out, String... parts) {
        for (String part : parts) assertTrue(out.contains(part), part + "\n" + out);
    }

    @Test
    void definitionCallsAreListedWithTheirLineAndMatchWhenWorn() throws Exception {
        // Steve wears full iron with an axe. Alex wears wool, an unbreakable sword, an ingot and
        // golden boots, then switches to wool@10 and a plain sword, which changes which mixed
        // pieces match.
        String out = game("sets", "Sets", "vis", "BadVisibility").run("login Steve", "login Alex",
                "equip Steve head iron_helmet", "equip Steve chest iron_chestplate", "equip Steve legs iron_leggings",
                "equip Steve feet iron_boots", "equip Steve mainhand iron_axe", "equip Alex head wool@11",
                "equip Alex mainhand iron_sword {Unbreakable:1b}", "equip Alex offhand iron_ingot",
                "equip Alex feet golden_boots", "tick", "/setworks list", "/setworks inspect Steve",
                "/setworks inspect Alex", "equip Alex head wool@10", "equip Alex mainhand iron_sword", "tick",
                "/setworks inspect Alex");
        // Each source names the script line that made the call. Disabled and replaced definitions
        // stay listed, marked DISABLED. The unsupported anyDamage call is reported with its stack
        // line in Scripts.
        has(out, "zs:iron \"Iron\" pieces=4 mode=cumulative source=script:sets.zs:24",
                "zs:mixed \"Mixed\" pieces=4 mode=cumulative source=script:sets.zs:27",
                "zs:blades \"Blades\" pieces=1 mode=cumulative source=script:sets.zs:32",
                "zs:old \"Renewed\" pieces=1 mode=cumulative DISABLED source=script:sets.zs:37",
                "zs:iron_full requires=[zs:iron(all)] \"Full iron\" visibility=visible scripted source=script:sets.zs:26",
                "zs:mixed_all requires=[zs:mixed(4)] \"All mixed\"",
                "zs:blade requires=[zs:blades(1)] \"Modified blade\" visibility=discovered scripted source=script:sets.zs:34",
                "zs:old_b requires=[zs:old(1)] \"Replaced\" visibility=visible scripted DISABLED source=script:sets.zs:39",
                "bonus zs:iron_full requires zs:iron(all): active", "piece weapon: minecraft:iron_axe in mainhand",
                "bonus zs:mixed_all requires zs:mixed(4): active", "set zs:mixed 2/4",
                "Error executing sets.zs: java.lang.IllegalArgumentException: piece p of set zs:bad: "
                        + "<minecraft:iron_helmet>.anyDamage() is not supported",
                "Scripts$Sets.run(Scripts.java:43)",
                "Error executing vis.zs: java.lang.IllegalArgumentException: visibility must be \"visible\"");
    }

    @Test
    void conditionsGateBonusesAndHandlersSeeTheEvent() throws Exception {
        // All three players wear an iron helmet, but only Steve's bonus turns on: Alex fails a
        // script function and Bob fails the "not Bob" check. Removing Steve's helmet then runs the
        // off handler.
        String out = game("events", "Events").run("login Steve", "login Alex", "login Bob",
                "equip Steve head iron_helmet", "equip Alex head iron_helmet", "equip Bob head iron_helmet", "tick",
                "/setworks inspect Alex", "/setworks inspect Bob", "equip Steve head air", "tick");
        has(out, "on: Steve zs:cap_b true active pieces=1 has=true state=active satisfied={cap=head} sets=[zs:cap]",
                "events: Steve zs:cap_b", "bonus zs:cap_b requires zs:cap(1): condition failed: script function 1",
                "bonus zs:cap_b requires zs:cap(1): condition failed: not Bob",
                "off: Steve zs:cap_b false missing equipment");
        // The on handler must never run for a player whose condition failed.
        assertFalse(out.contains("on: Alex") || out.contains("on: Bob"), out);
    }

    @Test
    void failedFileAndRejectedAndLateCallsAreReported() throws Exception {
        // calls.zs makes the rejected and late calls, broken.zs names a class that cannot be
        // loaded, and later.zs comes after it under the same loader.
        String out = game("calls", "Calls", "broken", "Missing", "later", "Sets").run("login Steve",
                "equip Steve head iron_helmet", "tick", "/setworks validate");
        has(out, "[Minecraft]: script failure: loader setworks: broken.zs line 0 failed to parse: script class "
                        + "com.veldemex.setworks.scripts.Scripts$Missing cannot be loaded",
                "CraftTweaker then skipped the loader's later files [later.zs]; every Setworks definition from those "
                        + "files is missing",
                "Setworks: set Bad Id (script:calls.zs:83) was rejected: set id \"Bad Id\" is not valid",
                "[Minecraft]: error: - [rejected-call] set id \"Bad Id\" is not valid",
                "Setworks: set zs:late (script:calls.zs:86) came after load complete and was ignored");
        // CraftTweaker skips later.zs after the failed file, so it is never loaded and none of its
        // definitions exist.
        assertFalse(out.contains("Loading script later.zs"), out);
    }
}
