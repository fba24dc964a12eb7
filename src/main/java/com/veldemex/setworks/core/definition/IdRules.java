package com.veldemex.setworks.core.definition;

import java.util.regex.Pattern;

/**
 * The id vocabulary every definition id must satisfy.
 */
public final class IdRules
{
    /** {@code ^([a-z0-9_]+:)?[a-z0-9_]+$}: bare id or {@code namespace:id}. */
    private static final Pattern ID = Pattern.compile("^([a-z0-9_]+:)?[a-z0-9_]+$");

    public static final String RULE_TEXT = "ids use lowercase letters, digits, and underscores, with an optional namespace: prefix";

    private IdRules()
    {
    }

    /**
     * Null and empty are invalid. Example: "mymod:iron_set" passes; "Iron" and "a:b:c" fail.
     */
    public static boolean isValid(String id)
    {
        return id != null && ID.matcher(id).matches();
    }
}
