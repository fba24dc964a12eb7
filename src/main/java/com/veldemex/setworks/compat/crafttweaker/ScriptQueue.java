package com.veldemex.setworks.compat.crafttweaker;

import com.veldemex.setworks.api.RegistrationResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Defers scripted registrations until {@link #applyAll()}, and contains each entry's failure so one broken
 * definition does not stop the rest.
 */
public final class ScriptQueue {

    /**
     * One deferred registration. {@link #apply()} runs at {@link ScriptQueue#applyAll()}; exceptions are
     * contained by the queue, not the entry.
     */
    public interface Entry {

        /** @return the entry's name and source, for error messages */
        String describe();

        /** @return the registration result, or null; uncaught exceptions are contained by the queue */
        RegistrationResult apply();
    }

    private final List<Entry> entries = new ArrayList<>();
    private final Reporter reporter;
    /**
     * Never reset: once applyAll has run, every later enqueue is reported as late.
     */
    private boolean applied;

    /** @param reporter destination for contained failures, rejected and late entries */
    public ScriptQueue(final Reporter reporter) {
        this.reporter = reporter;
    }

    /** @return the CraftTweaker bridge's shared queue */
    static ScriptQueue get() {
        // The holder is initialised on the first call, so the reporter is created only when the
        // queue is first used.
        return Holder.INSTANCE;
    }

    /**
     * Queues an entry, or reports it as late if {@link #applyAll()} has already run.
     *
     * @param entry the deferred registration
     * @return whether the entry was queued; false means it came too late and was reported
     */
    public synchronized boolean enqueue(final Entry entry) {
        // A late entry is reported and dropped; it is never applied.
        if (applied) {
            reporter.late(entry.describe());
            return false;
        }
        entries.add(entry);
        return true;
    }

    /**
     * Applies every queued entry in queue order. Rejections and failures are reported and skipped.
     *
     * @return the number of entries that registered successfully
     */
    public synchronized int applyAll() {
        // Set before the loop, so an entry that enqueues while applying is reported late instead
        // of being added to the list under iteration.
        applied = true;
        int ok = 0;
        for (final Entry entry : entries) {
            try {
                // A rejected result is reported and not counted as a success.
                final RegistrationResult result = entry.apply();
                // A null result counts as a success, like an ok one.
                if (result != null && !result.isOk()) {
                    reporter.rejected(entry.describe(), result.message());
                } else {
                    ok++;
                }
            } catch (final RuntimeException e) {
                // Only RuntimeExceptions are contained; an Error stops the loop and leaves the
                // remaining entries unapplied.
                reporter.failed(entry.describe(), e);
            }
        }
        // Cleared so applied entries are not held or rerun; a second applyAll returns 0.
        entries.clear();
        return ok;
    }

    /** @return the number of queued entries */
    public synchronized int size() {
        return entries.size();
    }

    /** @return whether apply-all has run; entries queued after that are reported as late */
    public synchronized boolean isApplied() {
        return applied;
    }

    /** Lazily created shared queue. */
    private static final class Holder {

        static final ScriptQueue INSTANCE = new ScriptQueue(new CraftTweakerReporter());
    }

    /** Where rejected, failed and late entries are reported. */
    public interface Reporter {

        /**
         * @param describe the entry's describe()
         * @param message  the registry's rejection message
         */
        void rejected(String describe, String message);

        /**
         * @param describe the entry's describe()
         * @param error    the contained exception
         */
        void failed(String describe, RuntimeException error);

        /**
         * A registration that arrived after apply-all.
         *
         * @param describe the entry's describe()
         */
        void late(String describe);
    }
}
