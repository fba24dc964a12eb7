package com.veldemex.setworks.core.eval;

import com.veldemex.setworks.api.BonusState;
import com.veldemex.setworks.api.IConditionContext;
import com.veldemex.setworks.api.ThresholdMode;
import com.veldemex.setworks.api.definition.BonusDefinition;
import com.veldemex.setworks.api.definition.SetRequirement;
import com.veldemex.setworks.core.match.CompiledDefinitions;
import com.veldemex.setworks.core.match.CompiledSet;
import com.veldemex.setworks.core.match.PieceAssignment;
import com.veldemex.setworks.core.match.SlotCandidate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The decision engine. Given the compiled definitions, the previous player
 * state, and this tick's input, it produces the next state plus the
 * transitions between them.
 */
public final class Evaluator {

    /** Evaluation outcome: the next state plus the bonus transitions between states. */
    public static final class Result {
        private final PlayerSetState state;
        private final List<Transition> transitions;

        Result(PlayerSetState state, List<Transition> transitions) {
            this.state = state;
            this.transitions = transitions;
        }

        public PlayerSetState state() {
            return state;
        }

        public List<Transition> transitions() {
            return transitions;
        }
    }

    private final CompiledDefinitions definitions;
    private final ConditionEvaluator conditions;
    private final int defaultConditionInterval;

    public Evaluator(CompiledDefinitions definitions, ConditionEvaluator conditions,
            int defaultConditionInterval) {
        this.definitions = definitions;
        this.conditions = conditions;
        // An interval below 1 is raised to 1, so the default interval is at least one tick and
        // never zero or negative.
        this.defaultConditionInterval = Math.max(1, defaultConditionInterval);
    }

    public CompiledDefinitions definitions() {
        return definitions;
    }

    public Result evaluate(PlayerSetState previous, EvaluationInput input) {
        UUID playerId = previous.playerId();
        String playerName = previous.playerName();

        // 1. Piece counting: recount only sets whose locations changed, or
        // every set on a rebuild; the rest keep their previous state.
        Map<String, PlayerSetState.SetState> sets = new LinkedHashMap<>();
        Set<String> recountedSets = new LinkedHashSet<>();
        if (input.rebuild()) {
            for (CompiledSet set : definitions.sets()) {
                recountedSets.add(set.id());
            }
        } else {
            for (String location : input.changedLocations()) {
                // Each changed location recounts every set that references it.
                recountedSets.addAll(definitions.setsReferencing(location));
            }
        }
        for (CompiledSet set : definitions.sets()) {
            PlayerSetState.SetState previousSet = previous.sets().get(set.id());
            // A set that has no previous state is counted even if untouched, so a newly enabled
            // set gets a count.
            if (previousSet != null && !recountedSets.contains(set.id())) {
                sets.put(set.id(), previousSet);
                continue;
            }
            // Only slots in this set's locations are offered to the assignment.
            List<SlotCandidate> reachable = new ArrayList<>();
            for (SlotCandidate candidate : input.slots()) {
                if (set.locations().contains(candidate.locationId())) {
                    reachable.add(candidate);
                }
            }
            sets.put(set.id(), new PlayerSetState.SetState(PieceAssignment.assign(set, reachable)));
        }
        // 2. Conditions, after the short-circuits in this order: spectator,
        // dead, missing equipment. Conditions are attempted when the
        // equipment changed or the interval elapsed; inside the interval the
        // previous result is reused and no tick is recorded.
        Map<String, BonusState> stateById = new HashMap<>();
        Map<String, String> detailById = new HashMap<>();
        Map<String, Long> conditionTickById = new HashMap<>();
        Map<String, Integer> thresholds = new HashMap<>();
        for (BonusDefinition bonus : definitions.bonuses()) {
            PlayerSetState.BonusEntry previousEntry = previous.bonuses().get(bonus.id());
            // -1 marks "no attempt recorded"; both the attempt rule and nextConditionDue read a
            // negative tick that way.
            long lastConditionTick = previousEntry == null
                    ? -1L
                    : previousEntry.lastConditionTick();
            // Spectator is checked before death and equipment, so a dead spectator reads
            // SPECTATOR. The last attempt tick is carried over unchanged.
            if (input.spectator()) {
                stateById.put(bonus.id(), BonusState.SPECTATOR);
                detailById.put(bonus.id(), "");
                conditionTickById.put(bonus.id(), lastConditionTick);
                continue;
            }
            if (input.dead()) {
                stateById.put(bonus.id(), BonusState.DEAD);
                detailById.put(bonus.id(), "");
                conditionTickById.put(bonus.id(), lastConditionTick);
                continue;
            }
            // Uses this tick's counts from step 1, so an unequip blocks the bonus on the same
            // tick.
            String missing = missingEquipment(bonus, sets);
            if (missing != null) {
                stateById.put(bonus.id(), BonusState.MISSING_EQUIPMENT);
                detailById.put(bonus.id(), missing);
                conditionTickById.put(bonus.id(), lastConditionTick);
                continue;
            }
            // Example of the interval: with interval 20 and a last attempt at tick 100, the next
            // attempt is due at tick 120, not 119.
            boolean equipmentChanged = input.rebuild() || touched(bonus, recountedSets);
            // An attempt is also due when none was recorded yet or when the
            // bonus leaves a short-circuited state.
            boolean attempt = bonus.conditions().isEmpty() || equipmentChanged || lastConditionTick < 0
                    || input.tick() - lastConditionTick >= interval(bonus)
                    || previousEntry == null
                    || previousEntry.state() == BonusState.MISSING_EQUIPMENT
                    || previousEntry.state() == BonusState.SPECTATOR
                    || previousEntry.state() == BonusState.DEAD;
            BonusState state;
            String detail;
            // Condition-free bonuses become ACTIVE without calling the evaluator, and their tick
            // is never updated; it stays -1 if it was never set.
            if (bonus.conditions().isEmpty()) {
                state = BonusState.ACTIVE;
                detail = "";
                conditionTickById.put(bonus.id(), lastConditionTick);
            } else if (attempt) {
                ConditionEvaluator.Result result = conditions.evaluate(bonus, input.player(),
                        new CountContext(bonus.id(), input.tick(), sets));
                switch (result.outcome()) {
                    case PASS:
                        state = BonusState.ACTIVE;
                        break;
                    case FAIL:
                        state = BonusState.CONDITION_FAILED;
                        break;
                    default:
                        state = BonusState.CONDITION_ERROR;
                        break;
                }
                detail = result.detail();
                // Only a real attempt records the tick, which restarts the interval.
                conditionTickById.put(bonus.id(), input.tick());
            } else {
                // Cache hit: keep the previous result; a superseded bonus
                // counts as active again so the threshold pass decides anew.
                boolean wasSuperseded = previousEntry.state() == BonusState.SUPERSEDED;
                // previousEntry is non-null here, because a null entry always forces an attempt.
                state = wasSuperseded ? BonusState.ACTIVE : previousEntry.state();
                detail = wasSuperseded ? "" : previousEntry.detail();
                conditionTickById.put(bonus.id(), lastConditionTick);
            }
            stateById.put(bonus.id(), state);
            detailById.put(bonus.id(), detail);
            // Only single-set bonuses get a threshold, which keeps multi-set bonuses out of the
            // HIGHEST_ONLY pass.
            if (!bonus.isMultiSet()) {
                SetRequirement requirement = bonus.requirements().get(0);
                CompiledSet set = definitions.set(requirement.setId());
                if (set != null) {
                    thresholds.put(bonus.id(), requirement.effectiveThreshold(set.definition()));
                }
            }
        }

        // 3. HIGHEST_ONLY: for a set, only the active single-set bonuses with
        // the highest threshold stay ACTIVE; lower active ones are SUPERSEDED.
        // Multi-set bonuses are exempt: they never supersede or are superseded.
        for (CompiledSet set : definitions.sets()) {
            if (set.definition().thresholdMode() != ThresholdMode.HIGHEST_ONLY) {
                continue;
            }
            // Stays -1 when no single-set bonus of this set is ACTIVE, and then nothing is
            // superseded.
            int winner = -1;
            for (BonusDefinition bonus : definitions.bonusesRequiring(set.id())) {
                if (!bonus.isMultiSet() && stateById.get(bonus.id()) == BonusState.ACTIVE) {
                    // Every ACTIVE single-set bonus has a threshold here: passing missingEquipment
                    // means its set exists.
                    winner = Math.max(winner, thresholds.get(bonus.id()));
                }
            }
            if (winner < 0) {
                continue;
            }
            for (BonusDefinition bonus : definitions.bonusesRequiring(set.id())) {
                if (bonus.isMultiSet() || stateById.get(bonus.id()) != BonusState.ACTIVE) {
                    continue;
                }
                // Example: active thresholds 2, 4 and 4 give a winner of 4. The 2 becomes
                // SUPERSEDED and both 4s stay ACTIVE.
                if (thresholds.get(bonus.id()) < winner) {
                    stateById.put(bonus.id(), BonusState.SUPERSEDED);
                    detailById.put(bonus.id(), "threshold " + winner + " applies");
                }
            }
        }

        // 4. State update and transitions.
        Map<String, PlayerSetState.BonusEntry> nextBonuses = new LinkedHashMap<>();
        List<Transition> transitions = new ArrayList<>();
        for (BonusDefinition bonus : definitions.bonuses()) {
            BonusState state = stateById.get(bonus.id());
            String detail = detailById.get(bonus.id());
            nextBonuses.put(bonus.id(), new PlayerSetState.BonusEntry(state, detail,
                    conditionTickById.get(bonus.id())));
            PlayerSetState.BonusEntry previousEntry = previous.bonuses().get(bonus.id());
            // A bonus new to the state starts from MISSING_EQUIPMENT. A bonus active on its first
            // evaluation therefore yields a transition, and one still missing equipment yields
            // none.
            BonusState from = previousEntry == null ? BonusState.MISSING_EQUIPMENT : previousEntry.state();
            // Only a state change emits a transition. A detail-only change, such as 1/4 to 2/4,
            // updates the entry silently.
            if (from != state) {
                transitions.add(new Transition(bonus.id(), from, state, detail));
            }
        }
        // Sets and bonuses no longer defined are left out of the new state.
        return new Result(new PlayerSetState(playerId, playerName, sets, nextBonuses), transitions);
    }

    /** Read-only view of the counts computed so far this tick, fed to condition kinds. */
    private static final class CountContext implements IConditionContext {
        private final String bonusId;
        private final long tick;
        private final Map<String, PlayerSetState.SetState> counts;

        CountContext(String bonusId, long tick, Map<String, PlayerSetState.SetState> counts) {
            this.bonusId = bonusId;
            this.tick = tick;
            this.counts = counts;
        }

        @Override public String bonusId() {
            return bonusId;
        }

        @Override public int pieceCount(String setId) {
            PlayerSetState.SetState set = counts.get(setId);
            // An unknown or uncounted set reads as 0 pieces.
            return set == null ? 0 : set.count();
        }

        @Override public long tick() {
            return tick;
        }
    }

    /** Effective condition interval of a bonus: per-bonus override or the default. */
    private int interval(BonusDefinition bonus) {
        // A per-bonus interval of zero or less falls back to the default.
        return bonus.conditionInterval() > 0 ? bonus.conditionInterval() : defaultConditionInterval;
    }

    /**
     * The tick by which the next condition attempt is due. Bonuses blocked by
     * missing equipment, spectator or death have no attempt due. Only
     * meaningful on a just-evaluated state, whose stored tick is the last
     * attempt.
     */
    public long nextConditionDue(PlayerSetState state, long now) {
        // Stays Long.MAX_VALUE when no bonus has an attempt pending.
        long due = Long.MAX_VALUE;
        for (BonusDefinition bonus : definitions.bonuses()) {
            if (bonus.conditions().isEmpty()) {
                continue;
            }
            PlayerSetState.BonusEntry entry = state.bonuses().get(bonus.id());
            if (entry == null || entry.state() == BonusState.MISSING_EQUIPMENT
                    || entry.state() == BonusState.SPECTATOR
                    || entry.state() == BonusState.DEAD) {
                continue;
            }
            // A negative tick marks "never attempted"; count from now instead.
            long tick = entry.lastConditionTick() < 0 ? now : entry.lastConditionTick();
            due = Math.min(due, tick + interval(bonus));
        }
        return due;
    }

    /**
     * True when any set the bonus requires was recounted this tick.
     */
    private static boolean touched(BonusDefinition bonus, Set<String> changed) {
        for (SetRequirement requirement : bonus.requirements()) {
            if (changed.contains(requirement.setId())) {
                return true;
            }
        }
        return false;
    }

    /** Null when all requirements are met, otherwise a short detail. */
    private String missingEquipment(BonusDefinition bonus, Map<String, PlayerSetState.SetState> sets) {
        // Requirements are checked in order, and only the first unmet one is reported, as the set
        // id and count/required, e.g. 2/4.
        for (SetRequirement requirement : bonus.requirements()) {
            CompiledSet set = definitions.set(requirement.setId());
            if (set == null) {
                return requirement.setId() + " is not enabled";
            }
            PlayerSetState.SetState state = sets.get(requirement.setId());
            // A set absent from the counts is treated as 0 pieces.
            int count = state == null ? 0 : state.count();
            int required = requirement.effectiveThreshold(set.definition());
            if (count < required) {
                return requirement.setId() + " " + count + "/" + required;
            }
        }
        return null;
    }
}
