/*
 * Checks what a client is shown. This covers the login snapshot, the tooltip lines under a hovered
 * iron helmet as pieces change, the shift details, the showTooltips switch, and discovery of
 * DISCOVERED bonuses, including one found through a condition. Output is cut at each hovered Iron
 * Helmet line by hovers, so index i holds the i-th hover's block. SneakMemoryMod is loaded as an
 * extra mod to register the condition-gated bonus.
 */
package com.veldemex.setworks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.veldemex.setworks.api.BonusBuilder;
import com.veldemex.setworks.api.DefinitionSource;
import com.veldemex.setworks.api.SetworksApi;
import com.veldemex.setworks.api.Visibility;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Collections;

import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;

import org.junit.jupiter.api.Test;

/** J20 client sync, J21 tooltip, J18 discovery, and the state re-sent on a condition-driven discovery. */
public class ClientTest {

    /** Three iron pieces and a tick, as one block of console lines. */
    private static final String IRON3 =
            "equip Steve head iron_helmet\nequip Steve chest iron_chestplate\nequip Steve legs iron_leggings\ntick";

    /** The output split at each "hover iron_helmet": element i+1 holds the i-th hover's block (and what follows). */
    private static String[] hovers(String out) {
        // \R matches any line break, so the split works whatever line ending the game prints. Text
        // before the first hover lands in element 0.
        return out.split("\\[tooltip\\] Iron Helmet\\R");
    }

    @Test
    void j20SnapshotOnLoginStateFollowsEquipmentLogoutClears() throws Exception {
        String out = new GameRun().config("B:enableExampleSets=true", "B:diagnosticLog=true").run("login Steve",
                "hover iron_helmet", IRON3, "hover iron_helmet", "equip Steve legs air", "tick", "hover iron_helmet",
                "logout Steve", "hover iron_helmet");
        assertTrue(out.contains("snapshot player=Steve sets=6 bonuses=11"), out);
        assertFalse(out.contains("setworks:iron_secret"), out);
        String[] h = hovers(out);
        // Four hovers plus the text before the first give five parts.
        assertEquals(5, h.length, out);
        // §7 marks a bonus whose piece count is not reached and §a one that is. At 0/4, Iron
        // Resolve (2) carries §7; at 3/4, both it and Iron Memory (3) carry §a.
        assertTrue(h[1].contains("§6Iron Armor (0/4)\n[tooltip] §7(2) Iron Resolve: +2 armor"), h[1]);
        assertTrue(h[2].contains("§6Iron Armor (3/4)\n[tooltip] §a(2) Iron Resolve: +2 armor"), h[2]);
        assertTrue(h[2].contains("§a(3) Iron Memory: +2 armor with three iron pieces"), h[2]);
        // Removing the leggings drops the set to 2/4, below Iron Memory's three pieces.
        assertTrue(h[3].contains("§6Iron Armor (2/4)") && h[3].contains("§7(3) Iron Memory"), h[3]);
        // After logout the last hover shows the item name alone, with no Setworks line.
        assertFalse(h[4].contains("[tooltip] §"), h[4]);
    }

    @Test
    void j21TooltipBlockShiftLangKeysTokensAndSwitchOff() throws Exception {
        // The invalid-example flag brings in the fixture bonuses whose lines, Fixture Counter One
        // and Fixture Keyed, are checked below.
        String out = new GameRun().config("B:enableExampleSets=true").jvm("-Dsetworks.invalidExample=true")
                .run("login Steve", "equip Steve head iron_helmet", "tick", "hover iron_helmet",
                        "hover iron_helmet shift", "hover stick");
        String[] h = hovers(out);
        assertTrue(h[1].contains("§6Iron Armor (1/4)\n[tooltip] §a(1) Fixture Counter One"), h[1]);
        assertTrue(h[1].contains("§a(1) Fixture Keyed: a description read from the lang file"), h[1]);
        assertTrue(h[1].contains("§7(2) +2 Armor, Speed II"), h[1]);
        // Without shift the piece list is left out, so no other piece name appears.
        assertFalse(h[1].contains("Iron Chestplate"), h[1]);
        // With shift each piece is listed, §f for the worn one and §7 for the rest, followed by a
        // blank line before the bonuses. A piece with alternatives joins them with "or".
        assertTrue(h[2].contains("§6Iron Armor (1/4)\n[tooltip] §fIron Helmet\n[tooltip] §7Iron Chestplate\n"
                + "[tooltip] §7Iron Leggings\n[tooltip] §7Iron Boots\n[tooltip] \n[tooltip] §a(1)"), h[2]);
        assertTrue(h[2].contains("§fIron Helmet or Chain Helmet\n[tooltip] §7Iron Chestplate or Chain Chestplate"), h[2]);
        // A stick belongs to no set, so its name is followed by no Setworks line.
        assertFalse(h[2].substring(h[2].indexOf("[tooltip] Stick")).contains("[tooltip] §"), h[2]);

        // config writes the general block first; the client block is then appended to the same
        // file. As a result, even a shift hover prints only the item name.
        GameRun off = new GameRun().config("B:enableExampleSets=true");
        File cfg = new File(off.gameDir, "config/setworks.cfg");
        Files.write(cfg.toPath(), "client {\n    B:showTooltips=false\n}\n".getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.APPEND);
        out = off.run("login Steve", "hover iron_helmet shift");
        assertTrue(out.contains("[tooltip] Iron Helmet"), out);
        assertFalse(out.contains("[tooltip] §"), out);
    }

    @Test
    void j18DiscoveredShownOnceFoundAndKeptAcrossDeathAndLogin() throws Exception {
        // The first hover has two iron pieces, below Iron Memory's three, so the DISCOVERED bonus
        // stays hidden. IRON3 then finds it, and death, respawn and a second login must keep it
        // shown.
        String out = new GameRun().config("B:enableExampleSets=true", "B:diagnosticLog=true").run("login Steve",
                "equip Steve head iron_helmet", "equip Steve chest iron_chestplate", "tick", "hover iron_helmet",
                IRON3, "hover iron_helmet", "health Steve 0", "tick", "respawn Steve", "tick", "logout Steve",
                "login Steve", "tick", IRON3, "hover iron_helmet");
        String[] h = hovers(out);
        assertFalse(h[1].contains("Iron Memory"), h[1]);
        assertTrue(h[2].contains("§a(3) Iron Memory: +2 armor with three iron pieces"), h[2]);
        // Discovery re-sends a snapshot that counts twelve bonuses, one more than at login, and
        // names iron_memory.
        assertTrue(h[2].contains("snapshot player=Steve sets=6 bonuses=12")
                && h[2].contains("setworks:iron_memory"), h[2]);
        // A single discovery line across death, respawn and the second login shows the bonus was
        // found once and then kept.
        assertEquals(1, GameRun.count(out, "discovery player=Steve bonus=setworks:iron_memory"), out);
        assertTrue(h[3].contains("§a(3) Iron Memory"), h[3]);
    }

    /** A DISCOVERED bonus found when its condition turns true is shown equipped at once (named gap). */
    @Test
    void discoveryByConditionResendsTheState() throws Exception {
        // The bonus needs two iron pieces and sneaking, with its condition checked every tick. So
        // "tick 2" after sneaking is enough for it to be discovered, and the second hover must
        // already show it with §a.
        String out = new GameRun().config("B:enableExampleSets=true")
                .options("--mod", SneakMemoryMod.class.getName())
                .run("login Steve", "equip Steve head iron_helmet", "equip Steve chest iron_chestplate", "tick",
                        "hover iron_helmet", "sneak Steve on", "tick 2", "hover iron_helmet");
        String[] h = hovers(out);
        assertFalse(h[1].contains("Sneak Memory"), h[1]);
        assertTrue(h[2].contains("§a(2) Sneak Memory"), h[2]);
    }

    /** Registers a DISCOVERED bonus gated on sneaking over two iron pieces. */
    @Mod(modid = "clienttest")
    public static class SneakMemoryMod {
        @Mod.EventHandler
        public void preInit(FMLPreInitializationEvent event) {
            // Registering in preInit puts the bonus in before Setworks freezes its definitions; a
            // later call is ignored, as the api test's late registerSet shows.
            SetworksApi.registerBonus(BonusBuilder.bonus("clienttest:sneak_memory").requires("setworks:iron_armor", 2)
                    .condition("setworks:sneaking", Collections.<String, String>emptyMap()).conditionInterval(1)
                    .visibility(Visibility.DISCOVERED).description("Sneak Memory"), DefinitionSource.mod("clienttest"));
        }
    }
}
