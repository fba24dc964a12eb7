/*
 * Collects the outcome of one validation run: structured errors, the ids of sets and bonuses that
 * were switched off, and free-text script failures. Only code in the definition package can record
 * errors and disabled ids, while script failures may be recorded from anywhere. The accessors hand
 * out read-only views, and lines() turns the whole report into plain text for display.
 */
package com.veldemex.setworks.core.definition;

import com.veldemex.setworks.api.DefinitionSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** The outcome of validating a definition or a set of sources. */
public final class ValidationReport {

    /** One structured problem. */
    public static final class Error {

        /**
         * Each field may be null; describe() prints a null source as "unknown" and any other null
         * as the word null.
         */
        private final String definitionId;
        private final String rule;
        private final String message;
        private final DefinitionSource source;

        public Error(String definitionId, String rule, String message, DefinitionSource source) {
            this.definitionId = definitionId;
            this.rule = rule;
            this.message = message;
            this.source = source;
        }

        public String definitionId() {
            return definitionId;
        }

        public String rule() {
            return rule;
        }

        public String message() {
            return message;
        }

        public DefinitionSource source() {
            return source;
        }

        /**
         * For example, an error on set_a under rule bad_item with no source renders as "set_a
         * [bad_item] missing item (source unknown)".
         */
        public String describe() {
            return definitionId + " [" + rule + "] " + message
                    + " (source " + (source == null ? "unknown" : source.describe()) + ")";
        }
    }

    /**
     * Kept in the order recorded, which is the order lines() prints them.
     */
    private final List<Error> errors = new ArrayList<Error>();
    /**
     * A linked set, so disabling the same id twice lists it once, at the position of its first
     * disable.
     */
    private final Set<String> disabledSets = new LinkedHashSet<String>();
    private final Set<String> disabledBonuses = new LinkedHashSet<String>();
    private final List<String> scriptFailures = new ArrayList<String>();

    void add(String definitionId, String rule, String message, DefinitionSource source) {
        errors.add(new Error(definitionId, rule, message, source));
    }

    void disableSet(String setId) {
        disabledSets.add(setId);
    }

    void disableBonus(String bonusId) {
        disabledBonuses.add(bonusId);
    }

    /**
     * Public, unlike the other recorders, so callers outside the definition package can report a
     * failed script.
     */
    public void addScriptFailure(String description) {
        scriptFailures.add(description);
    }

    /**
     * These are read-only views over the live collections, so a caller holding one sees entries
     * added later.
     */
    public List<Error> errors() {
        return Collections.unmodifiableList(errors);
    }

    public Set<String> disabledSets() {
        return Collections.unmodifiableSet(disabledSets);
    }

    public Set<String> disabledBonuses() {
        return Collections.unmodifiableSet(disabledBonuses);
    }

    public List<String> scriptFailures() {
        return Collections.unmodifiableList(scriptFailures);
    }

    /**
     * Disabled sets and bonuses alone do not count as problems.
     */
    public boolean hasProblems() {
        return !errors.isEmpty() || !scriptFailures.isEmpty();
    }

    /** Plain-text report lines. */
    public List<String> lines() {
        List<String> lines = new ArrayList<String>();
        // "no errors" can still be followed by disabled-id lines if ids were disabled without a
        // matching error.
        if (!hasProblems()) {
            lines.add("no errors");
        }
        for (Error error : errors) {
            lines.add("error: " + error.describe());
        }
        for (String failure : scriptFailures) {
            lines.add("script failure: " + failure);
        }
        if (!disabledSets.isEmpty()) {
            lines.add("disabled sets: " + String.join(", ", disabledSets));
        }
        if (!disabledBonuses.isEmpty()) {
            lines.add("disabled bonuses: " + String.join(", ", disabledBonuses));
        }
        // Appended on every call, even when the report is clean.
        lines.add("restart required to apply changes");
        return lines;
    }
}
