package com.veldemex.setworks.api.definition;

import com.veldemex.setworks.api.Visibility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** One custom bonus; immutable. */
public final class BonusDefinition {

    private final String id;
    private final List<SetRequirement> requirements;
    private final List<ConditionSpec> conditions;
    private final List<EffectSpec> effects;
    private final String description;
    private final Visibility visibility;
    /** Null displays under every contributing set; otherwise only under the listed sets. */
    private final List<String> displaySets;
    private final int conditionInterval;

    /**
     * Passing null for requirements, conditions or effects throws NullPointerException from the
     * list copy. Later changes to the caller's lists do not affect this object.
     */
    public BonusDefinition(String id, List<SetRequirement> requirements, List<ConditionSpec> conditions,
            List<EffectSpec> effects, String description, Visibility visibility, List<String> displaySets,
            int conditionInterval) {
        this.id = id;
        this.requirements = Collections.unmodifiableList(new ArrayList<SetRequirement>(requirements));
        this.conditions = Collections.unmodifiableList(new ArrayList<ConditionSpec>(conditions));
        this.effects = Collections.unmodifiableList(new ArrayList<EffectSpec>(effects));
        this.description = description;
        this.visibility = visibility;
        // Null is kept as null because it means "every contributing set". An empty list means the
        // bonus is shown under no set.
        this.displaySets = displaySets == null ? null
                : Collections.unmodifiableList(new ArrayList<String>(displaySets));
        this.conditionInterval = conditionInterval;
    }

    public String id() {
        return id;
    }

    public List<SetRequirement> requirements() {
        return requirements;
    }

    /** The requirement for a set, or null. */
    public SetRequirement requirementFor(String setId) {
        // The first requirement for the given set wins.
        for (SetRequirement requirement : requirements)
            if (requirement.setId().equals(setId))
                return requirement;
        return null;
    }

    /** True for a multi-set bonus (requirements across 2+ sets). */
    public boolean isMultiSet() {
        // A bonus with one requirement, or with none, is not multi-set.
        return requirements.size() > 1;
    }

    public List<ConditionSpec> conditions() {
        return conditions;
    }

    public List<EffectSpec> effects() {
        return effects;
    }

    /** A scripted bonus: no built-in effects, script-managed instead. */
    public boolean isScripted() {
        // True exactly when the effects list is empty.
        return effects.isEmpty();
    }

    /** Player-facing description. */
    public String description() {
        return description;
    }

    public Visibility visibility() {
        return visibility;
    }

    /** Explicit display list, or null when the bonus shows under every contributing set. */
    public List<String> displaySets() {
        return displaySets;
    }

    public boolean displayedUnder(String setId) {
        // Example: requirements on "a" and "b" with displaySets ["a"] make displayedUnder("b")
        // false, even though "b" contributes.
        return displaySets == null ? requirementFor(setId) != null : displaySets.contains(setId);
    }

    /** Ticks between condition re-evaluations. */
    public int conditionInterval() {
        return conditionInterval;
    }

    /** A copy with the presentation fields replaced (null = unchanged). */
    public BonusDefinition withPresentation(String newDescription, Visibility newVisibility,
            List<String> newDisplaySets) {
        // Null means "keep the current value", so an explicit display list can be replaced here
        // but never reset to null.
        return new BonusDefinition(id, requirements, conditions, effects,
                newDescription != null ? newDescription : description,
                newVisibility != null ? newVisibility : visibility,
                newDisplaySets != null ? newDisplaySets : displaySets,
                conditionInterval);
    }
}
