package com.veldemex.setworks.compat.crafttweaker;

import com.veldemex.setworks.api.DefinitionSource;

/**
 * Reads a script source out of a CraftTweaker position string: {@code name:line} or a bare name.
 */
final class ScriptSource {

    /** File name used when no position is given. */
    static final String UNKNOWN_FILE = "script";

    private ScriptSource() { }

    /**
     * @param position the position text ({@code <?>} when CraftTweaker had none)
     * @return the script source: file and line when a line follows the last ':', else the text alone as file
     */
    static DefinitionSource parse(final String position) {
        // Null, blank or "<?>" all give file "script" with an empty line.
        if (position == null || position.trim().isEmpty() || position.trim().equals("<?>")) {
            return DefinitionSource.script(UNKNOWN_FILE, "");
        }
        final String text = position.trim();
        // Only digits after the last ':' are read as the line.
        final int colon = text.lastIndexOf(':');
        // E.g. "sets.zs:12" gives file "sets.zs" and line "12"; "sets.zs:", ":12" and "a:b" keep
        // the whole text as the file.
        if (colon > 0 && colon < text.length() - 1 && isDigits(text.substring(colon + 1))) {
            return DefinitionSource.script(text.substring(0, colon), text.substring(colon + 1));
        }
        return DefinitionSource.script(text, "");
    }

    private static boolean isDigits(final String s) {
        // An empty string would pass, but the caller only passes text of at least one character.
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isDigit(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
