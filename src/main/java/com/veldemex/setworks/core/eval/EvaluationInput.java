package com.veldemex.setworks.core.eval;

import com.veldemex.setworks.core.match.SlotCandidate;

import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * One player's evaluation inputs, everything runtime hands to the evaluator.
 * {@code changedLocations} are the locations whose contents changed;
 * {@code rebuild} means recompute everything. Evaluation reads nothing from
 * runtime objects directly, so decisions are testable in core.
 */
public final class EvaluationInput {

    private final List<SlotCandidate> slots;
    private final Set<String> changedLocations;
    /**
     * When true, every set is recounted and changedLocations is ignored.
     */
    private final boolean rebuild;
    private final long tick;
    private final boolean spectator;
    private final boolean dead;
    /** The live player object, handed to condition kinds. */
    private final Object player;

    public EvaluationInput(List<SlotCandidate> slots,
            Set<String> changedLocations, boolean rebuild, long tick, boolean spectator, boolean dead,
            Object player) {
        // This is a read-only view of the caller's list, not a copy; a null list throws here.
        this.slots = Collections.unmodifiableList(slots);
        // Null means no location changed; a non-null set is kept as given, not copied.
        this.changedLocations = changedLocations == null
                ? Collections.emptySet()
                : changedLocations;
        this.rebuild = rebuild;
        this.tick = tick;
        this.spectator = spectator;
        this.dead = dead;
        // KindConditionEvaluator passes this to conditions only when it is an EntityPlayerMP, and
        // null otherwise.
        this.player = player;
    }

    public List<SlotCandidate> slots() {
        return slots;
    }

    public Set<String> changedLocations() {
        return changedLocations;
    }

    public boolean rebuild() {
        return rebuild;
    }

    public long tick() {
        return tick;
    }

    public boolean spectator() {
        return spectator;
    }

    public boolean dead() {
        return dead;
    }

    public Object player() {
        return player;
    }
}
