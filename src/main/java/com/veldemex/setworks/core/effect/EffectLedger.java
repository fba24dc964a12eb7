package com.veldemex.setworks.core.effect;

import com.veldemex.setworks.api.definition.BonusDefinition;
import com.veldemex.setworks.api.definition.EffectSpec;
import com.veldemex.setworks.core.definition.FrozenDefinitions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * In-memory bookkeeping of effect instances: every instance of every enabled bonus,
 * which of them are applied per player, and the last failure per player and instance.
 */
public final class EffectLedger {

    /**
     * One statically-known effect instance: its id, the bonus that owns it, its
     * position in that bonus and what it is.
     */
    public static final class Instance {
        private final String id;
        private final String bonusId;
        private final int index;
        private final EffectSpec spec;

        Instance(String id, String bonusId, int index, EffectSpec spec) {
            this.id = id;
            this.bonusId = bonusId;
            this.index = index;
            this.spec = spec;
        }

        public String id() { return id; }
        public String bonusId() { return bonusId; }
        public int index() { return index; }
        public EffectSpec spec() { return spec; }
        public String kindId() { return spec.kindId(); }

        @Override public String toString() { return id; }
    }

    /**
     * Keyed by bonus id in definition order. Only enabled bonuses are here, so instancesOf returns
     * an empty list for a disabled or unknown id.
     */
    private final Map<String, List<Instance>> byBonus = new LinkedHashMap<String, List<Instance>>();
    private final List<Instance> all = new ArrayList<>();
    /**
     * Per player, the applied instances keyed by instance id. The inner LinkedHashMap keeps apply
     * order, which applied() and clear() return.
     */
    private final Map<UUID, Map<String, Instance>> applied = new HashMap<UUID, Map<String, Instance>>();
    private final Map<UUID, Map<String, String>> failed = new HashMap<UUID, Map<String, String>>();

    public EffectLedger(FrozenDefinitions definitions) {
        // Instance ids are built from the set id of the bonus's first requirement,
        // the bonus id and the effect's position.
        for (FrozenDefinitions.Entry<BonusDefinition> entry : definitions.allBonuses()) {
            if (!entry.enabled()) {
                continue;
            }
            BonusDefinition bonus = entry.definition();
            List<Instance> instances = new ArrayList<>();
            // Every enabled bonus needs at least one requirement; with none, get(0) throws and
            // construction fails.
            String setId = bonus.requirements().get(0).setId();
            int index = 0;
            for (EffectSpec spec : bonus.effects()) {
                Instance instance = new Instance(EffectIds.instanceId(setId, bonus.id(), index), bonus.id(), index, spec);
                instances.add(instance);
                all.add(instance);
                index++;
            }
            // If a bonus id appears twice, this put replaces the earlier list, while all keeps the
            // instances from both.
            byBonus.put(bonus.id(), Collections.unmodifiableList(instances));
        }
    }

    public List<Instance> instancesOf(String bonusId) {
        List<Instance> instances = byBonus.get(bonusId);
        return instances == null ? Collections.<Instance>emptyList() : instances;
    }

    public List<Instance> allInstances() {
        return Collections.unmodifiableList(all);
    }

    /** Marks each of the bonus's effects active for the player; returns the newly applied ones. */
    public List<Instance> activate(UUID player, String bonusId) {
        Map<String, Instance> records = applied.get(player);
        if (records == null) {
            records = new LinkedHashMap<String, Instance>();
            applied.put(player, records);
        }
        List<Instance> fresh = new ArrayList<>();
        for (Instance instance : instancesOf(bonusId)) {
            // put returns null only for an instance that was not already applied. Re-activating a
            // bonus therefore returns none of its applied effects, and only fresh ones have their
            // failure cleared.
            if (records.put(instance.id(), instance) == null) {
                fresh.add(instance);
                clearFailure(player, instance.id());
            }
        }
        return fresh;
    }

    /** Marks each of the bonus's effects inactive for the player; returns the ones removed. */
    public List<Instance> deactivate(UUID player, String bonusId) {
        Map<String, Instance> records = applied.get(player);
        List<Instance> gone = new ArrayList<>();
        for (Instance instance : instancesOf(bonusId)) {
            if (records != null && records.remove(instance.id()) != null) {
                gone.add(instance);
            }
            // Failures are cleared even for instances that were not applied, such as ones
            // markFailed had already removed, so an ended bonus leaves no failure behind.
            clearFailure(player, instance.id());
        }
        return gone;
    }

    public boolean isApplied(UUID player, String instanceId) {
        Map<String, Instance> records = applied.get(player);
        return records != null && records.containsKey(instanceId);
    }

    public Collection<Instance> applied(UUID player) {
        Map<String, Instance> records = applied.get(player);
        // This is a live view of the player's map, not a copy. Changing the map while iterating
        // the view throws ConcurrentModificationException.
        return records == null ? Collections.<Instance>emptyList() : Collections.unmodifiableCollection(records.values());
    }

    /** Records a per-effect failure; the instance is no longer considered applied. */
    public void markFailed(UUID player, Instance instance, String message) {
        Map<String, Instance> records = applied.get(player);
        if (records != null) {
            records.remove(instance.id());
        }
        Map<String, String> failures = failed.get(player);
        if (failures == null) {
            failures = new LinkedHashMap<String, String>();
            failed.put(player, failures);
        }
        failures.put(instance.id(), message == null ? "unknown error" : message);
    }

    public String failure(UUID player, String instanceId) {
        Map<String, String> failures = failed.get(player);
        return failures == null ? null : failures.get(instanceId);
    }

    /** Drops all of a player's bookkeeping (logout) and returns what was applied. */
    public List<Instance> clear(UUID player) {
        Map<String, Instance> records = applied.remove(player);
        failed.remove(player);
        // Copied so the caller gets a plain list of what was applied, in apply order.
        return records == null ? Collections.<Instance>emptyList() : new ArrayList<>(records.values());
    }

    /**
     * A player whose bonuses were all deactivated keeps an empty map and is still counted; only
     * clear removes the entry.
     */
    public int playerCount() {
        return applied.size();
    }

    private void clearFailure(UUID player, String instanceId) {
        Map<String, String> failures = failed.get(player);
        if (failures != null) {
            failures.remove(instanceId);
        }
    }
}
