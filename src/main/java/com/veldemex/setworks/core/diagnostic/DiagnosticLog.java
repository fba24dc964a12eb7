package com.veldemex.setworks.core.diagnostic;

import org.apache.logging.log4j.Logger;

/**
 * The diagnostic-only structured logger for SetWorks. Every line goes through the shared
 * logger with the {@code [setworks-diag]} prefix so a report can be filtered with a single
 * grep, and every call is gated on {@link #isEnabled()}.
 */
public final class DiagnosticLog {

    /**
     * Every line starts with this prefix, so one grep finds the whole report.
     */
    private static final String PREFIX = "[setworks-diag] ";

    private final Logger logger;
    /**
     * Fixed at construction; switching diagnostics on or off means building a new instance.
     */
    private final boolean enabled;

    public DiagnosticLog(Logger logger, boolean enabled) {
        this.logger = logger;
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Logs the one-shot load summary: enabled and total sets and bonuses, pieces, errors,
     * script failures, locations, and sources.
     */
    public void loadSummary(int enabledSets, int totalSets, int enabledBonuses, int totalBonuses,
            int pieces, int errors, int scriptFailures, int locations, int sources) {
        // Checked before the call so the nine ints are not boxed into the varargs when diagnostics
        // are off.
        if (!enabled) {
            return;
        }
        logger.info(PREFIX + "load summary: sets {}/{} enabled, bonuses {}/{} enabled, pieces {},"
                + " errors {}, script failures {}, locations {}, sources {}",
                enabledSets, totalSets, enabledBonuses, totalBonuses, pieces,
                errors, scriptFailures, locations, sources);
    }

    /** Logs one bonus state transition as a five-field line: player, bonus, state, reason, tick. */
    public void transition(String player, String bonusId, String state, String reason, long tick) {
        // Same early exit; the tick is a long and would be boxed otherwise.
        if (!enabled) {
            return;
        }
        logger.info(PREFIX + "transition player={} bonus={} state={} reason={} tick={}",
                player, bonusId, state, reason, tick);
    }

    /** Logs an arbitrary diagnostic line. */
    public void line(String message) {
        if (!enabled) {
            return;
        }
        logger.info(PREFIX + message);
    }
}
