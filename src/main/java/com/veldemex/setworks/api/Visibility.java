package com.veldemex.setworks.api;

/** How the UI treats a set or bonus. */
public enum Visibility {
    /**
     * Declaration order sets ordinal(); reordering these constants changes ordinal and compareTo
     * results.
     */
    VISIBLE,
    DISCOVERED,
    HIDDEN
}
