package com.veldemex.setworks.api;

import com.veldemex.setworks.api.definition.BonusDefinition;
import com.veldemex.setworks.api.definition.ConditionSpec;
import com.veldemex.setworks.api.definition.EffectSpec;
import com.veldemex.setworks.api.definition.SetRequirement;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Fluent builder for a bonus: set requirements, conditions, effects and
 * presentation.
 *
 * <pre>
 * BonusBuilder.bonus("setworks:knight_full")
 *         .requires("setworks:knight", 4)
 *         .conditionInterval(40)
 *         .condition("setworks:health_above", kv("percent", "50"))
 *         .description("&c+10% attack damage &7while above 50% health")
 *         .attribute("generic.attackDamage", 0.10, "multiply")
 *         .potion("minecraft:regeneration", 1, true)
 *         .build()
 * </pre>
 */
public final class BonusBuilder {

    private final String id;
    private final List<SetRequirement> requirements = new ArrayList<>();
    private final List<ConditionSpec> conditions = new ArrayList<>();
    private final List<EffectSpec> effects = new ArrayList<>();
    private String description;
    private Visibility visibility = Visibility.VISIBLE;
    private List<String> displaySets;
    /**
     * Stays 0 unless conditionInterval is called, and the setter never accepts 0, so 0 in a built
     * bonus means no interval was set.
     */
    private int conditionInterval;

    private BonusBuilder(String id) {
        // Trimmed and must be non-blank; a blank or null id fails here, before any other builder
        // call.
        this.id = SetBuilder.requireText(id, "bonus id");
    }

    /** Starts a bonus with the given id. */
    public static BonusBuilder bonus(String id) {
        return new BonusBuilder(id);
    }

    /** The bonus needs at least this many pieces of the set. */
    public BonusBuilder requires(String setId, int pieces) {
        // Trimmed set id; the piece count is handed to SetRequirement as given.
        requirements.add(SetRequirement.atLeast(SetBuilder.requireText(setId, "set id"), pieces));
        return this;
    }

    /** The bonus needs every piece of the set. */
    public BonusBuilder requiresAll(String setId) {
        requirements.add(SetRequirement.all(SetBuilder.requireText(setId, "set id")));
        return this;
    }

    /** The description text of the bonus. */
    public BonusBuilder description(String description) {
        this.description = SetBuilder.requireText(description, "description");
        return this;
    }

    /** When the bonus is revealed. */
    public BonusBuilder visibility(Visibility visibility) {
        // Unlike BonusModification, null is rejected here, because a bonus always needs a
        // visibility and VISIBLE is the default.
        if (visibility == null) {
            throw new IllegalArgumentException("visibility must not be null");
        }
        this.visibility = visibility;
        return this;
    }

    /** Files the bonus under these sets instead of every required set. */
    public BonusBuilder displayUnder(String... setIds) {
        // An empty list is rejected because leaving displaySets null already means filing under
        // every required set.
        if (setIds == null || setIds.length == 0) {
            throw new IllegalArgumentException(
                    "displayUnder needs at least one set id; omit it to display under every required set");
        }
        List<String> ids = new ArrayList<>();
        for (String setId : setIds) {
            ids.add(SetBuilder.requireText(setId, "set id"));
        }
        // Replaces the ids from any earlier call instead of adding to them.
        this.displaySets = ids;
        return this;
    }

    /** Condition re-check interval in ticks; must be 1 or more. */
    public BonusBuilder conditionInterval(int ticks) {
        if (ticks < 1) {
            throw new IllegalArgumentException("condition interval must be 1 or more ticks");
        }
        this.conditionInterval = ticks;
        return this;
    }

    /**
     * A condition by kind id, for example {@code bonus("id").condition(
     * "setworks:health_above", kv("percent", "50"))}.
     */
    public BonusBuilder condition(String conditionKind, Map<String, String> params) {
        conditions.add(new ConditionSpec(SetBuilder.requireText(conditionKind, "condition kind"), params));
        return this;
    }

    /** A condition implemented in Java as an {@link ICondition}, stored under the given label. */
    public BonusBuilder condition(String label, ICondition condition) {
        if (condition == null) {
            throw new IllegalArgumentException("condition must not be null");
        }
        // A Java condition carries no parameters, so it gets an empty map and the label takes the
        // place of a kind id.
        conditions.add(new ConditionSpec(SetBuilder.requireText(label, "condition label"),
                new LinkedHashMap<>(), condition));
        return this;
    }

    /** An effect by kind id, for example {@code effect("setworks:lightning", kv())}. */
    public BonusBuilder effect(String effectKind, Map<String, String> params) {
        effects.add(new EffectSpec(SetBuilder.requireText(effectKind, "effect kind"), params));
        return this;
    }

    /**
     * Convenience for {@code setworks:attribute}.
     */
    public BonusBuilder attribute(String attribute, double amount, String operation) {
        // LinkedHashMap keeps the parameters in insertion order.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("attribute", SetBuilder.requireText(attribute, "attribute"));
        // The amount is stored as text, e.g. 0.10 becomes "0.1".
        params.put("amount", Double.toString(amount));
        params.put("operation", SetBuilder.requireText(operation, "operation"));
        return effect("setworks:attribute", params);
    }

    /** Convenience for {@code setworks:potion}. The level must be 1 or more. */
    public BonusBuilder potion(String potion, int level, boolean showParticles) {
        if (level < 1) {
            throw new IllegalArgumentException("potion level must be 1 or more");
        }
        Map<String, String> params = new LinkedHashMap<>();
        params.put("potion", SetBuilder.requireText(potion, "potion"));
        // Stored as text, e.g. level 2 becomes "2" and showParticles true becomes "true".
        params.put("level", Integer.toString(level));
        params.put("particles", Boolean.toString(showParticles));
        return effect("setworks:potion", params);
    }

    public BonusDefinition build() {
        return new BonusDefinition(id, requirements, conditions, effects,
                description, visibility, displaySets, conditionInterval);
    }
}
