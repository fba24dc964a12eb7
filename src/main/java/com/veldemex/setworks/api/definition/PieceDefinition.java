package com.veldemex.setworks.api.definition;

import com.veldemex.setworks.api.ItemFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** One piece: alternative item filters and the location ids it may occupy; immutable. */
public final class PieceDefinition {

    private final String name;
    /** Alternatives in declaration order. */
    private final List<ItemFilter> alternatives;
    /** Location ids, in declaration order. */
    private final List<String> locations;

    public PieceDefinition(String name, List<ItemFilter> alternatives, List<String> locations) {
        this.name = name;
        // Both lists are copied; passing null for either throws NullPointerException.
        this.alternatives = Collections.unmodifiableList(new ArrayList<ItemFilter>(alternatives));
        this.locations = Collections.unmodifiableList(new ArrayList<String>(locations));
    }

    public String name() {
        return name;
    }

    public List<ItemFilter> alternatives() {
        return alternatives;
    }

    public List<String> locations() {
        return locations;
    }

    /** A copy carrying extra alternatives, skipping ones already present. */
    public PieceDefinition withAlternatives(List<ItemFilter> more) {
        // Duplicate checks use ItemFilter.equals, and duplicates inside "more" itself are also
        // skipped. Example: [a] plus [b, a, b] gives [a, b].
        List<ItemFilter> all = new ArrayList<ItemFilter>(alternatives);
        for (ItemFilter filter : more)
            if (!all.contains(filter))
                all.add(filter);
        // Name and locations carry over unchanged.
        return new PieceDefinition(name, all, locations);
    }
}
