package com.veldemex.setworks.compat.crafttweaker;

import com.veldemex.setworks.api.SetworksApi;

import crafttweaker.CraftTweakerAPI;
import crafttweaker.runtime.CrTTweaker;
import crafttweaker.runtime.ITweaker;
import crafttweaker.runtime.events.CrTScriptLoadingEvent;
import crafttweaker.socket.SingleError;
import crafttweaker.util.IEventHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.Logger;

/**
 * Runs CraftTweaker's script loader for the Setworks loader name, reports which files a parse failure left out,
 * and then applies every queued script call.
 */
public final class CraftTweakerBridge {

    /** The CraftTweaker loader name Setworks scripts are loaded under. */
    public static final String LOADER_NAME = "setworks";

    /** Set once the loader has run; later calls are refused. */
    private static boolean ran;

    /**
     * True only while {@link #loadScriptsAndApply(Logger)} is driving CraftTweaker's loader, so the pre-load
     * event records only the files of this run.
     */
    private static boolean recording;

    /** The files started by our loader run, in the order CraftTweaker opened them. */
    private static final List<String> STARTED = new ArrayList<>();

    private CraftTweakerBridge() { }

    /**
     * Hooks the bonus listener, drives CraftTweaker's loader, and applies every queued script call.
     *
     * @param log the host mod logger
     */
    public static void loadScriptsAndApply(final Logger log) {
        // Guarded by ran so the bonus listener and the pre-load recorder are each added only once
        // per game.
        if (ran) {
            log.warn("CraftTweaker: the Setworks script loader already ran in this game; not running it again");
            return;
        }
        // Set before any work, so a run that throws still blocks a second one.
        ran = true;
        SetworksApi.addBonusListener(ZenEvents.listener());

        final ITweaker tweaker = CraftTweakerAPI.tweaker;
        // Must come before loadScript, or this run's pre-load events would go unrecorded.
        installRecorder(tweaker);

        final List<SingleError> errors = new ArrayList<>();
        boolean loaded = false;
        // STARTED is cleared just before loading so it holds only this run's files; the finally
        // turns recording off even when the loader throws.
        recording = true;
        STARTED.clear();
        try {
            if (tweaker instanceof CrTTweaker) {
                // Only this overload collects parse errors; the plain call leaves errors empty, so
                // the report can name no failing file.
                loaded = ((CrTTweaker) tweaker).loadScript(false, errors, false, LOADER_NAME);
            } else {
                loaded = tweaker.loadScript(false, LOADER_NAME);
            }
        } catch (RuntimeException e) {
            // Reported here so the queued calls still get applied below; counted as loaded so the
            // scope report adds no second message.
            log.error("Setworks script loader threw", e);
            SetworksApi.reportScriptFailure("loader " + LOADER_NAME + " threw " + e
                    + "; every Setworks definition from its files is missing");
            loaded = true;
        } finally {
            recording = false;
        }
        // The scope is reported before the queue is applied; calls queued by the files that did
        // load are applied regardless.
        reportScope(log, loaded, errors);

        // After this the queue counts as applied, and calls queued later are reported as late. The
        // count is successful registrations only.
        final int scripted = ScriptQueue.get().applyAll();
        log.info("CraftTweaker: loader {} ran {} file(s), {} queued script call(s) registered",
                LOADER_NAME, STARTED.size(), scripted);
    }

    /**
     * Registers a pre-load handler that records the file name of every script started while recording is on.
     */
    private static void installRecorder(final ITweaker tweaker) {
        // The handler stays on the tweaker for the whole game, so the recording flag alone keeps
        // other loaders' files out.
        tweaker.registerScriptLoadPreEvent(new IEventHandler<CrTScriptLoadingEvent.Pre>() {
            @Override
            public void handle(final CrTScriptLoadingEvent.Pre event) {
                if (recording) {
                    // Insertion order is the order CraftTweaker opened the files, which
                    // LoaderScope uses to find the skipped ones.
                    STARTED.add(event.getFileName());
                }
            }
        });
    }

    /**
     * Reports a failed load with the scope: which file broke and which of the loader's later files were
     * skipped.
     *
     * @param log    the host mod logger
     * @param errors the parse errors CraftTweaker collected
     */
    static void reportScope(final Logger log, final boolean loaded, final List<SingleError> errors) {
        String failedFile = null;
        int failedLine = 0;
        String failedExplanation = null;
        if (errors != null && !errors.isEmpty()) {
            // Only the first collected error is reported. A missing file name becomes "a file",
            // which normally matches no started file, so no skipped files get listed.
            final SingleError first = errors.get(0);
            failedFile = first.fileName == null ? "a file" : first.fileName;
            failedLine = first.line;
            failedExplanation = first.explanation;
        }
        final String message = LoaderScope.message(
                LOADER_NAME, loaded, failedFile, failedLine, failedExplanation, STARTED);
        // Null means nothing is known to be wrong, so nothing is logged or reported.
        if (message == null) {
            return;
        }
        CraftTweakerAPI.logError("Setworks: " + message);
        SetworksApi.reportScriptFailure(message);
    }
}
