/*
 * Holds effect kinds by id in registration order. register() reports each rejection as a
 * RegistrationResult error instead of throwing. The checks run in this order: a valid id, a
 * declared combination rule, not yet frozen, and no existing kind with that id. An invalid kind is
 * therefore reported as invalid even after the freeze. Lookups are not gated by the freeze.
 */
package com.veldemex.setworks.core.effect;

import com.veldemex.setworks.api.IEffectKind;
import com.veldemex.setworks.api.RegistrationResult;
import com.veldemex.setworks.core.definition.IdRules;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The effect kind table. Kinds must register before the freeze; registrations after it
 * are rejected.
 */
public final class EffectKindRegistry {

    /**
     * A linked map, so all() lists kinds in the order they were registered.
     */
    private final Map<String, IEffectKind> kinds = new LinkedHashMap<String, IEffectKind>();
    /**
     * Volatile, so a freeze made on one thread is seen by later isFrozen or register calls on
     * another.
     */
    private volatile boolean frozen;

    public RegistrationResult register(IEffectKind kind) {
        if (kind == null || kind.id() == null || !IdRules.isValid(kind.id())) {
            // A null kind is reported with the id "null".
            return RegistrationResult.error("effect kind id " + (kind == null ? "null" : kind.id())
                    + " is invalid; ids use lowercase letters, digits, and underscores, with an"
                    + " optional namespace: prefix");
        }
        if (kind.combinationRule() == null) {
            return RegistrationResult.error("effect kind " + kind.id()
                    + " declares no combination rule");
        }
        if (frozen) {
            return RegistrationResult.error("effect kinds are frozen; " + kind.id() + " was ignored");
        }
        // The first registrant of an id keeps it; the error names the class that already holds it.
        IEffectKind existing = kinds.get(kind.id());
        if (existing != null) {
            return RegistrationResult.error("effect kind " + kind.id()
                    + " is already registered by " + existing.getClass().getName());
        }
        kinds.put(kind.id(), kind);
        return RegistrationResult.ok();
    }

    public void freeze() {
        frozen = true;
    }

    public boolean isFrozen() {
        return frozen;
    }

    public boolean exists(String id) {
        return kinds.containsKey(id);
    }

    public IEffectKind get(String id) {
        return kinds.get(id);
    }

    /**
     * A read-only view backed by the map, in registration order.
     */
    public Collection<IEffectKind> all() {
        return Collections.unmodifiableCollection(kinds.values());
    }
}
