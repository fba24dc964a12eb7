package com.veldemex.setworks.api;

import java.util.Map;

/**
 * A condition kind that creates a condition per parameter set; parameters
 * arrive as a flat string map.
 */
public interface IConditionKind {

    /** The kind's id. */
    String id();

    /**
     * Parameter problems, or null when the params are usable.
     */
    default String validate(Map<String, String> params) {
        // By default every parameter map is accepted.
        return null;
    }

    /**
     * Builds a condition for the parameter set.
     */
    ICondition create(Map<String, String> params);

    /** Human-readable summary, e.g. {@code "health above 50%"}. */
    String describe(Map<String, String> params);
}
