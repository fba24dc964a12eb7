/*
 * Drives the Setworks settings file and the content it switches on by starting a game through
 * GameRun and asserting on the text each run returns, its exit code and the settings file on disk.
 * Before running, each test picks settings keys, JVM system properties or an extra mod. It then
 * passes console lines such as "login Steve", "as Steve /setworks devprobe" or "tab Steve
 * /setworks ". configValuesParseEachBranch instead calls SetworksConfig.fromRaw directly with a
 * proxy Logger.
 */
package com.veldemex.setworks;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.veldemex.setworks.api.DefinitionSource;
import com.veldemex.setworks.api.PieceBuilder;
import com.veldemex.setworks.api.SetBuilder;
import com.veldemex.setworks.api.SetworksApi;
import com.veldemex.setworks.config.SetworksConfig;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;

import org.apache.logging.log4j.Logger;
import org.junit.jupiter.api.Test;

/** J2, J3 settings file; J4 example content; J5 dev content; J6 strict validation; J25 devprobe; J26 tab completion. */
class SettingsAndContentTest {

    @Test
    void settingsFileIsWrittenReadAndNeverRewrittenForBadValues() throws Exception {
        // One GameRun serves three runs, so each later run reads the settings file an earlier run
        // left in the same gameDir. No file exists before this first run, so the text read below
        // is the default file as written.
        GameRun game = new GameRun();
        game.run();
        Path file = game.gameDir.toPath().resolve("config/setworks.cfg");
        String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
        assertTrue(text.contains("    # Stop the game from starting when any set or bonus definition is invalid."), text);
        assertTrue(text.contains("Needs a restart.\n    B:strictValidation=false\n"), text);
        assertTrue(text.contains("(20 = one second). Minimum 1. A bonus may set its own interval. Needs a restart.\n"
                + "    I:conditionIntervalTicks=20\n"), text);
        assertTrue(text.contains("Setworks changes nothing on its own. Needs a restart.\n    B:enableExampleSets=false\n"), text);
        assertTrue(text.contains("Never per tick. Default false. Needs a restart.\n    B:diagnosticLog=false\n"), text);
        // J3: the client key goes into the same file.
        assertTrue(text.contains("client {\n    # Show the Setworks set block in item tooltips"), text);
        assertTrue(text.contains("    B:showTooltips=true\n"), text);

        // Two values are edited by hand, and the summary line of the next run must show 7 and
        // true, which proves the file is read back rather than rewritten with defaults.
        Files.write(file, text.replace("I:conditionIntervalTicks=20", "I:conditionIntervalTicks=7")
                .replace("B:diagnosticLog=false", "B:diagnosticLog=true").getBytes(StandardCharsets.UTF_8));
        String out = game.run();
        assertTrue(out.contains("(strictValidation=false, conditionIntervalTicks=7, enableExampleSets=false, diagnosticLog=true)"), out);

        byte[] bad = text.replace("B:strictValidation=false", "B:strictValidation=yes")
                .replace("I:conditionIntervalTicks=20", "I:conditionIntervalTicks=0").getBytes(StandardCharsets.UTF_8);
        Files.write(file, bad);
        out = game.run();
        assertEquals(1, GameRun.count(out, "setworks.cfg: strictValidation = \"yes\" is not true or false; using false (the file was left unchanged)"), out);
        // 0 is below the minimum of 1, so the default 20 is used; the upper bound in the message
        // is Integer.MAX_VALUE.
        assertEquals(1, GameRun.count(out, "setworks.cfg: conditionIntervalTicks = 0 is outside 1 to 2147483647; using 20"), out);
        assertTrue(out.contains("(strictValidation=false, conditionIntervalTicks=20,"), out);
        // Byte-for-byte equal to what was written: bad values are warned about, but the file keeps
        // them.
        assertArrayEquals(bad, Files.readAllBytes(file));
    }

    @Test
    void configValuesParseEachBranch() {
        List<String> warnings = new ArrayList<>();
        // The proxy records only warn calls and joins args[1] and args[2] as key=value. It
        // therefore expects fromRaw to pass the message first, then the key, then the raw text.
        Logger logger = (Logger) Proxy.newProxyInstance(Logger.class.getClassLoader(), new Class<?>[] {Logger.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("warn")) warnings.add(String.valueOf(args[1]) + "=" + args[2]);
                    return null;
                });
        Map<String, String> raw = new HashMap<>();
        // Surrounding spaces and upper case are still accepted as true, so the raw text is trimmed
        // and compared without regard to case.
        raw.put("strictValidation", " TRUE ");
        raw.put("conditionIntervalTicks", "2147483647");
        raw.put("enableExampleSets", "abc");
        SetworksConfig config = SetworksConfig.fromRaw(raw, logger);
        assertTrue(config.strictValidation());
        assertEquals(Integer.MAX_VALUE, config.conditionIntervalTicks());
        assertFalse(config.enableExampleSets());
        // diagnosticLog is missing: its default, with a warning.
        assertEquals("[enableExampleSets=abc, diagnosticLog=]", warnings.toString());

        warnings.clear();
        // One past Integer.MAX_VALUE does not fit an int, so fromRaw falls back to 20 with a
        // warning rather than wrapping or throwing.
        raw.put("conditionIntervalTicks", "2147483648");
        assertEquals(20, SetworksConfig.fromRaw(raw, logger).conditionIntervalTicks());
        assertTrue(warnings.contains("conditionIntervalTicks=2147483648"), warnings.toString());
    }

    @Test
    void exampleContentTabCompletionAndNoDevprobeWithoutDevContent() throws Exception {
        // Only example sets are enabled here. "tab" lines ask for completions as a player, "as"
        // lines run a command as that player, and bare lines run from the console.
        String out = new GameRun().config("B:enableExampleSets=true").run("login Steve", "login Alex", "/setworks list",
                "tab Steve /setworks ", "tab Steve /setworks in", "tab Steve /setworks inspect ", "tab Steve /setworks INSPECT a",
                "as Steve /setworks devprobe");
        // Baubles is not loaded in this run, so the ring set is skipped with a message and, by the
        // check below, never listed.
        assertTrue(out.contains("example setworks:ring_bearer skipped: Baubles is not loaded"), out);
        assertTrue(out.contains("sets: 6 enabled of 6"), out);
        assertTrue(out.contains(" setworks:iron_armor \"Iron Armor\" pieces=4 mode=cumulative source=setworks:examples"), out);
        assertTrue(out.contains(" setworks:leather_focus \"Leather Focus\" pieces=4 mode=highest_only"), out);
        assertTrue(out.contains("bonuses: 13 enabled of 13"), out);
        assertFalse(out.contains("ring_bearer \""), out);
        // Four completions, in order: all three subcommands; "in" narrowed to inspect; online
        // names in login order; and "INSPECT a" giving Alex. So both the subcommand and the name
        // prefix match without regard to case.
        assertTrue(out.contains("[tab] [list, validate, inspect]\n[tab] [inspect]\n[tab] [Steve, Alex]\n[tab] [Alex]\n"), out);
        assertTrue(out.contains("[chat Steve] Usage: /setworks <list|validate|inspect <player>>"), out);
    }

    @Test
    void devContentIsAddedAndDevprobeAnswersPlayersOnly() throws Exception {
        // The system property adds the broken definitions and the dev-fixtures content, and with
        // them the devprobe subcommand.
        String out = new GameRun().config("B:enableExampleSets=true").jvm("-Dsetworks.invalidExample=true")
                .run("login Steve", "/setworks validate", "/setworks list", "as Steve /setworks devprobe",
                        "as Steve /setworks devprobe set 5", "as Steve /setworks devprobe set 500",
                        "as Steve /setworks devprobe set x", "/setworks devprobe");
        assertTrue(out.contains("error: setworks:iron_armor [duplicate-id] set id is already registered by setworks:examples"), out);
        assertTrue(out.contains("error: setworks:broken_example [unknown-item] piece legs: item minecraft:no_such_item"), out);
        assertTrue(out.contains("error: setworks:broken_effect [invalid-effect]"), out);
        assertTrue(out.contains("error: setworks:broken_condition [invalid-condition]"), out);
        assertTrue(out.contains("disabled sets: setworks:broken_example, setworks:broken_effect_set, setworks:broken_condition_set"), out);
        assertTrue(out.contains(" setworks:broken_example \"Broken Example\" pieces=3 mode=cumulative DISABLED"), out);
        assertTrue(out.contains(" setworks:fixture_probe_always \"Probe Always\" pieces=1 mode=cumulative source=setworks:dev-fixtures"), out);
        // set 500 clamps to the maximum, 100.
        assertEquals(2, GameRun.count(out, "[chat Steve] probe player=Steve max=100 current=100\n"), out);
        assertTrue(out.contains("[chat Steve] probe player=Steve max=100 current=5\n"), out);
        assertTrue(out.contains("[chat Steve] devprobe: x is not a whole number\n"), out);
        // From the console the answer goes to the server log, not chat, because devprobe needs a
        // player.
        assertTrue(out.contains("[Minecraft]: devprobe: players only\n"), out);
    }

    @Test
    void strictValidationStopsTheGameWithFiveReportLines() throws Exception {
        GameRun game = new GameRun().config("B:enableExampleSets=true", "B:strictValidation=true")
                .jvm("-Dsetworks.invalidExample=true");
        String out = game.run("login Steve");
        assertEquals(1, game.exitCode, out);
        assertFalse(out.contains("Done: the stand-in game is running") || out.contains("Steve joined"), out);
        // Cut from "Game stopped: " on, so the counts below see only the stop message.
        String stopped = out.substring(out.indexOf("Game stopped: "));
        // The message gives the totals, 12 definition errors and 0 script failures, then the first
        // report lines, starting with the duplicate id.
        assertTrue(stopped.startsWith("Game stopped: Setworks strict validation failed: 12 definition error(s) and "
                + "0 script failure(s). Turn strictValidation off to start with the invalid sets disabled.\n"
                + "  error: setworks:iron_armor [duplicate-id]"), stopped);
        assertEquals(5, GameRun.count(stopped, "\n  error: "), stopped);
        assertTrue(stopped.endsWith("(source setworks:examples)\n  ...\n"), stopped);
    }

    @Test
    void strictMessageWithExactlyFiveReportLinesHasNoEllipsis() throws Exception {
        GameRun game = new GameRun().config("B:strictValidation=true").options("--mod", ThreeBrokenSets.class.getName());
        String out = game.run();
        String stopped = out.substring(out.indexOf("Game stopped: "));
        // Three error lines, the disabled sets line and the restart line make exactly five, so the
        // message ends with no "  ..." line.
        assertTrue(stopped.endsWith("  error: test:broken2 [unknown-item] piece head: item minecraft:no_such_item is not registered "
                + "(source test:broken)\n  disabled sets: test:broken0, test:broken1, test:broken2\n"
                + "  restart required to apply changes\n"), stopped);
        assertEquals(1, game.exitCode, out);
    }

    /** A further mod whose three broken sets make a report of exactly five lines. */
    @Mod(modid = "brokensets")
    public static class ThreeBrokenSets {
        @Mod.EventHandler
        public void preInit(FMLPreInitializationEvent event) {
            for (int i = 0; i < 3; i++) {
                SetworksApi.registerSet(SetBuilder.set("test:broken" + i)
                        .piece(PieceBuilder.piece("head").accept("minecraft:no_such_item").at("head")),
                        DefinitionSource.builtin("test:broken"));
            }
        }
    }
}
