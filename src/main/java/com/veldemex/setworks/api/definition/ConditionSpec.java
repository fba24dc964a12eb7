package com.veldemex.setworks.api.definition;

import com.veldemex.setworks.api.ICondition;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** A condition clause: a kind id with parameters, optionally a prebuilt instance. */
public final class ConditionSpec {

    private final String kindId;
    private final Map<String, String> params;
    /** Set when a script hands over a prebuilt condition instance. */
    private final ICondition instance;

    public ConditionSpec(String kindId, Map<String, String> params) {
        // A spec with no prebuilt instance; instance() returns null.
        this(kindId, params, null);
    }

    public ConditionSpec(String kindId, Map<String, String> params, ICondition instance) {
        this.kindId = kindId;
        // The LinkedHashMap copy keeps the caller's insertion order, which toString shows. Null
        // params throw NullPointerException.
        this.params = Collections.unmodifiableMap(new LinkedHashMap<String, String>(params));
        this.instance = instance;
    }

    public String kindId() {
        return kindId;
    }

    public Map<String, String> params() {
        return params;
    }

    /** The prebuilt instance, or null for a spec built from parameters only. */
    public ICondition instance() {
        return instance;
    }

    @Override
    public String toString() {
        // Example: kind "health" with {min=5} prints "health{min=5}".
        return kindId + params;
    }
}
