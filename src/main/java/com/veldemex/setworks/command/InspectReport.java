package com.veldemex.setworks.command;

import com.veldemex.setworks.api.Visibility;
import com.veldemex.setworks.api.definition.BonusDefinition;
import com.veldemex.setworks.api.definition.SetRequirement;
import com.veldemex.setworks.core.eval.PlayerSetState;
import com.veldemex.setworks.core.match.CompiledDefinitions;
import com.veldemex.setworks.core.match.CompiledSet;
import com.veldemex.setworks.core.match.SlotCandidate;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Formats a player's PlayerSetState into the readable report the
 * /setworks inspect command prints: per set the worn count and which item
 * fills each piece in which slot, per bonus its requirements and state
 * reason, followed by its conditions and effects.
 * <p>
 * The optional {@link BonusDetails} resolver can replace the conditions and
 * effects lines; without it each falls back to its one-line form.
 */
public final class InspectReport {

    /** The no-resolver report: every detail section keeps its one-line form. */
    public static final BonusDetails NO_DETAILS = new BonusDetails() {
        @Override
        public List<String> effectLines(UUID player, BonusDefinition bonus) {
            // Null rather than empty: null keeps the one-line fallback, while an empty list would
            // hide the section.
            return null;
        }

        @Override
        public List<String> conditionLines(BonusDefinition bonus) {
            return null;
        }
    };

    private InspectReport() {
    }

    /** The plain report, every detail section at its one-line fallback. */
    public static List<String> lines(PlayerSetState state, CompiledDefinitions definitions) {
        return lines(state, definitions, NO_DETAILS);
    }

    /**
     * @param details fills the detail sections per bonus: a line list (even empty)
     *                replaces the fallback line, null keeps the fallback. Conditions
     *                are asked for every non-empty condition list, effects only for
     *                a bonus with declared effects.
     */
    public static List<String> lines(PlayerSetState state, CompiledDefinitions definitions, BonusDetails details) {
        List<String> lines = new ArrayList<>();
        lines.add("setworks state of " + state.playerName());
        // Iterates the compiled sets, so a set with no state still gets a line.
        for (CompiledSet set : definitions.sets()) {
            PlayerSetState.SetState setState = state.sets().get(set.id());
            // A set with no state counts as zero worn and every piece shows missing.
            int count = setState == null ? 0 : setState.count();
            lines.add(" set " + set.id() + " " + count + "/" + set.pieces().size()
                    + " mode=" + set.definition().thresholdMode().name().toLowerCase());
            for (CompiledSet.Piece piece : set.pieces()) {
                SlotCandidate filled = setState == null ? null : setState.satisfiedPieces().get(piece.name());
                if (filled == null) {
                    lines.add("  piece " + piece.name() + ": missing");
                } else {
                    // Metadata is appended only when non-zero, e.g. "name@3 in location/slot", but
                    // a bare "name" for metadata 0.
                    lines.add("  piece " + piece.name() + ": " + filled.item().registryName()
                            + (filled.item().metadata() != 0 ? "@" + filled.item().metadata() : "")
                            + " in " + filled.locationId() + "/" + filled.slotKey());
                }
            }
        }
        // Every compiled bonus is listed, including those with no entry in the player state.
        for (BonusDefinition bonus : definitions.bonuses()) {
            PlayerSetState.BonusEntry entry = state.bonuses().get(bonus.id());
            StringBuilder line = new StringBuilder(" bonus ")
                    .append(bonus.id())
                    .append(" requires");
            for (SetRequirement requirement : bonus.requirements()) {
                // Each requirement is printed through its toString form.
                line.append(' ').append(requirement);
            }
            line.append(": ");
            if (entry == null) {
                // No entry means the evaluator has not produced a state for this bonus for this
                // player.
                line.append("not evaluated");
            } else {
                line.append(entry.state().reasonText());
                // The ": detail" suffix is added only for a non-empty detail.
                if (!entry.detail().isEmpty()) {
                    line.append(": ").append(entry.detail());
                }
            }
            // Only non-visible bonuses get a tag, so the common case stays short.
            if (bonus.visibility() != Visibility.VISIBLE) {
                line.append(" [").append(bonus.visibility().name().toLowerCase()).append(']');
            }
            lines.add(line.toString());
            // The resolver is asked for condition lines only when conditions exist. A returned
            // empty list then adds nothing, which is unlike the effects section's "none" line.
            if (!bonus.conditions().isEmpty()) {
                List<String> conditionLines = details.conditionLines(bonus);
                if (conditionLines == null) {
                    lines.add("  conditions: " + bonus.conditions());
                } else {
                    lines.addAll(conditionLines);
                }
            }
            // A bonus with no declared effects prints this line without consulting the resolver.
            if (bonus.effects().isEmpty()) {
                lines.add("  effects: none (scripted)");
            } else {
                // Effect lines are resolved per player, so the same bonus can read differently for
                // each inspected player.
                List<String> effectLines = details.effectLines(state.playerId(), bonus);
                if (effectLines == null) {
                    lines.add("  effects: " + bonus.effects());
                } else {
                    lines.addAll(effectLines);
                }
            }
        }
        return lines;
    }

    /** Per-bonus detail lines for the two detail sections; null means no data (keep the fallback). */
    public interface BonusDetails {
        /** The effect lines of a bonus with declared effects, for the given player. */
        List<String> effectLines(UUID playerId, BonusDefinition bonus);

        /**
         * The condition lines of a bonus; an empty list shows nothing, null
         * keeps the declared-conditions fallback.
         */
        List<String> conditionLines(BonusDefinition bonus);
    }
}
