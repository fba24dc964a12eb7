package com.veldemex.setworks.api;

/** How a set's thresholds accumulate. */
public enum ThresholdMode {
    /** Lower thresholds carry into higher ones. The common case. */
    CUMULATIVE,
    /** The highest reached threshold replaces the lower ones rather than adding. */
    HIGHEST_ONLY
}
