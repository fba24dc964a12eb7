/*
 * Immutable set holding an id, display name, threshold mode and pieces in declaration order.
 * Pieces can be looked up by name, and changes are made by building a copy through withPieces.
 */
package com.veldemex.setworks.api.definition;

import com.veldemex.setworks.api.ThresholdMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** One set; immutable. */
public final class SetDefinition {

    private final String id;
    private final String displayName;
    private final ThresholdMode thresholdMode;
    private final List<PieceDefinition> pieces;

    public SetDefinition(String id, String displayName, ThresholdMode thresholdMode,
            List<PieceDefinition> pieces) {
        this.id = id;
        this.displayName = displayName;
        this.thresholdMode = thresholdMode;
        // Copying before wrapping means later changes to the caller's list do not reach this set.
        this.pieces = Collections.unmodifiableList(new ArrayList<PieceDefinition>(pieces));
    }

    public String id() {
        return id;
    }

    public String displayName() {
        return displayName;
    }

    public ThresholdMode thresholdMode() {
        return thresholdMode;
    }

    /** Pieces in declaration order. */
    public List<PieceDefinition> pieces() {
        return pieces;
    }

    /**
     * Linear scan by name; with duplicate names the first declared piece wins, and an unknown name
     * gives null.
     */
    public PieceDefinition piece(String name) {
        for (PieceDefinition piece : pieces)
            if (piece.name().equals(name))
                return piece;
        return null;
    }

    /** A copy with replaced pieces. */
    public SetDefinition withPieces(List<PieceDefinition> newPieces) {
        // Keeps id, display name and threshold mode; the constructor copies newPieces, so the
        // caller may keep changing its list.
        return new SetDefinition(id, displayName, thresholdMode, newPieces);
    }
}
