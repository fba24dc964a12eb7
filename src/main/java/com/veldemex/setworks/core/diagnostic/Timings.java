package com.veldemex.setworks.core.diagnostic;

/**
 * Per-window timing and counter accumulator for diagnostic mode.
 * Counters reset into one summary line every {@link #SUMMARY_INTERVAL_TICKS} ticks.
 */
public final class Timings {

    /** The summary window: 60 seconds of ticks. */
    public static final int SUMMARY_INTERVAL_TICKS = 1_200;

    /**
     * Plain fields with no synchronization, so each call is expected from one thread. Totals are
     * nanoseconds; counts are calls since the last reset.
     */
    private long scanNanos;
    private long scanCount;
    private long evaluateNanos;
    private long evaluateCount;
    private long rebuildNanos;
    private long rebuildCount;
    private long rebuildMaxNanos;

    public void scan(long nanos) {
        scanNanos += nanos;
        scanCount++;
    }

    public void evaluate(long nanos) {
        evaluateNanos += nanos;
        evaluateCount++;
    }

    public void rebuild(long nanos) {
        rebuildNanos += nanos;
        rebuildCount++;
        // The worst case is kept only for rebuilds; scans and evaluations report averages only.
        if (nanos > rebuildMaxNanos) {
            rebuildMaxNanos = nanos;
        }
    }

    /**
     * One summary line: scan cost per player-tick, change-evaluation cost, rebuild cost,
     * and rebuild worst case. Resets the accumulators for the next window.
     */
    public String summaryAndReset(int players) {
        String line = "timing summary over " + SUMMARY_INTERVAL_TICKS + " ticks: players " + players
                + ", scans " + scanCount + " avg " + micros(scanNanos, scanCount)
                + " us per player tick, change evaluations " + evaluateCount
                + " avg " + micros(evaluateNanos, evaluateCount)
                + " us, rebuilds " + rebuildCount + " avg " + micros(rebuildNanos, rebuildCount)
                + " us max " + (rebuildMaxNanos / 1000L) + " us";
        // Reset after the line is built, so each window reports only its own calls; the max drops
        // back to 0 as well.
        scanNanos = 0;
        scanCount = 0;
        evaluateNanos = 0;
        evaluateCount = 0;
        rebuildNanos = 0;
        rebuildCount = 0;
        rebuildMaxNanos = 0;
        return line;
    }

    private static String micros(long nanos, long count) {
        // A window with no calls prints "0" and avoids a division by zero.
        if (count == 0) {
            return "0";
        }
        // Integer division truncates. Example: 3 calls totalling 4,500,000 ns give 1,500,000 ns,
        // printed as 1500 us.
        return Long.toString(nanos / count / 1_000L);
    }
}
