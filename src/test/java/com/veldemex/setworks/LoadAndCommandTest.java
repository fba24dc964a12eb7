/*
 * Starts the game either with no console lines or with a few /setworks commands, then checks the
 * startup line, the load summary and the command replies. No example sets are enabled, so every
 * set count is zero.
 */
package com.veldemex.setworks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** J1 loading, J22 /setworks list, J23 /setworks validate and the usage text. */
class LoadAndCommandTest {

    @Test
    void loadsThroughAllPhasesAndLogsTheSummary() throws Exception {
        // Even with no lines, run sends quit, so the game loads through every phase and stops. The
        // config only turns on diagnosticLog, so the startup line shows the other settings at
        // their defaults.
        String out = new GameRun().config("B:diagnosticLog=true").run();
        assertTrue(out.contains("Setworks 1.1.0 loading (strictValidation=false, conditionIntervalTicks=20,"), out);
        assertTrue(out.contains("[setworks-diag] load summary: sets 0/0 enabled"), out);
        assertTrue(out.contains("Done: the stand-in game is running"), out);
        assertFalse(out.contains("Game stopped"), out);
    }

    @Test
    void listValidateAndUsageAtTheConsole() throws Exception {
        String out = new GameRun().run("/setworks list", "/setworks validate", "/setworks", "/setworks what");
        assertTrue(out.contains("/setworks list by Server: "), out);
        assertTrue(out.contains("sets: 0 enabled of 0"), out);
        // The vanilla inventory locations are listed as one range of 36 single slots.
        assertTrue(out.contains("slot:0 to slot:35 (36 single slots) source=setworks:vanilla"), out);
        assertTrue(out.contains("/setworks validate by Server: "), out);
        // Both the bare /setworks and the unknown subcommand print the usage, so it appears
        // exactly twice.
        assertEquals(2, GameRun.count(out, "Usage: /setworks <list|validate|inspect <player>>"), out);
    }
}
