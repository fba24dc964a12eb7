package com.veldemex.setworks.api;

/**
 * The state of a bonus for a player.
 */
public enum BonusState {
    ACTIVE,
    MISSING_EQUIPMENT,
    CONDITION_FAILED,
    CONDITION_ERROR,
    SUPERSEDED,
    SPECTATOR,
    DEAD;

    public boolean isActive() {
        return this == ACTIVE;
    }

    /** Short reason for display, e.g. "condition failed". */
    public String reasonText() {
        // MISSING_EQUIPMENT becomes "missing equipment".
        return name().toLowerCase().replace('_', ' ');
    }
}
