/*
 * Turns each bonus's condition specs into ICondition objects once, at construction, through the
 * kind registry, and on each evaluate call tests them in list order, stopping at the first failure
 * or error. A spec that could not be built is stored with its problem text and reports ERROR
 * whenever its turn comes. Errors are tracked per bonus and condition index in a shared set, which
 * drives once-per-episode warnings and the error tags in conditionLines.
 */
package com.veldemex.setworks.core.eval;

import com.veldemex.setworks.api.ICondition;
import com.veldemex.setworks.api.IConditionContext;
import com.veldemex.setworks.api.IConditionKind;
import com.veldemex.setworks.api.definition.BonusDefinition;
import com.veldemex.setworks.api.definition.ConditionSpec;
import com.veldemex.setworks.core.match.CompiledDefinitions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.entity.player.EntityPlayerMP;

import org.apache.logging.log4j.Logger;

/**
 * The shipped {@link ConditionEvaluator}: compiles every bonus's conditions
 * into {@link ICondition} instances once (via the kind registry) and AND-tests
 * them on each attempt. Kind errors never propagate: a thrown exception maps to
 * {@link ConditionEvaluator.Outcome#ERROR} with the kind id in the detail, the
 * bonus stays inactive, and the failure is logged once until the condition
 * evaluates without error again (the per-condition {@code erroring} set).
 * Creation failures (unknown id, bad params) behave the same way.
 */
public final class KindConditionEvaluator implements ConditionEvaluator {

    /**
     * Exactly one of condition and creationProblem is non-null: a built condition, or the reason
     * none could be built.
     */
    private static final class Compiled {
        final ConditionSpec spec;
        final ICondition condition;
        final String creationProblem;

        Compiled(ConditionSpec spec, ICondition condition, String creationProblem) {
            this.spec = spec;
            this.condition = condition;
            this.creationProblem = creationProblem;
        }
    }

    /**
     * Filled only in the constructor, so kinds registered afterwards are never used by this
     * instance.
     */
    private final Map<String, List<Compiled>> byBonus = new LinkedHashMap<>();
    private final ConditionKindRegistry kinds;
    private final Logger logger;
    /** Bonus id + "#" + index pairs currently failing, for edge-triggered logging. */
    private final Set<String> erroring = new HashSet<>();
    /**
     * Counts entries into the erroring set, not evaluate calls: a condition that errors on ten
     * ticks in a row adds one.
     */
    private int warningsLogged;

    public KindConditionEvaluator(CompiledDefinitions definitions, ConditionKindRegistry kinds, Logger logger) {
        this.kinds = kinds;
        this.logger = logger;
        for (BonusDefinition bonus : definitions.bonuses()) {
            List<Compiled> list = new ArrayList<>();
            for (ConditionSpec spec : bonus.conditions()) {
                list.add(compile(spec));
            }
            byBonus.put(bonus.id(), Collections.unmodifiableList(list));
        }
    }

    /**
     * Direct instances skip the registry; otherwise a missing kind, a null result or a
     * RuntimeException from create each become a creation problem instead of being thrown.
     */
    private Compiled compile(ConditionSpec spec) {
        if (spec.instance() != null) {
            return new Compiled(spec, spec.instance(), null);
        }
        IConditionKind kind = kinds.get(spec.kindId());
        if (kind == null) {
            return new Compiled(spec, null, "condition kind " + spec.kindId() + " is not registered");
        }
        try {
            ICondition condition = kind.create(spec.params());
            if (condition == null) {
                return new Compiled(spec, null, "condition kind " + spec.kindId() + " created nothing");
            }
            return new Compiled(spec, condition, null);
        } catch (RuntimeException e) {
            return new Compiled(spec, null, "condition kind " + spec.kindId() + " failed to create: " + e);
        }
    }

    @Override
    public Result evaluate(BonusDefinition bonus, Object player, IConditionContext context) {
        // A bonus with no compiled conditions, or unknown to this instance, passes.
        List<Compiled> list = byBonus.get(bonus.id());
        if (list == null || list.isEmpty()) {
            return Result.pass();
        }
        // A player that is not an EntityPlayerMP reaches the condition as null.
        EntityPlayerMP mp = player instanceof EntityPlayerMP ? (EntityPlayerMP) player : null;
        for (int index = 0; index < list.size(); index++) {
            Compiled compiled = list.get(index);
            // For example, the second condition of bonus fire_set uses the key fire_set#1.
            String key = bonus.id() + "#" + index;
            // A condition that could not be built is never cleared from erroring, so it warns only
            // once for the life of this instance.
            if (compiled.condition == null) {
                warnOnce(key, bonus, compiled.spec, compiled.creationProblem);
                return new Result(Outcome.ERROR, compiled.spec.kindId() + ": " + compiled.creationProblem);
            }
            boolean passed;
            try {
                // Exception and LinkageError become ERROR; other Errors are not caught and leave
                // this method.
                passed = compiled.condition.test(mp, context);
            } catch (Exception | LinkageError t) {
                warnOnce(key, bonus, compiled.spec, t.toString());
                return new Result(Outcome.ERROR, compiled.spec.kindId() + ": " + t);
            }
            // Any run without a throw, pass or fail, ends the error episode, so a later error
            // warns again.
            erroring.remove(key);
            // A failure stops the loop; later conditions are not tested and their erroring entries
            // stay as they were.
            if (!passed) {
                return new Result(Outcome.FAIL, compiled.spec.kindId());
            }
        }
        return Result.pass();
    }

    private void warnOnce(String key, BonusDefinition bonus, ConditionSpec spec, String error) {
        // Set.add returns false for a key already present, which keeps repeat errors out of the
        // log.
        if (erroring.add(key)) {
            warningsLogged++;
            logger.warn("condition {} of bonus {} failed with an error; the bonus stays inactive "
                    + "until it evaluates without error (logged once): {}", spec.kindId(), bonus.id(), error);
        }
    }

    /** Condition-error warnings emitted so far (transitions into an erroring state). */
    public int warningsLogged() {
        return warningsLogged;
    }

    /** Whether a condition of a bonus currently fails with an error. */
    public boolean isErroring(String bonusId, int index) {
        return erroring.contains(bonusId + "#" + index);
    }

    /**
     * Lets a kind's describe never break the listing: null becomes empty text and a throw becomes
     * a note in the line.
     */
    private static String safeDescribe(IConditionKind kind, Map<String, String> params) {
        try {
            String description = kind.describe(params);
            return description == null ? "" : description;
        } catch (RuntimeException e) {
            return "(describe threw " + e + ")";
        }
    }

    /**
     * Human-readable condition lines for a bonus: kind id, the kind's describe
     * output, and any creation problem or current error.
     */
    public List<String> conditionLines(BonusDefinition bonus) {
        List<String> lines = new ArrayList<>();
        List<Compiled> list = byBonus.get(bonus.id());
        if (list == null) {
            return lines;
        }
        for (int index = 0; index < list.size(); index++) {
            Compiled compiled = list.get(index);
            // For example: "  condition 0: mymod:hp_below" followed by the description or a tag.
            StringBuilder line = new StringBuilder("  condition ").append(index)
                    .append(": ").append(compiled.spec.kindId());
            // Direct instances came from no kind, so there is nothing to describe.
            if (compiled.spec.instance() != null) {
                line.append(" (direct)");
            } else {
                IConditionKind kind = kinds.get(compiled.spec.kindId());
                if (kind != null) {
                    line.append(' ').append(safeDescribe(kind, compiled.spec.params()));
                }
            }
            // The creation problem comes first, since such a condition also sits in erroring once
            // evaluated and would otherwise be tagged twice.
            if (compiled.creationProblem != null) {
                line.append(" [").append(compiled.creationProblem).append(']');
            } else if (isErroring(bonus.id(), index)) {
                line.append(" [error]");
            }
            lines.add(line.toString());
        }
        return lines;
    }
}
