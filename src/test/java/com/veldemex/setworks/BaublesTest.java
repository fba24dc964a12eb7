/*
 * Runs the game with the example sets enabled and Baubles either present or absent. It checks that
 * Baubles slots are registered as Setworks locations and that one ring piece in either ring slot
 * turns on its bonuses and attribute changes. It also checks how the examples behave when Baubles
 * is missing. The -Dsetworks.invalidExample=true JVM flag brings in the fixture_ring set, and
 * without that flag the ring slot refuses the gold nugget.
 */
package com.veldemex.setworks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** J27 Baubles slots as locations. */
class BaublesTest {

    @Test
    void goldNuggetInARingSlotFillsBothRingSetsAndActivatesTheirBonuses() throws Exception {
        // bauble:1 and bauble:2 both resolve to the baubles:ring location, as the inspect line for
        // slot 1 and the second activation show; equipping air empties a slot.
        String out = new GameRun().config("B:enableExampleSets=true").jvm("-Dsetworks.invalidExample=true")
                .options("--with", "baubles")
                .run("login Steve", "equip Steve bauble:1 gold_nugget", "tick", "/setworks inspect Steve",
                        "status Steve", "equip Steve bauble:1 air", "tick", "equip Steve bauble:2 gold_nugget", "tick");
        assertTrue(out.contains("Baubles locations registered: [baubles:amulet, baubles:ring, baubles:belt, "
                + "baubles:head, baubles:body, baubles:charm]"), out);
        // Six locations are registered, and no trinket location appears among them.
        assertFalse(out.contains("baubles:trinket"), out);
        assertTrue(out.contains("set setworks:ring_bearer 1/1"), out);
        assertTrue(out.contains("set setworks:fixture_ring 1/1"), out);
        assertTrue(out.contains("piece ring: minecraft:gold_nugget in baubles:ring/baubles:1"), out);
        assertTrue(out.contains("bonus setworks:ring_bearer_fortune requires setworks:ring_bearer(all): active"), out);
        assertTrue(out.contains("bonus setworks:fixture_ring_bonus requires setworks:fixture_ring(all): active"), out);
        // Both bonuses on at once show as 2 above base max health and 2 above base luck.
        assertTrue(out.contains("[status]   generic.maxHealth 22.0 (base 20.0)"), out);
        assertTrue(out.contains("[status]   generic.luck 2.0 (base 0.0)"), out);
        // Taken off from slot 1, then worn in slot 2: both bonuses go and come back.
        assertEquals(1, GameRun.count(out, "second listener saw deactivation of setworks:fixture_ring_bonus"), out);
        assertEquals(1, GameRun.count(out, "second listener saw deactivation of setworks:ring_bearer_fortune"), out);
        // Each bonus shows on, off and on again: on in slot 1, off when that slot is emptied, on
        // again in slot 2. That gives two activations and one deactivation apiece.
        assertEquals(2, GameRun.count(out, "second listener saw activation of setworks:fixture_ring_bonus"), out);
        assertEquals(2, GameRun.count(out, "second listener saw activation of setworks:ring_bearer_fortune"), out);
    }

    @Test
    void withoutTheDevFixtureTheNuggetIsRefusedByTheRingSlot() throws Exception {
        String out = new GameRun().config("B:enableExampleSets=true").options("--with", "baubles")
                .run("login Steve", "equip Steve bauble:1 gold_nugget", "tick", "status Steve");
        // Without the fixture flag the console refuses the equip, so nothing is worn and no luck
        // attribute is ever listed.
        assertTrue(out.contains("[console] 1xminecraft:gold_nugget@0 does not fit bauble slot 1"), out);
        assertFalse(out.contains("generic.luck"), out);
    }

    @Test
    void withoutBaublesRingBearerIsSkippedAndFixtureRingDisabled() throws Exception {
        String out = new GameRun().config("B:enableExampleSets=true").jvm("-Dsetworks.invalidExample=true")
                .run("/setworks list");
        // Without Baubles, ring_bearer is skipped before registration, so neither the set nor its
        // bonus is listed. fixture_ring is still registered but disabled for its unknown location,
        // and that in turn disables its bonus.
        assertTrue(out.contains("example setworks:ring_bearer skipped: Baubles is not loaded"), out);
        assertFalse(out.contains("Baubles locations registered"), out);
        // The quote after the id matches only the list's own line for the set, not other lines
        // that mention it.
        assertFalse(out.contains("setworks:ring_bearer \""), out);
        assertFalse(out.contains("setworks:ring_bearer_fortune"), out);
        assertTrue(out.contains("definition error: setworks:fixture_ring [unknown-location] piece ring: location "
                + "baubles:ring is not registered"), out);
        assertTrue(out.contains("setworks:fixture_ring \"Fixture Ring\" pieces=1 mode=cumulative DISABLED"), out);
        assertTrue(out.contains("setworks:fixture_ring_bonus [requires-disabled-set]"), out);
    }
}
