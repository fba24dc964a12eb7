package com.veldemex.setworks.core.definition;

import com.veldemex.setworks.api.definition.ConditionSpec;
import com.veldemex.setworks.api.definition.EffectSpec;

/**
 * A read-only view of the environment used to validate one load.
 */
public interface ValidationContext {

    /** True if an item with this registry id is registered. */
    boolean itemExists(String registryId);

    /** True if an ore dictionary name has at least one registered item. */
    boolean oreHasEntries(String oreName);

    /** True if a location with this id exists. */
    boolean locationExists(String locationId);

    /** True if an effect kind with this id exists. */
    boolean effectKindExists(String kindId);

    /** The kind's parameter validation problem, or null. */
    String effectProblem(EffectSpec effect);

    /** True if a condition kind with this id exists. */
    boolean conditionKindExists(String kindId);

    /** The condition kind's parameter validation problem, or null. */
    String conditionProblem(ConditionSpec condition);

    /** True if the string parses under the exact NBT matching grammar. */
    boolean exactNbtParses(String text);
}
