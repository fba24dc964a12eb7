package com.veldemex.setworks.api.definition;

/** A requirement on one set inside a bonus. Immutable. */
public final class SetRequirement {

    /** Sentinel threshold meaning "every piece of the set". */
    public static final int ALL_PIECES = 0;

    private final String setId;
    private final int threshold;

    /**
     * Private so that only atLeast() and all() can create instances. This keeps 0 (ALL_PIECES) the
     * only threshold below 1.
     */
    private SetRequirement(String setId, int threshold) {
        this.setId = setId;
        this.threshold = threshold;
    }

    /** "at least N pieces of this set"; N must be 1 or more. */
    public static SetRequirement atLeast(String setId, int threshold) {
        // Negative values are rejected along with 0, because 0 is reserved for ALL_PIECES.
        if (threshold < 1)
            throw new IllegalArgumentException("threshold must be 1 or more; use all() for the full set");
        return new SetRequirement(setId, threshold);
    }

    /** "all pieces of this set" — bound to the set's piece count at evaluation time. */
    public static SetRequirement all(String setId) {
        return new SetRequirement(setId, ALL_PIECES);
    }

    public String setId() {
        return setId;
    }

    public int threshold() {
        return threshold;
    }

    public boolean isAllPieces() {
        return threshold == ALL_PIECES;
    }

    /** The effective threshold against the given set. */
    public int effectiveThreshold(SetDefinition set) {
        // Example: for a 5-piece set, all() resolves to 5 and atLeast(3) stays 3. For a set with
        // no pieces, all() resolves to 0.
        return isAllPieces() ? set.pieces().size() : threshold;
    }

    @Override
    public String toString() {
        // Prints "iron(all)" for all() and "iron(3)" for atLeast(3).
        return isAllPieces() ? setId + "(all)" : setId + "(" + threshold + ")";
    }
}
