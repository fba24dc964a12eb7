package com.veldemex.setworks.api;

import com.veldemex.setworks.api.definition.PieceDefinition;

import java.util.ArrayList;
import java.util.List;

/**
 * Fluent builder for a set piece.
 *
 * <pre>
 * PieceBuilder.piece("sword").accept(ItemFilter.item("tutorial:hero_sword")).at("setworks:offhand")
 * </pre>
 */
public final class PieceBuilder {

    private final String name;
    private final List<ItemFilter> alternatives = new ArrayList<>();
    private final List<String> locations = new ArrayList<>();

    private PieceBuilder(String name) {
        this.name = SetBuilder.requireText(name, "piece name");
    }

    /** Starts a piece with the given name. */
    public static PieceBuilder piece(String name) {
        return new PieceBuilder(name);
    }

    /** Another acceptable item for this piece; duplicates are ignored. */
    public PieceBuilder accept(ItemFilter filter) {
        if (filter == null) {
            throw new IllegalArgumentException("filter must not be null");
        }
        // Uses ItemFilter.equals, so equal filters built separately count once, and the first one
        // added keeps its place.
        if (!alternatives.contains(filter)) {
            alternatives.add(filter);
        }
        return this;
    }

    /** Convenience for a plain {@link ItemFilter#item(String)} alternative. */
    public PieceBuilder accept(String itemId) {
        return accept(ItemFilter.item(itemId));
    }

    /**
     * An equipment location the piece accepts. Repeat for multiple locations;
     * duplicates are ignored.
     */
    public PieceBuilder at(String locationId) {
        String id = SetBuilder.requireText(locationId, "location id");
        // The id is trimmed before the duplicate check, so " head" and "head" are kept once.
        if (!locations.contains(id)) {
            locations.add(id);
        }
        return this;
    }

    public PieceDefinition build() {
        return new PieceDefinition(name, alternatives, locations);
    }
}
