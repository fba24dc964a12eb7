package com.veldemex.setworks.api;

/**
 * How grants of the same effect kind combine.
 */
public enum CombinationRule {
    SUM,
    HIGHEST_WINS,
    REPLACE;

    public String describe() {
        // HIGHEST_WINS becomes "highest wins".
        return name().toLowerCase().replace('_', ' ');
    }
}
