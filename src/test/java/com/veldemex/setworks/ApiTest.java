/*
 * Starts the game with the test mod ApiUserMod loaded and checks, from its printed lines, how
 * another mod uses SetworksApi. It covers registering before construction and after freeze,
 * replacing, modifying and disabling, custom locations, effect and condition kinds, listeners and
 * queries. Every test calls run, which adds the mod option to a fresh GameRun and feeds it console
 * lines. Each test then calls inOrder, which checks that the expected lines appear in the output
 * one after another.
 */
package com.veldemex.setworks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** J7-J10: SetworksApi as another mod uses it (the test mod apiuser.ApiUserMod, loaded after Setworks). */
class ApiTest {

    /**
     * Each call builds a new GameRun, so every test gets its own temporary game directory and no
     * config file, and Setworks keeps its defaults.
     */
    private static String run(String... lines) throws Exception {
        return new GameRun().options("--mod", "com.veldemex.setworks.apiuser.ApiUserMod").run(lines);
    }

    /** Each text appears in the output, in this order. */
    private static void inOrder(String out, String... texts) {
        int at = 0;
        for (String text : texts) {
            // Each search resumes at the index of the previous match, so the texts must appear in
            // the listed order. A missing text gives -1, and the assertion message then carries
            // the whole output.
            at = out.indexOf(text, at);
            assertTrue(at >= 0, text + " in\n" + out);
        }
    }

    @Test
    void j7RegisterReplaceDisableModifyBeforeConstructionAndAfterFreeze() throws Exception {
        // The leather helmet and golden chestplate fill apiuser:pair once its set was replaced and
        // the helmet added as an alternative. The tick runs the evaluation that fires the event,
        // and /setworks list prints the definitions and disabled sets checked below.
        String out = run("login Steve", "equip Steve head leather_helmet", "equip Steve chest golden_chestplate", "tick", "/setworks list");
        inOrder(out, "[apiuser] early registerSet error: Setworks is not constructed yet",
                "[apiuser] replaceSet ok", "[apiuser] registerSet ok", "[apiuser] addAlternatives ok",
                "[apiuser] registerBonus ok", "[apiuser] replaceBonus ok", "[apiuser] modifyBonus ok",
                "[apiuser] disableBonus ok", "[apiuser] disableSet ok", "[apiuser] broken set ok",
                "definition error: - [rejected-call] bonus id \"Bad Id\" is not valid",
                "definition error: apiuser:broken [unknown-item] piece x: item apiuser:no_such_item is not registered",
                "disabled sets: [apiuser:spare, apiuser:broken]",
                "[apiuser] late registerSet error: Setworks definitions are frozen; register set apiuser:late was ignored",
                // the golden set replaced the iron one (registered after it), the leather helmet was added to it
                "[apiuser] event on apiuser:pair Steve",
                "apiuser:pair requires=[apiuser:knight(2)] \"Modified pair\" visibility=visible effects=1 source=mod:apiuser",
                "apiuser:old requires=[apiuser:knight(1)] visibility=visible effects=1 DISABLED");
    }

    @Test
    void j8CallerLocationEffectKindAndConditionKind() throws Exception {
        // Putting a gold nugget in slot 35 turns on the mod's gem glow. Moving to dimension -1
        // fails the apiuser:dimension condition, so the glow goes off with CONDITION_FAILED.
        // Returning to dimension 0 turns it back on, and logout takes it off again.
        String out = run("login Steve", "equip Steve 35 gold_nugget", "tick", "dimension Steve -1", "tick",
                "dimension Steve 0", "tick", "logout Steve");
        inOrder(out, "[apiuser] location ok", "[apiuser] effect kind ok", "[apiuser] condition kind ok",
                "[apiuser] glow on Steve apiuser:gem/apiuser:gem_glow/0",
                "[apiuser] glow off Steve apiuser:gem/apiuser:gem_glow/0",
                "[apiuser] event off apiuser:gem_glow CONDITION_FAILED apiuser:dimension",
                "[apiuser] glow on Steve apiuser:gem/apiuser:gem_glow/0",
                "[apiuser] glow off Steve apiuser:gem/apiuser:gem_glow/0");
    }

    @Test
    void j9ListenersBeforeAndAfterLoadAndForgeEvents() throws Exception {
        // Replacing the chestplate with air leaves one of the two knight pieces, so the pair bonus
        // goes off with MISSING_EQUIPMENT at 1/2.
        String out = run("login Steve", "equip Steve head golden_helmet", "equip Steve chest golden_chestplate", "tick",
                "equip Steve chest air", "tick");
        inOrder(out, "threw and was skipped (logged once per source): java.lang.IllegalStateException: boom",
                "[apiuser] early heard on apiuser:pair Steve", "[apiuser] late heard on apiuser:pair Steve",
                "[apiuser] event on apiuser:pair Steve [apiuser:knight]",
                "[apiuser] early heard off apiuser:pair MISSING_EQUIPMENT", "[apiuser] late heard off apiuser:pair MISSING_EQUIPMENT",
                "[apiuser] event off apiuser:pair MISSING_EQUIPMENT apiuser:knight 1/2");
        // Splitting gives one more part than there are occurrences, so 2 means the throwing
        // listener was logged exactly once, however many events reached it.
        assertEquals(2, out.split("threw and was skipped").length, out);
        assertFalse(out.contains("gone heard"), out);
    }

    @Test
    void j10QueriesBeforeLoadAndForAWearer() throws Exception {
        // The first /apiq sees the leather helmet and the golden chestplate both satisfied. After
        // the swap to an iron helmet, only the chest piece counts, so the set falls to 1 piece and
        // the bonus is inactive.
        String out = run("login Steve", "equip Steve head leather_helmet", "equip Steve chest golden_chestplate", "tick",
                "/apiq Steve", "equip Steve head iron_helmet", "tick", "/apiq Steve");
        inOrder(out, "[apiuser] early query false MISSING_EQUIPMENT",
                "[apiuser] query pieces 2 active true ACTIVE setsOf [apiuser:knight] satisfied {head=head, chest=chest}",
                "[apiuser] query pieces 1 active false MISSING_EQUIPMENT setsOf [] satisfied {chest=chest}");
    }
}
