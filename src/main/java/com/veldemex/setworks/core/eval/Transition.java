package com.veldemex.setworks.core.eval;

import com.veldemex.setworks.api.BonusState;

/** One bonus state-edge within a single evaluation (drives effects and events). */
public final class Transition {

    private final String bonusId;
    private final BonusState from;
    private final BonusState to;
    private final String detail;

    public Transition(String bonusId, BonusState from, BonusState to, String detail) {
        this.bonusId = bonusId;
        this.from = from;
        this.to = to;
        // A null detail is stored as "", so toString and the diagnostic line can test it with
        // isEmpty.
        this.detail = detail == null ? "" : detail;
    }

    public String bonusId() {
        return bonusId;
    }

    public BonusState from() {
        return from;
    }

    public BonusState to() {
        return to;
    }

    /** Why the new state was entered; empty if no detail was given. */
    public String detail() {
        return detail;
    }

    /**
     * At most one of activated and deactivated is true. Both are false when activity does not
     * change.
     */
    public boolean activated() {
        return to.isActive() && !from.isActive();
    }

    public boolean deactivated() {
        return from.isActive() && !to.isActive();
    }

    @Override
    public String toString() {
        // The output reads, for example, "id: FROM -> TO (detail)". The parenthesis is omitted
        // when the detail is empty.
        return bonusId + ": " + from + " -> " + to + (detail.isEmpty() ? "" : " (" + detail + ")");
    }
}
