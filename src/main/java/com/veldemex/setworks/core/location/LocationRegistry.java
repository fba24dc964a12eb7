/*
 * Holds locations by id in insertion order. register checks for a usable id, then the frozen flag,
 * then duplicates, and reports each refusal as an error result instead of throwing. After freeze,
 * lookups still work but nothing more can be added.
 */
package com.veldemex.setworks.core.location;

import com.veldemex.setworks.api.ILocation;
import com.veldemex.setworks.api.RegistrationResult;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The id-keyed set of {@link ILocation}s.
 *
 * <p>First registration wins, and {@link #freeze()} rejects any further
 * registration.
 */
public final class LocationRegistry
{
    private final Map<String, ILocation> locations = new LinkedHashMap<String, ILocation>();
    /**
     * Volatile, so a freeze on one thread is seen by register calls on others.
     */
    private volatile boolean frozen;

    public RegistrationResult register(ILocation location)
    {
        // Checked before frozen, so a location with no id gets the id error even after freezing.
        if (location == null || location.id() == null || location.id().trim().isEmpty())
            return RegistrationResult.error("location has no id");
        if (frozen)
            return RegistrationResult.error("locations are frozen; " + location.id() + " was ignored");
        ILocation existing = locations.get(location.id());
        // The earlier entry stays; the error names its source through describe().
        if (existing != null)
            return RegistrationResult.error("location " + location.id()
                    + " is already registered by " + existing.source().describe());
        locations.put(location.id(), location);
        return RegistrationResult.ok();
    }

    public void freeze()
    {
        frozen = true;
    }

    public boolean exists(String id)
    {
        return locations.containsKey(id);
    }

    public ILocation get(String id)
    {
        return locations.get(id);
    }

    /** Registration order. */
    public Collection<ILocation> all()
    {
        // A read-only live view, not a copy, so registrations made before freezing show up in
        // views obtained earlier.
        return Collections.unmodifiableCollection(locations.values());
    }

    public Collection<String> ids()
    {
        return Collections.unmodifiableCollection(locations.keySet());
    }
}
