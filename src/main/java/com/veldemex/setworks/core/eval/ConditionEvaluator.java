package com.veldemex.setworks.core.eval;

import com.veldemex.setworks.api.IConditionContext;
import com.veldemex.setworks.api.definition.BonusDefinition;

/**
 * Core's one hole for condition kinds. Core never inspects a condition, it
 * asks this seam; the default passes only bonuses without conditions. Results
 * are never cached here: evaluation decides its own cadence and records the
 * result in the player's condition state.
 */
public interface ConditionEvaluator {

    /** Pass, fail, or an error string (a kind threw, or no evaluator is installed). */
    Result evaluate(BonusDefinition bonus, Object player, IConditionContext context);

    /**
     * Evaluator maps PASS to ACTIVE, FAIL to CONDITION_FAILED, and ERROR or any other outcome to
     * CONDITION_ERROR.
     */
    enum Outcome {
        PASS,
        FAIL,
        ERROR
    }

    final class Result {
        private final Outcome outcome;
        private final String detail;

        public Result(Outcome outcome, String detail) {
            this.outcome = outcome;
            // A null detail becomes an empty string, so detail() never returns null and callers
            // can store it without a check.
            this.detail = detail == null ? "" : detail;
        }

        public Outcome outcome() {
            return outcome;
        }

        /** Failing kind's canonical id, or the error text. */
        public String detail() {
            return detail;
        }

        public static Result pass() {
            // Pass always carries an empty detail.
            return new Result(Outcome.PASS, "");
        }
    }

    /** Bonuses without conditions never reach the evaluator. */
    ConditionEvaluator NONE = (bonus, player, context) -> bonus.conditions().isEmpty()
            ? Result.pass()
            : new Result(Outcome.ERROR, "no condition evaluator is installed");
}
