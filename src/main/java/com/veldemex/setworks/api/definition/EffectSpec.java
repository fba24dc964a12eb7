/*
 * Immutable effect clause pairing a kind id with string parameters, which callers read whole or
 * one key at a time.
 */
package com.veldemex.setworks.api.definition;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** An effect clause: a kind id with parameters. */
public final class EffectSpec {

    private final String kindId;
    private final Map<String, String> params;

    public EffectSpec(String kindId, Map<String, String> params) {
        this.kindId = kindId;
        // Copied into a LinkedHashMap, so later changes to the caller's map do not show here and
        // keys keep the caller's iteration order.
        this.params = Collections.unmodifiableMap(new LinkedHashMap<String, String>(params));
    }

    public String kindId() {
        return kindId;
    }

    public Map<String, String> params() {
        return params;
    }

    /**
     * Null when the key is absent.
     */
    public String param(String key) {
        return params.get(key);
    }

    @Override
    public String toString() {
        return kindId + params;
    }
}
