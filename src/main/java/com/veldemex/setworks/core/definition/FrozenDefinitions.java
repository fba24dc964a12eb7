/*
 * Holds the outcome of a freeze: copies of the set and bonus entry maps in insertion order,
 * wrapped read-only, plus two indexes built once in the constructor from enabled entries only, one
 * mapping set ids to the bonuses requiring them and one collecting piece locations. Id lookups
 * hide disabled definitions, while the entry accessors and the all* collections return them with
 * their flag. enabledSets and the counts scan the entries on each call.
 */
package com.veldemex.setworks.core.definition;

import com.veldemex.setworks.api.DefinitionSource;
import com.veldemex.setworks.api.definition.BonusDefinition;
import com.veldemex.setworks.api.definition.PieceDefinition;
import com.veldemex.setworks.api.definition.SetDefinition;
import com.veldemex.setworks.api.definition.SetRequirement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The frozen definition set: every accepted definition with its enabled
 * flag, plus indexes over the enabled ones.
 *
 * <p>Disabled definitions are kept, so callers can see what loaded and what
 * was disabled.</p>
 */
public final class FrozenDefinitions
{
    private final Map<String, Entry<SetDefinition>> sets;
    private final Map<String, Entry<BonusDefinition>> bonuses;
    /**
     * Keys are enabled set ids only; a bonus is listed under each enabled set it requires.
     */
    private final Map<String, List<BonusDefinition>> bonusesBySet;
    /**
     * In first-seen order across enabled sets and their pieces.
     */
    private final Set<String> referencedLocations;

    /** A definition with its accepted enabled flag. */
    public static final class Entry<T>
    {
        private final T definition;
        private final DefinitionSource source;
        private final boolean enabled;

        Entry(T definition, DefinitionSource source, boolean enabled)
        {
            this.definition = definition;
            this.source = source;
            this.enabled = enabled;
        }

        public T definition()
        {
            return this.definition;
        }

        public DefinitionSource source()
        {
            return this.source;
        }

        public boolean enabled()
        {
            return this.enabled;
        }
    }

    /**
     * Package-private, so instances come from DefinitionRegistry.freeze or empty().
     */
    FrozenDefinitions(Map<String, Entry<SetDefinition>> sets, Map<String, Entry<BonusDefinition>> bonuses)
    {
        // Copied, so later changes to the caller's maps do not show here.
        this.sets = Collections.unmodifiableMap(new LinkedHashMap<>(sets));
        this.bonuses = Collections.unmodifiableMap(new LinkedHashMap<>(bonuses));

        Map<String, List<BonusDefinition>> bySet = new LinkedHashMap<>();
        Set<String> locations = new LinkedHashSet<>();

        for (Entry<SetDefinition> entry : this.sets.values())
        {
            if (!entry.enabled)
            {
                continue;
            }

            // Only enabled sets get a list; requirements that name disabled or unknown sets find
            // no list below and are skipped.
            bySet.put(entry.definition.id(), new ArrayList<>());

            for (int i = 0; i < entry.definition.pieces().size(); i++)
            {
                locations.addAll(entry.definition.pieces().get(i).locations());
            }
        }

        // An enabled bonus requiring enabled s1 and disabled s2 is indexed under s1 only.
        for (Entry<BonusDefinition> entry : this.bonuses.values())
        {
            if (!entry.enabled)
            {
                continue;
            }

            for (SetRequirement requirement : entry.definition.requirements())
            {
                List<BonusDefinition> list = bySet.get(requirement.setId());

                if (list != null)
                {
                    list.add(entry.definition);
                }
            }
        }

        for (Map.Entry<String, List<BonusDefinition>> e : bySet.entrySet())
        {
            // Replacing an entry's value is not a structural change, so it is allowed during
            // iteration.
            e.setValue(Collections.unmodifiableList(e.getValue()));
        }

        this.bonusesBySet = Collections.unmodifiableMap(bySet);
        this.referencedLocations = Collections.unmodifiableSet(locations);
    }

    /** A definition set with no entries. */
    public static FrozenDefinitions empty()
    {
        return new FrozenDefinitions(new LinkedHashMap<>(), new LinkedHashMap<>());
    }

    public Collection<Entry<SetDefinition>> allSets()
    {
        // A read-only view that includes disabled entries.
        return this.sets.values();
    }

    public Collection<Entry<BonusDefinition>> allBonuses()
    {
        return this.bonuses.values();
    }

    public List<SetDefinition> enabledSets()
    {
        // A new list on each call, so callers may change it.
        List<SetDefinition> result = new ArrayList<>();

        for (Entry<SetDefinition> entry : this.sets.values())
        {
            if (entry.enabled)
            {
                result.add(entry.definition);
            }
        }

        return result;
    }

    /** An enabled set by id, or null if missing or disabled. */
    public SetDefinition set(String id)
    {
        Entry<SetDefinition> entry = this.sets.get(id);
        return entry == null || !entry.enabled ? null : entry.definition;
    }

    /** An enabled bonus by id, or null if missing or disabled. */
    public BonusDefinition bonus(String id)
    {
        Entry<BonusDefinition> entry = this.bonuses.get(id);
        return entry == null || !entry.enabled ? null : entry.definition;
    }

    /** The raw entry regardless of enablement. */
    public Entry<SetDefinition> setEntry(String id)
    {
        // Returns null for an unknown id; disabled entries are returned with their flag.
        return this.sets.get(id);
    }

    public Entry<BonusDefinition> bonusEntry(String id)
    {
        return this.bonuses.get(id);
    }

    /** Enabled bonuses that declare a requirement on the given enabled set. */
    public List<BonusDefinition> bonusesRequiring(String setId)
    {
        List<BonusDefinition> list = this.bonusesBySet.get(setId);
        // Empty for unknown or disabled sets, because only enabled sets are keys.
        return list == null ? Collections.emptyList() : list;
    }

    /** Every location id used by an enabled set's pieces. */
    public Set<String> referencedLocations()
    {
        return this.referencedLocations;
    }

    /** Number of enabled sets. */
    public int enabledSetCount()
    {
        // Builds the full list just to count it.
        return enabledSets().size();
    }

    public int enabledBonusCount()
    {
        int count = 0;

        // Scans all entries each call, because no count is stored.
        for (Entry<BonusDefinition> entry : this.bonuses.values())
        {
            if (entry.enabled)
            {
                count++;
            }
        }

        return count;
    }
}
