package com.veldemex.setworks.compat.crafttweaker;

import com.veldemex.setworks.api.ThresholdMode;
import com.veldemex.setworks.api.Visibility;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parsing of the string-named options scripts pass; an unknown or empty name throws.
 */
final class Names {

    private Names() { }

    /**
     * @param value {@code "cumulative"} or {@code "highest_only"} (case-insensitive, {@code '-'} and spaces fold
     *              to {@code '_'})
     * @return the threshold mode
     */
    static ThresholdMode thresholdMode(final String value) {
        // E.g. " Highest-Only " becomes "highest_only"; "highestonly" and "highest" are also
        // accepted.
        final String key = normalize(value, "threshold mode");
        if (key.equals("cumulative")) {
            return ThresholdMode.CUMULATIVE;
        } else if (key.equals("highest_only") || key.equals("highestonly") || key.equals("highest")) {
            return ThresholdMode.HIGHEST_ONLY;
        } else {
            throw new IllegalArgumentException("threshold mode must be \"cumulative\" or \"highest_only\", not \""
                    + value + "\"");
        }
    }

    /**
     * @param value {@code "visible"}, {@code "discovered"} or {@code "hidden"} (case-insensitive)
     * @return the visibility
     */
    static Visibility visibility(final String value) {
        final String key = normalize(value, "visibility");
        if (key.equals("visible")) {
            return Visibility.VISIBLE;
        } else if (key.equals("discovered")) {
            return Visibility.DISCOVERED;
        } else if (key.equals("hidden")) {
            return Visibility.HIDDEN;
        } else {
            throw new IllegalArgumentException(
                    "visibility must be \"visible\", \"discovered\", or \"hidden\", not \"" + value + "\"");
        }
    }

    /**
     * Converts a script map's values to strings; null values become empty strings.
     *
     * @param raw the script map, or null for none
     * @return the params copy
     */
    static Map<String, String> params(final Map<String, ?> raw) {
        // A LinkedHashMap keeps the script's key order; a value 5 becomes "5".
        final Map<String, String> params = new LinkedHashMap<>();
        if (raw != null) {
            for (final Map.Entry<String, ?> entry : raw.entrySet()) {
                params.put(entry.getKey(), entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
            }
        }
        return params;
    }

    private static String normalize(final String value, final String what) {
        // Null or blank input throws before any comparison; the error messages above quote the
        // original value.
        if (value == null || value.trim().isEmpty()) {
            throw new IllegalArgumentException(what + " must not be empty");
        }
        // Trimming comes first, so only inner spaces fold: "highest only" becomes "highest_only".
        return value.trim().toLowerCase().replace('-', '_').replace(' ', '_');
    }
}
