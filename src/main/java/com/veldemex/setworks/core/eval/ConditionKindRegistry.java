/*
 * Keeps condition kinds by id, in registration order, and accepts new ones through register until
 * freeze is called; exists, get and all then read that same map. register checks its cases in a
 * fixed order: a null kind or bad id first, then the freeze, then a duplicate id, so each
 * rejection reports the first problem found.
 */
package com.veldemex.setworks.core.eval;

import com.veldemex.setworks.api.IConditionKind;
import com.veldemex.setworks.api.RegistrationResult;
import com.veldemex.setworks.core.definition.IdRules;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Registry for the condition-kind seam ({@link IConditionKind}): kinds are
 * registered by id until the freeze closes registration, so a registered kind
 * never changes under a running evaluation.
 */
public final class ConditionKindRegistry {

    private final Map<String, IConditionKind> kinds = new LinkedHashMap<>();
    /**
     * Volatile, so a freeze written on one thread is seen by register on another.
     */
    private volatile boolean frozen;

    public RegistrationResult register(IConditionKind kind) {
        if (kind == null || kind.id() == null || !IdRules.isValid(kind.id())) {
            return RegistrationResult.error("condition kind id " + (kind == null ? "null" : kind.id())
                    + " is invalid; ids use lowercase letters, digits, and underscores, with an optional namespace: prefix");
        }
        if (frozen) {
            return RegistrationResult.error("condition kinds are frozen; " + kind.id() + " was ignored");
        }
        // The first registration of an id wins; a later kind with the same id is rejected, and the
        // message names the class already holding it.
        IConditionKind existing = kinds.get(kind.id());
        if (existing != null) {
            return RegistrationResult.error("condition kind " + kind.id() + " is already registered by "
                    + existing.getClass().getName());
        }
        kinds.put(kind.id(), kind);
        return RegistrationResult.ok();
    }

    public void freeze() {
        frozen = true;
    }

    public boolean exists(String id) {
        return kinds.containsKey(id);
    }

    public IConditionKind get(String id) {
        return kinds.get(id);
    }

    /**
     * A read-only view in registration order that callers cannot modify.
     */
    public Collection<IConditionKind> all() {
        return Collections.unmodifiableCollection(kinds.values());
    }
}
