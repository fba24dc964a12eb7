/*
 * Reads four settings from a Forge configuration file and turns them into an immutable value
 * object whose accessors the rest of the mod reads. load registers each key with its default and
 * comment, reads each value back as a raw string, and saves the file only when Forge reports a
 * change. It then passes that string map to fromRaw, which parses each entry on its own. Any
 * missing, malformed or out-of-range entry falls back to its default with a logged warning, so
 * loading never throws on a bad value.
 */
package com.veldemex.setworks.config;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraftforge.common.config.Configuration;
import net.minecraftforge.common.config.Property;

import org.apache.logging.log4j.Logger;

/**
 * The externalised settings in {@code config/setworks.cfg}. A bad value never stops the game from
 * starting: it is replaced with the default, a warning is logged, and the file is left untouched.
 */
public final class SetworksConfig {

    public static final String CATEGORY = "general";
    public static final String KEY_STRICT = "strictValidation";
    public static final String KEY_INTERVAL = "conditionIntervalTicks";
    public static final String KEY_EXAMPLES = "enableExampleSets";
    public static final String KEY_DIAGNOSTIC = "diagnosticLog";

    public static final int DEFAULT_CONDITION_INTERVAL = 20;
    public static final int MIN_CONDITION_INTERVAL = 1;
    /**
     * Because the upper bound is the largest int, only the lower bound of 1 can ever reject a
     * parsed interval.
     */
    public static final int MAX_CONDITION_INTERVAL = Integer.MAX_VALUE;

    static final String COMMENT_STRICT = "Stop the game from starting when any set or bonus definition is invalid. "
            + "Default false: invalid sets are disabled and listed by /setworks validate. Needs a restart.";
    static final String COMMENT_INTERVAL = "How often bonus conditions are re-evaluated when equipment did not change, "
            + "in ticks (20 = one second). Minimum 1. A bonus may set its own interval. Needs a restart.";
    static final String COMMENT_EXAMPLES = "Register the example sets that ship with Setworks (vanilla items). "
            + "Default false: Setworks changes nothing on its own. Needs a restart.";
    static final String COMMENT_DIAGNOSTIC = "Write a load summary, one line per bonus state change per player, and a "
            + "timing summary every 1200 ticks to the game log. Never per tick. Default false. Needs a restart.";

    private final boolean strictValidation;
    private final int conditionIntervalTicks;
    private final boolean enableExampleSets;
    private final boolean diagnosticLog;

    public SetworksConfig(boolean strictValidation, int conditionIntervalTicks,
                          boolean enableExampleSets, boolean diagnosticLog) {
        this.strictValidation = strictValidation;
        this.conditionIntervalTicks = conditionIntervalTicks;
        this.enableExampleSets = enableExampleSets;
        this.diagnosticLog = diagnosticLog;
    }

    /**
     * The documented defaults.
     */
    public static SetworksConfig defaults() {
        // These are the same per-key fallbacks that fromRaw uses, so a file full of bad values
        // yields an object equal in content to this one.
        return new SetworksConfig(false, DEFAULT_CONDITION_INTERVAL, false, false);
    }

    /**
     * Loads the config file, saving it when entries were added.
     */
    public static SetworksConfig load(File file, Logger logger) {
        Configuration configuration = new Configuration(file);
        configuration.load();
        // Values are taken as strings through getString, so parsing and fallback happen in fromRaw
        // rather than in Forge's typed getters. Insertion order is kept but is not relied on by
        // fromRaw.
        Map<String, String> raw = new LinkedHashMap<String, String>();
        raw.put(KEY_STRICT, property(configuration, KEY_STRICT, false, COMMENT_STRICT).getString());
        // The interval uses the int overload so Forge also receives the same minimum and maximum
        // that parseInt checks again later.
        raw.put(KEY_INTERVAL, configuration.get(CATEGORY, KEY_INTERVAL, DEFAULT_CONDITION_INTERVAL,
                COMMENT_INTERVAL, MIN_CONDITION_INTERVAL, MAX_CONDITION_INTERVAL).getString());
        raw.put(KEY_EXAMPLES, property(configuration, KEY_EXAMPLES, false, COMMENT_EXAMPLES).getString());
        raw.put(KEY_DIAGNOSTIC, property(configuration, KEY_DIAGNOSTIC, false, COMMENT_DIAGNOSTIC).getString());
        // The file is written only when the get calls reported a change, such as a key absent from
        // the file. Otherwise the file on disk stays exactly as it was.
        if (configuration.hasChanged()) {
            configuration.save();
        }
        return fromRaw(raw, logger);
    }

    private static Property property(Configuration configuration, String key, boolean defaultValue,
                                     String comment) {
        return configuration.get(CATEGORY, key, defaultValue, comment);
    }

    /**
     * Parses raw string values. A value that is not a number, not a boolean, or out of range is
     * logged and the default used: never a crash.
     */
    public static SetworksConfig fromRaw(Map<String, String> raw, Logger logger) {
        // A key missing from the map yields null here, which the parsers treat as empty text, so
        // it warns and takes the default.
        boolean strict = parseBoolean(raw.get(KEY_STRICT), KEY_STRICT, false, logger);
        int interval = parseInt(raw.get(KEY_INTERVAL), KEY_INTERVAL, DEFAULT_CONDITION_INTERVAL,
                MIN_CONDITION_INTERVAL, MAX_CONDITION_INTERVAL, logger);
        boolean examples = parseBoolean(raw.get(KEY_EXAMPLES), KEY_EXAMPLES, false, logger);
        boolean diagnostic = parseBoolean(raw.get(KEY_DIAGNOSTIC), KEY_DIAGNOSTIC, false, logger);
        return new SetworksConfig(strict, interval, examples, diagnostic);
    }

    private static boolean parseBoolean(String raw, String key, boolean defaultValue, Logger logger) {
        // Trimming accepts surrounding whitespace, and the case-insensitive check accepts any
        // case. For example, " TRUE " gives true.
        String value = raw == null ? "" : raw.trim();
        // The explicit check matters because Boolean.parseBoolean returns false for any text other
        // than true. Without it, "yes" would silently become false instead of being reported.
        if (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false")) {
            return Boolean.parseBoolean(value);
        }
        logger.warn("setworks.cfg: {} = \"{}\" is not true or false; using {} (the file was left unchanged)",
                key, value, defaultValue);
        return defaultValue;
    }

    private static int parseInt(String raw, String key, int defaultValue, int min, int max, Logger logger) {
        String value = raw == null ? "" : raw.trim();
        int parsed;
        try {
            // "20.5", an empty value, or a number beyond the int range throws and falls back to
            // 20. "0" parses but fails the range check below and also becomes 20.
            parsed = Integer.parseInt(value);
        } catch (NumberFormatException ex) {
            logger.warn("setworks.cfg: {} = \"{}\" is not a number; using {} (the file was left unchanged)",
                    key, value, defaultValue);
            return defaultValue;
        }
        if (parsed < min || parsed > max) {
            logger.warn("setworks.cfg: {} = {} is outside {} to {}; using {} (the file was left unchanged)",
                    key, parsed, min, max, defaultValue);
            return defaultValue;
        }
        return parsed;
    }

    public boolean strictValidation() {
        return strictValidation;
    }

    /**
     * This is at least 1 when the object comes from fromRaw, load or defaults.
     */
    public int conditionIntervalTicks() {
        return conditionIntervalTicks;
    }

    public boolean enableExampleSets() {
        return enableExampleSets;
    }

    public boolean diagnosticLog() {
        return diagnosticLog;
    }
}
