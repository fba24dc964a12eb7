/*
 * Buffers set and bonus registrations and queued Change objects while open, then at freeze builds
 * one id-keyed map per kind, runs the changes on those maps, validates both kinds against a
 * ValidationContext, spreads disablement between bonuses and the sets they require, and publishes
 * a FrozenDefinitions with its ValidationReport. A call that fails an argument check returns an
 * error at once and is also remembered, so the freeze report lists it. Changes and the validation
 * passes share the two explicitly-disabled id sets: changes fill them and the passes read them.
 * The frozen flag is set last in freeze, after the definitions and report fields are assigned.
 */
package com.veldemex.setworks.core.definition;

import com.veldemex.setworks.api.BonusModification;
import com.veldemex.setworks.api.DefinitionSource;
import com.veldemex.setworks.api.ItemFilter;
import com.veldemex.setworks.api.RegistrationResult;
import com.veldemex.setworks.api.definition.BonusDefinition;
import com.veldemex.setworks.api.definition.ConditionSpec;
import com.veldemex.setworks.api.definition.EffectSpec;
import com.veldemex.setworks.api.definition.PieceDefinition;
import com.veldemex.setworks.api.definition.SetDefinition;
import com.veldemex.setworks.api.definition.SetRequirement;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The definition registry.
 *
 * <p>Collects set and bonus definitions and queued changes until the freeze,
 * then validates them as one batch. After the freeze every registration call
 * is ignored with an error result. A broken definition is reported and kept
 * in the frozen state as disabled.</p>
 *
 * <p>A non-replace registration of an id that already exists fails with a
 * conflict report. Explicit {@code replace} calls are applied after all
 * non-replace calls, in call order, so the last call wins.</p>
 */
public final class DefinitionRegistry
{
    /** The most pieces a set may have. */
    public static final int MAX_PIECES = 32;

    /**
     * One buffered registerSet call; its replace flag decides which of the two freeze passes
     * stores it.
     */
    private static final class SetRegistration
    {
        final SetDefinition set;
        final DefinitionSource source;
        final boolean replace;

        SetRegistration(SetDefinition set, DefinitionSource source, boolean replace)
        {
            this.set = set;
            this.source = source;
            this.replace = replace;
        }
    }

    /**
     * One buffered registerBonus call; modifyBonus swaps in a new instance that keeps the original
     * source and replace flag.
     */
    private static final class BonusRegistration
    {
        final BonusDefinition bonus;
        final DefinitionSource source;
        final boolean replace;

        BonusRegistration(BonusDefinition bonus, DefinitionSource source, boolean replace)
        {
            this.bonus = bonus;
            this.source = source;
            this.replace = replace;
        }
    }

    // ---------------------------------------------------------------------
    // Registration state (open until freeze)
    // ---------------------------------------------------------------------

    private final List<SetRegistration> setRegistrations = new ArrayList<>();
    /**
     * Kept in call order and read twice by freeze, once for non-replace calls and once for replace
     * calls.
     */
    private final List<BonusRegistration> bonusRegistrations = new ArrayList<>();
    /**
     * Run in call order during freeze, after both registration maps are complete and before
     * validation.
     */
    private final List<Change> changes = new ArrayList<>();
    /**
     * Filled only by reject(); freeze copies each message into its report under the id "-" with no
     * source.
     */
    private final List<String> rejected = new ArrayList<>();
    /**
     * Script failures reported before the freeze; freeze moves them into its report ahead of
     * everything else.
     */
    private final List<String> scriptFailures = new ArrayList<>();

    /**
     * A thread that reads true here also sees frozenDefinitions and report, because freeze assigns
     * them before this volatile write.
     */
    private volatile boolean frozen;
    /**
     * Starts as an empty instance, so definitions() gives a usable result before the freeze.
     */
    private FrozenDefinitions frozenDefinitions = FrozenDefinitions.empty();
    /**
     * An empty report until freeze replaces it; after that, reportScriptFailure appends to the
     * replacement.
     */
    private ValidationReport report = new ValidationReport();

    // ---------------------------------------------------------------------
    // Registration API
    // ---------------------------------------------------------------------

    public RegistrationResult registerSet(SetDefinition set, DefinitionSource source, boolean replace)
    {
        // The action text tolerates a null set. Because the frozen check comes first, a null or
        // badly named set after the freeze gets the frozen error and is not added to rejected.
        RegistrationResult frozenError = requireOpen("register set " + (set == null ? "null" : set.id()));

        if (frozenError != null)
        {
            return frozenError;
        }

        if (set == null)
        {
            return reject("set is null");
        }

        // Checked at call time so the caller sees the error immediately; applyRegistration checks
        // the id again during freeze.
        if (!IdRules.isValid(set.id()))
        {
            return reject("set id \"" + set.id() + "\" is not valid: " + IdRules.RULE_TEXT);
        }

        // Only buffered, so a duplicate id still returns ok here; conflicts are resolved and
        // reported by freeze.
        this.setRegistrations.add(new SetRegistration(set, source, replace));
        return RegistrationResult.ok();
    }

    /**
     * Mirrors registerSet for bonuses, with the same check order and buffering.
     */
    public RegistrationResult registerBonus(BonusDefinition bonus, DefinitionSource source, boolean replace)
    {
        RegistrationResult frozenError = requireOpen("register bonus " + (bonus == null ? "null" : bonus.id()));

        if (frozenError != null)
        {
            return frozenError;
        }

        if (bonus == null)
        {
            return reject("bonus is null");
        }

        if (!IdRules.isValid(bonus.id()))
        {
            return reject("bonus id \"" + bonus.id() + "\" is not valid: " + IdRules.RULE_TEXT);
        }

        // Duplicate bonus ids are found only at freeze, by applyRegistration.
        this.bonusRegistrations.add(new BonusRegistration(bonus, source, replace));
        return RegistrationResult.ok();
    }

    /**
     * setId is not checked here; the queued change checks it at freeze against the merged set map.
     * For example, disabling an id that is never registered returns ok now and produces an
     * unknown-set entry later.
     */
    public RegistrationResult disableSet(final String setId, final DefinitionSource source)
    {
        RegistrationResult frozenError = requireOpen("disable set " + setId);

        if (frozenError != null)
        {
            return frozenError;
        }

        this.changes.add(new Change(source)
        {
            @Override
            void apply(DefinitionRegistry registry, Map<String, SetRegistration> sets,
                       Map<String, BonusRegistration> bonuses, ValidationReport report)
            {
                // Because this runs after both registration passes, it can disable a set that was
                // registered after this call or brought in by a replace.
                if (!sets.containsKey(setId))
                {
                    report.add(setId, "unknown-set", "disable names a set that does not exist", this.source);
                    return;
                }

                // Only marks the id. validateSets then turns the set off without a report entry of
                // its own, and step 4 of freeze leaves marked sets alone.
                registry.explicitlyDisabledSets.add(setId);
            }
        });

        return RegistrationResult.ok();
    }

    /**
     * Same deferred pattern as disableSet, for the bonus map.
     */
    public RegistrationResult disableBonus(final String bonusId, final DefinitionSource source)
    {
        RegistrationResult frozenError = requireOpen("disable bonus " + bonusId);

        if (frozenError != null)
        {
            return frozenError;
        }

        this.changes.add(new Change(source)
        {
            @Override
            void apply(DefinitionRegistry registry, Map<String, SetRegistration> sets,
                       Map<String, BonusRegistration> bonuses, ValidationReport report)
            {
                if (!bonuses.containsKey(bonusId))
                {
                    report.add(bonusId, "unknown-bonus", "disable names a bonus that does not exist", this.source);
                    return;
                }

                // validateBonuses reads this mark, and step 4 of freeze skips marked bonuses, so
                // an explicit disable does not take the bonus's required sets down with it.
                registry.explicitlyDisabledBonuses.add(bonusId);
            }
        });

        return RegistrationResult.ok();
    }

    public RegistrationResult modifyBonus(final String bonusId, final BonusModification modification,
                                          final DefinitionSource source)
    {
        RegistrationResult frozenError = requireOpen("modify bonus " + bonusId);

        if (frozenError != null)
        {
            return frozenError;
        }

        // A null or empty modification is refused now and also appears in the freeze report as a
        // rejected call.
        if (modification == null || modification.isEmpty())
        {
            return reject("modification of " + bonusId + " changes nothing");
        }

        this.changes.add(new Change(source)
        {
            @Override
            void apply(DefinitionRegistry registry, Map<String, SetRegistration> sets,
                       Map<String, BonusRegistration> bonuses, ValidationReport report)
            {
                // Reads the merged map, so it sees the winning replace and any modification queued
                // earlier for the same id; later modifications build on this one.
                BonusRegistration existing = bonuses.get(bonusId);

                if (existing == null)
                {
                    report.add(bonusId, "unknown-bonus", "modify names a bonus that does not exist", this.source);
                    return;
                }

                BonusDefinition changed = existing.bonus.withPresentation(
                        modification.description(), modification.visibility(), modification.displaySets());
                // Keeps the registering source and replace flag, so later report entries name the
                // source that registered the bonus, not the one that modified it.
                bonuses.put(bonusId, new BonusRegistration(changed, existing.source, existing.replace));
            }
        });

        return RegistrationResult.ok();
    }

    /**
     * The set and piece names are resolved only at freeze, against the set as it stands after
     * replaces and earlier changes.
     */
    public RegistrationResult addAlternatives(final String setId, final String pieceName,
                                              List<ItemFilter> filters, final DefinitionSource source)
    {
        RegistrationResult frozenError = requireOpen("add alternatives to " + setId + "/" + pieceName);

        if (frozenError != null)
        {
            return frozenError;
        }

        if (filters == null || filters.isEmpty())
        {
            return reject("no alternatives given for " + setId + "/" + pieceName);
        }

        // Copying the list means later changes to the caller's list do not reach the queued
        // change; the filter objects themselves are shared.
        final List<ItemFilter> copy = new ArrayList<>(filters);

        this.changes.add(new Change(source)
        {
            @Override
            void apply(DefinitionRegistry registry, Map<String, SetRegistration> sets,
                       Map<String, BonusRegistration> bonuses, ValidationReport report)
            {
                SetRegistration existing = sets.get(setId);

                if (existing == null)
                {
                    report.add(setId, "unknown-set", "add alternatives names a set that does not exist", this.source);
                    return;
                }

                // A null result is treated as the piece being absent.
                PieceDefinition piece = existing.set.piece(pieceName);

                if (piece == null)
                {
                    report.add(setId, "unknown-piece", "set has no piece named " + pieceName, this.source);
                    return;
                }

                // Rebuilds the piece list in its original order and passes the copied filters to
                // withAlternatives for each piece with the given name. If names repeat, every
                // match gets them, and validateSets reports the repeat.
                java.util.List<PieceDefinition> pieces = new ArrayList<>();
                for (PieceDefinition p : existing.set.pieces())
                {
                    pieces.add(p.name().equals(pieceName) ? p.withAlternatives(copy) : p);
                }

                // The set is put back under the same id with its original source and flag, so
                // later changes and validation see the new pieces.
                sets.put(setId, new SetRegistration(existing.set.withPieces(pieces), existing.source, existing.replace));
            }
        });

        return RegistrationResult.ok();
    }

    /**
     * Records a script failure. While open it is buffered and surfaces in the
     * freeze report; after the freeze it goes straight into the live report.
     */
    public void reportScriptFailure(String description)
    {
        // After the freeze there is no buffer left to drain, so the failure goes straight into the
        // published report.
        if (this.frozen)
        {
            this.report.addScriptFailure(description);
        }
        else
        {
            this.scriptFailures.add(description);
        }
    }

    public boolean isFrozen()
    {
        return this.frozen;
    }

    // ---------------------------------------------------------------------
    // Freeze
    // ---------------------------------------------------------------------

    // Set/bonus ids disabled by an explicit call.
    private final Set<String> explicitlyDisabledSets = new HashSet<>();
    /**
     * Filled only by changes that run inside freeze; validation and step 4 of freeze read both
     * sets.
     */
    private final Set<String> explicitlyDisabledBonuses = new HashSet<>();

    /**
     * Resolves replaces, applies disables/modifications, validates everything
     * against the given context, and freezes the result.
     *
     * <p>Idempotent: a second call returns the first report.</p>
     */
    public ValidationReport freeze(ValidationContext context)
    {
        // A repeat call ignores the new context and does not revalidate.
        if (this.frozen)
        {
            return this.report;
        }

        // Built locally and published only at the end, so report() keeps returning the old report
        // while freeze is running.
        final ValidationReport result = new ValidationReport();

        for (String failure : this.scriptFailures)
        {
            result.addScriptFailure(failure);
        }

        for (String message : this.rejected)
        {
            // Rejected calls have no definition id or source, hence "-" and null.
            result.add("-", "rejected-call", message, null);
        }

        // 1. Apply registrations in order: non-replace first (duplicates recorded),
        //    replaces in call order (deliberate override).
        Map<String, SetRegistration> sets = new LinkedHashMap<>();
        // LinkedHashMap keeps first-insertion order. A replace of an existing id overwrites the
        // value in place, so registering a, b and then replacing a still gives the order a, b.
        Map<String, BonusRegistration> bonuses = new LinkedHashMap<>();

        // First pass: the first non-replace call for an id wins. For example, with non-replace
        // X:a, then non-replace Y:a, then replace Z:a, X is stored, Y is reported as a duplicate
        // naming X's source, and the second pass lets Z overwrite X.
        for (SetRegistration registration : this.setRegistrations)
        {
            if (!registration.replace)
            {
                applyRegistration(sets, registration.set.id(), registration, false,
                        registration.source, result, "set");
            }
        }

        // Second pass: a replace never reports a duplicate, a replace with no earlier registration
        // simply inserts, and among several replaces the last call wins.
        for (SetRegistration registration : this.setRegistrations)
        {
            if (registration.replace)
            {
                applyRegistration(sets, registration.set.id(), registration, true,
                        registration.source, result, "set");
            }
        }

        for (BonusRegistration registration : this.bonusRegistrations)
        {
            if (!registration.replace)
            {
                applyRegistration(bonuses, registration.bonus.id(), registration, false,
                        registration.source, result, "bonus");
            }
        }

        for (BonusRegistration registration : this.bonusRegistrations)
        {
            if (registration.replace)
            {
                applyRegistration(bonuses, registration.bonus.id(), registration, true,
                        registration.source, result, "bonus");
            }
        }

        // 2. Explicit changes, in call order.
        for (Change change : this.changes)
        {
            // Changes see the fully resolved maps and may rewrite them, and validation then checks
            // the rewritten definitions.
            change.apply(this, sets, bonuses, result);
        }

        // 3. Structural validation.
        Map<String, Boolean> setEnabled = validateSets(sets, context, result);
        // Each bonus's own checks do not depend on whether its sets passed; steps 4 and 5 apply
        // that link afterwards.
        Map<String, Boolean> bonusEnabled = validateBonuses(bonuses, sets, setEnabled, context, result);

        // 4. A bonus that fails validation (and was not explicitly disabled)
        //    disables every set it requires.
        for (Map.Entry<String, BonusRegistration> entry : bonuses.entrySet())
        {
            // Every bonus key has an entry from validateBonuses, so unboxing here cannot meet
            // null.
            if (bonusEnabled.get(entry.getKey()))
            {
                continue;
            }

            // A bonus turned off on purpose leaves its required sets alone.
            if (this.explicitlyDisabledBonuses.contains(entry.getKey()))
            {
                continue;
            }

            for (SetRequirement requirement : entry.getValue().bonus.requirements())
            {
                // Short-circuiting checks containsKey before unboxing setEnabled. The enabled
                // check means that when two invalid bonuses share a set, the set is disabled and
                // reported only once. For example, invalid bonus B requiring s1 and s2 disables
                // both sets, with one invalid-bonus entry each under the set's own source.
                if (sets.containsKey(requirement.setId())
                        && setEnabled.get(requirement.setId())
                        && !this.explicitlyDisabledSets.contains(requirement.setId()))
                {
                    setEnabled.put(requirement.setId(), false);
                    result.add(requirement.setId(), "invalid-bonus",
                            "disabled because its bonus " + entry.getKey() + " is invalid",
                            sets.get(requirement.setId()).source);
                }
            }
        }

        // 5. Disabled sets disable the bonuses requiring them.
        for (Map.Entry<String, BonusRegistration> entry : bonuses.entrySet())
        {
            for (SetRequirement requirement : entry.getValue().bonus.requirements())
            {
                // Left boxed because a requirement can name a set missing from the map; that case
                // is already reported by validateBonuses, so null is skipped.
                Boolean enabled = setEnabled.get(requirement.setId());

                // Checking bonusEnabled gives one report per bonus even when several of its sets
                // are off. Running after step 4 covers sets disabled there: if invalid B and valid
                // C both require s1, s1 goes off in step 4 and C goes off here.
                if (enabled != null && !enabled && bonusEnabled.get(entry.getKey()))
                {
                    bonusEnabled.put(entry.getKey(), false);
                    result.add(entry.getKey(), "requires-disabled-set",
                            "disabled because set " + requirement.setId() + " is disabled",
                            entry.getValue().source);
                }
            }
        }

        // 6. Freeze the records.
        Map<String, FrozenDefinitions.Entry<SetDefinition>> frozenSets = new LinkedHashMap<>();

        for (Map.Entry<String, SetRegistration> entry : sets.entrySet())
        {
            // Every set key has an entry from validateSets, and step 4 only updates existing keys.
            boolean enabled = setEnabled.get(entry.getKey());

            if (!enabled)
            {
                result.disableSet(entry.getKey());
            }

            // Disabled sets stay in the frozen map with their flag, together with the definitions
            // as changed by the queued changes.
            frozenSets.put(entry.getKey(), new FrozenDefinitions.Entry<>(
                    entry.getValue().set, entry.getValue().source, enabled));
        }

        Map<String, FrozenDefinitions.Entry<BonusDefinition>> frozenBonuses = new LinkedHashMap<>();

        for (Map.Entry<String, BonusRegistration> entry : bonuses.entrySet())
        {
            boolean enabled = bonusEnabled.get(entry.getKey());

            if (!enabled)
            {
                result.disableBonus(entry.getKey());
            }

            frozenBonuses.put(entry.getKey(), new FrozenDefinitions.Entry<>(
                    entry.getValue().bonus, entry.getValue().source, enabled));
        }

        // These fields are assigned before the volatile frozen write, so a reader that sees frozen
        // as true finds them in place.
        this.frozenDefinitions = new FrozenDefinitions(frozenSets, frozenBonuses);
        this.report = result;
        this.frozen = true;
        return result;
    }

    /**
     * Before the freeze this is the empty instance.
     */
    public FrozenDefinitions definitions()
    {
        return this.frozenDefinitions;
    }

    /**
     * Before the freeze this is an empty report; afterwards it is the freeze result, plus any
     * script failures reported later.
     */
    public ValidationReport report()
    {
        return this.report;
    }

    // ---------------------------------------------------------------------
    // Private helpers
    // ---------------------------------------------------------------------

    private static <T> void applyRegistration(Map<String, T> target, String id, T registration,
                                              boolean replace, DefinitionSource source,
                                              ValidationReport report, String kind)
    {
        // Registration calls already refuse bad ids, so this is a second check on the buffered
        // registration's id.
        if (!IdRules.isValid(id))
        {
            report.add(id, "invalid-id", kind + " id is not valid: " + IdRules.RULE_TEXT, source);
            return;
        }

        T existing = target.get(id);

        // replace overwrites unconditionally; otherwise only an absent id is stored, so the first
        // non-replace registration stays.
        if (existing == null || replace)
        {
            target.put(id, registration);
            return;
        }

        // existing is a generic T, so sourceOf unpacks it. A null source prints "unknown"; the
        // incoming registration is dropped after the report.
        DefinitionSource existingSource = sourceOf(existing);
        report.add(id, "duplicate-id",
                kind + " id is already registered by "
                        + (existingSource == null ? "unknown" : existingSource.describe())
                        + "; use replace to override it on purpose", source);
    }

    /**
     * Returns null for any other type, and also when the stored source itself is null.
     */
    private static DefinitionSource sourceOf(Object registration)
    {
        if (registration instanceof SetRegistration)
        {
            return ((SetRegistration) registration).source;
        }

        if (registration instanceof BonusRegistration)
        {
            return ((BonusRegistration) registration).source;
        }

        return null;
    }

    /**
     * Runs every check even after one fails, so the report lists all problems of a set; returns
     * each set id mapped to pass or fail, in map order.
     */
    private Map<String, Boolean> validateSets(Map<String, SetRegistration> sets, ValidationContext context,
                                              ValidationReport report)
    {
        Map<String, Boolean> enabled = new LinkedHashMap<>();

        for (Map.Entry<String, SetRegistration> entry : sets.entrySet())
        {
            String id = entry.getKey();
            SetDefinition set = entry.getValue().set;
            DefinitionSource source = entry.getValue().source;
            boolean ok = true;

            // An explicit disable sets the flag without a report entry, and the structural checks
            // below still run and report.
            if (this.explicitlyDisabledSets.contains(id))
            {
                ok = false;
            }

            if (set.pieces().isEmpty())
            {
                report.add(id, "no-pieces", "set has no pieces", source);
                ok = false;
            }

            // The bound is inclusive: 32 pieces pass, while 33 give too-many-pieces.
            if (set.pieces().size() > MAX_PIECES)
            {
                report.add(id, "too-many-pieces", "set has more than " + MAX_PIECES + " pieces", source);
                ok = false;
            }

            Set<String> names = new HashSet<>();

            for (PieceDefinition piece : set.pieces())
            {
                // HashSet.add returns false on a repeat, so three pieces sharing a name give two
                // duplicate-piece entries.
                if (!names.add(piece.name()))
                {
                    report.add(id, "duplicate-piece", "piece name " + piece.name() + " is used twice", source);
                    ok = false;
                }

                if (piece.alternatives().isEmpty())
                {
                    report.add(id, "no-alternatives", "piece " + piece.name() + " accepts no items", source);
                    ok = false;
                }

                if (piece.locations().isEmpty())
                {
                    report.add(id, "no-locations", "piece " + piece.name() + " has no location", source);
                    ok = false;
                }

                // An ore filter is checked against ore entries and any other filter against
                // registered items; exact NBT text is checked for both kinds when present.
                for (ItemFilter filter : piece.alternatives())
                {
                    if (filter.isOre())
                    {
                        if (!context.oreHasEntries(filter.oreName()))
                        {
                            report.add(id, "unknown-ore",
                                    "piece " + piece.name() + ": ore dictionary name "
                                            + filter.oreName() + " has no entries", source);
                            ok = false;
                        }
                    }
                    else if (!context.itemExists(filter.itemId()))
                    {
                        report.add(id, "unknown-item",
                                "piece " + piece.name() + ": item " + filter.itemId()
                                        + " is not registered", source);
                        ok = false;
                    }

                    if (filter.exactNbt() != null && !context.exactNbtParses(filter.exactNbt()))
                    {
                        report.add(id, "invalid-exact-nbt",
                                "piece " + piece.name() + ": exact NBT text does not parse: "
                                        + filter.exactNbt(), source);
                        ok = false;
                    }
                }

                // Each missing location gets its own entry.
                for (String location : piece.locations())
                {
                    if (!context.locationExists(location))
                    {
                        report.add(id, "unknown-location",
                                "piece " + piece.name() + ": location " + location
                                        + " is not registered (is the addon that provides it installed?)", source);
                        ok = false;
                    }
                }
            }

            enabled.put(id, ok);
        }

        return enabled;
    }

    /**
     * Runs the same keep-going checks as validateSets, for bonuses; the result holds one flag per
     * bonus id.
     */
    private Map<String, Boolean> validateBonuses(Map<String, BonusRegistration> bonuses,
                                                 Map<String, SetRegistration> sets,
                                                 Map<String, Boolean> setEnabled,
                                                 ValidationContext context, ValidationReport report)
    {
        Map<String, Boolean> enabled = new LinkedHashMap<>();

        for (Map.Entry<String, BonusRegistration> entry : bonuses.entrySet())
        {
            String id = entry.getKey();
            BonusDefinition bonus = entry.getValue().bonus;
            DefinitionSource source = entry.getValue().source;
            boolean ok = true;

            if (this.explicitlyDisabledBonuses.contains(id))
            {
                ok = false;
            }

            if (bonus.requirements().isEmpty())
            {
                report.add(id, "no-requirements", "bonus requires no set", source);
                ok = false;
            }

            Set<String> seen = new HashSet<>();

            for (SetRequirement requirement : bonus.requirements())
            {
                // A repeated set id is reported but still checked below.
                if (!seen.add(requirement.setId()))
                {
                    report.add(id, "duplicate-requirement",
                            "set " + requirement.setId() + " is required twice", source);
                    ok = false;
                }

                SetRegistration set = sets.get(requirement.setId());

                // continue skips the threshold check, which needs the set's piece count.
                if (set == null)
                {
                    report.add(id, "unknown-set",
                            "requires set " + requirement.setId() + " which does not exist", source);
                    ok = false;
                    continue;
                }

                // All-pieces requirements skip this. Otherwise the count is taken from the set
                // after queued changes: a threshold of 5 on a 4-piece set fails, and 4 passes.
                if (!requirement.isAllPieces() && requirement.threshold() > set.set.pieces().size())
                {
                    report.add(id, "threshold-too-high",
                            "requires " + requirement.threshold() + " pieces of "
                                    + requirement.setId() + " which has " + set.set.pieces().size(), source);
                    ok = false;
                }
            }

            // null means no display list was given; only a given but empty list is an error.
            if (bonus.displaySets() != null)
            {
                if (bonus.displaySets().isEmpty())
                {
                    report.add(id, "no-display-sets",
                            "display sets list is empty; omit it to display under every required set", source);
                    ok = false;
                }

                for (String setId : bonus.displaySets())
                {
                    // Each display set must also be a required set, judged by requirementFor
                    // returning non-null.
                    if (bonus.requirementFor(setId) == null)
                    {
                        report.add(id, "display-set-not-required",
                                "display set " + setId + " is not a required set", source);
                        ok = false;
                    }
                }
            }

            // When isScripted() is true, a null description is reported.
            if (bonus.isScripted() && bonus.description() == null)
            {
                report.add(id, "no-description",
                        "a bonus without effects needs a description", source);
                ok = false;
            }

            // When the kind is unknown, continue skips effectProblem, so params are only checked
            // for registered kinds.
            for (EffectSpec effect : bonus.effects())
            {
                if (!context.effectKindExists(effect.kindId()))
                {
                    report.add(id, "unknown-effect-kind",
                            "effect kind " + effect.kindId() + " is not registered (is the addon that provides it installed?)", source);
                    ok = false;
                    continue;
                }

                String problem = context.effectProblem(effect);

                if (problem != null)
                {
                    report.add(id, "invalid-effect",
                            "effect " + effect.kindId() + " " + effect.params() + ": " + problem, source);
                    ok = false;
                }
            }

            // Conditions with an instance skip both the kind check and the params check.
            for (ConditionSpec condition : bonus.conditions())
            {
                // Conditions that carry their own instance need no kind check.
                if (condition.instance() != null)
                {
                    continue;
                }

                if (!context.conditionKindExists(condition.kindId()))
                {
                    report.add(id, "unknown-condition-kind",
                            "condition kind " + condition.kindId() + " is not registered (is the addon that provides it installed?)", source);
                    ok = false;
                    continue;
                }

                String problem = context.conditionProblem(condition);

                if (problem != null)
                {
                    report.add(id, "invalid-condition",
                            "condition " + condition.kindId() + " " + condition.params() + ": " + problem, source);
                    ok = false;
                }
            }

            enabled.put(id, ok);
        }

        return enabled;
    }

    // ---------------------------------------------------------------------
    // Guards
    // ---------------------------------------------------------------------

    private RegistrationResult requireOpen(String action)
    {
        // Returns null to mean open; every caller tests for null before going on.
        if (this.frozen)
        {
            return RegistrationResult.error("Setworks definitions are frozen; " + action
                    + " was ignored. Register during game startup; a change needs a restart.");
        }

        return null;
    }

    /**
     * This is the only place that fills rejected, so only argument errors made before the freeze
     * reach the freeze report.
     */
    private RegistrationResult reject(String message)
    {
        this.rejected.add(message);
        return RegistrationResult.error(message);
    }

    // ---------------------------------------------------------------------
    // Queued changes
    // ---------------------------------------------------------------------

    private abstract static class Change
    {
        /**
         * Named in every report entry the change adds.
         */
        final DefinitionSource source;

        Change(DefinitionSource source)
        {
            this.source = source;
        }

        /**
         * Receives the registry so the anonymous changes can mark explicit disables, and receives
         * freeze's working maps, which they may read and overwrite.
         */
        abstract void apply(DefinitionRegistry registry, Map<String, SetRegistration> sets,
                            Map<String, BonusRegistration> bonuses, ValidationReport report);
    }
}
