package com.veldemex.setworks.compat.crafttweaker;

import com.veldemex.setworks.api.SetworksApi;

import crafttweaker.CraftTweakerAPI;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Reports rejected, failed and late scripted definitions into both CraftTweaker's log and ours; failures are
 * also passed on as script failures.
 */
final class CraftTweakerReporter implements ScriptQueue.Reporter {

    /**
     * Every report also goes to this logger, besides CraftTweaker's own log.
     */
    private static final Logger LOGGER = LogManager.getLogger("Setworks/scripts");

    @Override
    public void rejected(final String describe, final String message) {
        // Rejections are only logged; they are not passed on as script failures.
        final String line = "Setworks: " + describe + " was rejected: " + message;
        CraftTweakerAPI.logError(line);
        LOGGER.error(line);
    }

    @Override
    public void failed(final String describe, final RuntimeException error) {
        // An exception without a message prints as "failed: null".
        final String line = "Setworks: " + describe + " failed: " + error.getMessage();
        CraftTweakerAPI.logError(line, error);
        LOGGER.error(line, error);
        // Carries the definition and cause only; the stack trace is already in both logs above.
        SetworksApi.reportScriptFailure(describe + ": " + error.getMessage());
    }

    @Override
    public void late(final String describe) {
        // A late definition is a warning only and is not reported as a script failure.
        final String line = "Setworks: " + describe + " came after load complete and was ignored; "
                + "definitions are frozen then";
        CraftTweakerAPI.logWarning(line);
        LOGGER.warn(line);
    }
}
