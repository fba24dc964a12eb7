package com.veldemex.setworks.core.eval;

import com.veldemex.setworks.api.BonusState;
import com.veldemex.setworks.core.match.SlotCandidate;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Immutable snapshot of one player's set/bonus state. The tracker swaps in a
 * whole new snapshot after each evaluation, so query and display consumers
 * always see a coherent generation, never per-field mixes.
 */
public final class PlayerSetState {

    /** Matched pieces of one set plus the count. */
    public static final class SetState {
        /**
         * Piece names keep the insertion order of the map they were copied from.
         */
        private final Map<String, SlotCandidate> satisfied; // piece name -> chosen candidate

        SetState(Map<String, SlotCandidate> satisfied) {
            // The map is copied before it is wrapped, so later changes to the caller's map never
            // show here.
            this.satisfied = Collections.unmodifiableMap(
                    new LinkedHashMap<String, SlotCandidate>(satisfied));
        }

        public Map<String, SlotCandidate> satisfiedPieces() {
            return satisfied;
        }

        /**
         * Counts distinct satisfied piece names.
         */
        public int count() {
            return satisfied.size();
        }

        public boolean isSatisfied(String pieceName) {
            return satisfied.containsKey(pieceName);
        }
    }

    /** Latest status of one bonus plus why, kept even while inactive. */
    public static final class BonusEntry {
        private final BonusState state;
        private final String detail;        // reason behind the state, empty if none
        private final long lastConditionTick;

        BonusEntry(BonusState state, String detail, long lastConditionTick) {
            this.state = state;
            // A null detail is stored as "", so callers can test it with isEmpty.
            this.detail = detail == null ? "" : detail;
            this.lastConditionTick = lastConditionTick;
        }

        public BonusState state() {
            return state;
        }

        public String detail() {
            return detail;
        }

        public long lastConditionTick() {
            return lastConditionTick;
        }

        public boolean isActive() {
            return state.isActive();
        }

        /** True when the equipment requirements are met (regardless of condition/precedence). */
        public boolean equipmentMet() {
            // These are the states in which the equipment is worn but something else may block the
            // bonus. Every other state counts as not met.
            switch (state) {
                case ACTIVE:
                case CONDITION_FAILED:
                case CONDITION_ERROR:
                case SUPERSEDED:
                    return true;
                default:
                    return false;
            }
        }
    }

    private final UUID playerId;
    private final String playerName;
    private final Map<String, SetState> sets;
    private final Map<String, BonusEntry> bonuses;

    PlayerSetState(UUID playerId, String playerName,
                   Map<String, SetState> sets, Map<String, BonusEntry> bonuses) {
        this.playerId = playerId;
        this.playerName = playerName;
        // The maps are copied in key order and made read-only. SetState and BonusEntry expose no
        // setters.
        this.sets = Collections.unmodifiableMap(new LinkedHashMap<String, SetState>(sets));
        this.bonuses = Collections.unmodifiableMap(new LinkedHashMap<String, BonusEntry>(bonuses));
    }

    public static PlayerSetState empty(UUID playerId, String playerName) {
        return new PlayerSetState(playerId, playerName,
                Collections.<String, SetState>emptyMap(),
                Collections.<String, BonusEntry>emptyMap());
    }

    public UUID playerId() {
        return playerId;
    }

    public String playerName() {
        return playerName;
    }

    public Map<String, SetState> sets() {
        return sets;
    }

    public Map<String, BonusEntry> bonuses() {
        return bonuses;
    }

    public int pieceCount(String setId) {
        SetState s = sets.get(setId);
        // An unknown set reads as zero pieces.
        return s == null ? 0 : s.count();
    }

    public boolean isActive(String bonusId) {
        BonusEntry b = bonuses.get(bonusId);
        return b != null && b.isActive();
    }

    public BonusState bonusState(String bonusId) {
        BonusEntry b = bonuses.get(bonusId);
        // An unknown bonus reads as MISSING_EQUIPMENT, the same answer QueryService gives for an
        // untracked player.
        return b == null ? BonusState.MISSING_EQUIPMENT : b.state();
    }

    /**
     * Whether two snapshots render identically in the panels: same sets and
     * bonuses, same satisfied pieces per set and the same equipment-met flag per
     * bonus. Condition details and reasons are ignored.
     */
    public static boolean sameDisplay(PlayerSetState a, PlayerSetState b) {
        // The key sets are compared first, which guarantees the b.sets.get and b.bonuses.get
        // lookups below find an entry.
        if (!a.sets.keySet().equals(b.sets.keySet()) || !a.bonuses.keySet().equals(b.bonuses.keySet())) {
            return false;
        }
        for (Map.Entry<String, SetState> e : a.sets.entrySet()) {
            // Only piece names are compared. A piece that moves to another slot but stays
            // satisfied does not change the display.
            if (!e.getValue().satisfiedPieces().keySet()
                    .equals(b.sets.get(e.getKey()).satisfiedPieces().keySet())) {
                return false;
            }
        }
        for (Map.Entry<String, BonusEntry> e : a.bonuses.entrySet()) {
            // ACTIVE and CONDITION_FAILED are both equipment-met, so a move between them leaves
            // the display unchanged.
            if (e.getValue().equipmentMet() != b.bonuses.get(e.getKey()).equipmentMet()) {
                return false;
            }
        }
        return true;
    }
}
