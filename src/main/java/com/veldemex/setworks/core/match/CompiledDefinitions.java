/*
 * Builds, in one constructor pass over a FrozenDefinitions, the indexes the matcher reads:
 * compiled sets by id, each location id mapped to the sets that draw from it, each set id mapped
 * to the bonuses whose requirements name it, and enabled bonuses by id. Every map is wrapped
 * unmodifiable once built. For an unknown key, set and bonus return null, and bonusesRequiring and
 * setsReferencing return an empty list.
 */
package com.veldemex.setworks.core.match;

import com.veldemex.setworks.api.definition.BonusDefinition;
import com.veldemex.setworks.api.definition.SetDefinition;
import com.veldemex.setworks.api.definition.SetRequirement;
import com.veldemex.setworks.core.definition.FrozenDefinitions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Everything the matcher needs, in one immutable bundle.
 *
 * <p>Sets and bonuses are stored in definition order, and only enabled ones
 * are included.
 */
public final class CompiledDefinitions
{
    private final Map<String, CompiledSet> sets;
    private final Map<String, List<BonusDefinition>> bonusesBySet;
    /** Which sets a location id can possibly contribute to. */
    private final Map<String, List<String>> setsByLocation;
    private final Set<String> referencedLocations;
    private final List<BonusDefinition> bonuses;
    private final Map<String, BonusDefinition> bonusesById;

    public CompiledDefinitions(FrozenDefinitions frozen)
    {
        Map<String, CompiledSet> compiled = new LinkedHashMap<String, CompiledSet>();
        Map<String, List<String>> byLocation = new LinkedHashMap<String, List<String>>();
        // Only enabled sets are compiled. CompiledSet compiles each piece's filters here, so
        // invalid exact-NBT text surfaces as IllegalArgumentException from this constructor.
        for (SetDefinition set : frozen.enabledSets())
        {
            CompiledSet compiledSet = new CompiledSet(set);
                    compiled.put(set.id(), compiledSet);
            // compiledSet.locations() has no duplicates, so a set appears at most once in each
            // location's list even when several of its pieces share a location.
            for (String location : compiledSet.locations())
            {
                List<String> list = byLocation.get(location);
                if (list == null)
                {
                    list = new ArrayList<String>();
                    byLocation.put(location, list);
                }
                list.add(set.id());
            }
        }

        Map<String, List<BonusDefinition>> bySet = new LinkedHashMap<String, List<BonusDefinition>>();
        List<BonusDefinition> all = new ArrayList<BonusDefinition>();
        for (FrozenDefinitions.Entry<BonusDefinition> entry : frozen.allBonuses())
        {
            // Disabled bonuses are skipped. Enabled ones are kept and filed under every set id
            // their requirements name, even one with no enabled set.
            if (!entry.enabled()) continue;
            all.add(entry.definition());
            // A bonus naming the same set in two requirements is added twice to that set's list.
            for (SetRequirement requirement : entry.definition().requirements())
            {
                List<BonusDefinition> list = bySet.get(requirement.setId());
                if (list == null)
                {
                    list = new ArrayList<BonusDefinition>();
                    bySet.put(requirement.setId(), list);
                }
                list.add(entry.definition());
            }
        }

        this.sets = Collections.unmodifiableMap(compiled);
        this.bonusesBySet = Collections.unmodifiableMap(bySet);
        this.setsByLocation = Collections.unmodifiableMap(byLocation);
        // A location is present only if at least one piece of an enabled set lists it; the copy
        // keeps the order in which locations were first seen.
        this.referencedLocations = Collections.unmodifiableSet(new LinkedHashSet<String>(byLocation.keySet()));
        this.bonuses = Collections.unmodifiableList(all);
        Map<String, BonusDefinition> byId = new LinkedHashMap<String, BonusDefinition>();
        // If two enabled bonuses share an id, the later one replaces the earlier here, while both
        // stay in bonuses().
        for (BonusDefinition bonus : all) byId.put(bonus.id(), bonus);
        this.bonusesById = Collections.unmodifiableMap(byId);
    }

    /** A bundle with no sets and no bonuses. */
    public static CompiledDefinitions empty()
    {
        return new CompiledDefinitions(FrozenDefinitions.empty());
    }

    public Collection<CompiledSet> sets()
    {
        // Values of the unmodifiable map, in definition order.
        return sets.values();
    }

    public CompiledSet set(String id)
    {
        return sets.get(id);
    }

    public List<BonusDefinition> bonuses()
    {
        return bonuses;
    }

    public BonusDefinition bonus(String id)
    {
        return bonusesById.get(id);
    }

    /** Bonuses with a requirement referencing {@code setId}. */
    public List<BonusDefinition> bonusesRequiring(String setId)
    {
        List<BonusDefinition> list = bonusesBySet.get(setId);
        return list == null ? Collections.<BonusDefinition>emptyList() : list;
    }

    /** Sets that can draw pieces from {@code locationId}. */
    public List<String> setsReferencing(String locationId)
    {
        List<String> list = setsByLocation.get(locationId);
        return list == null ? Collections.<String>emptyList() : list;
    }

    /** Location ids that any enabled set references. */
    public Set<String> referencedLocations()
    {
        return referencedLocations;
    }

    /** Which enabled sets this item can possibly belong to, by definition order. */
    public List<String> setsMentioning(ItemView item)
    {
        List<String> result = new ArrayList<String>();
        // Checks every set's piece predicates on each call; nothing is cached.
        for (CompiledSet set : sets.values())
            if (set.mentions(item)) result.add(set.id());
        return result;
    }
}
