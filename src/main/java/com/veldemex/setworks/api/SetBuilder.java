package com.veldemex.setworks.api;

import com.veldemex.setworks.api.definition.PieceDefinition;
import com.veldemex.setworks.api.definition.SetDefinition;

import java.util.ArrayList;
import java.util.List;

/**
 * Fluent builder for a set definition.
 *
 * <pre>
 * SetBuilder set = SetBuilder.set("tutorial:hero")
 *         .displayName("Hero").thresholdMode(ThresholdMode.CUMULATIVE)
 *         .armor(ItemFilter.item("tutorial:hero_helmet"),
 *                ItemFilter.item("tutorial:hero_chestplate"),
 *                ItemFilter.item("tutorial:hero_leggings"),
 *                ItemFilter.item("tutorial:hero_boots"))
 *         .piece(PieceBuilder.piece("sword")
 *                 .accept(ItemFilter.item("tutorial:hero_sword"))
 *                 .at("setworks:offhand"));
 * </pre>
 */
public final class SetBuilder {

    private final String id;
    private String displayName;
    private ThresholdMode thresholdMode = ThresholdMode.CUMULATIVE;
    private final List<PieceDefinition> pieces = new ArrayList<>();

    private SetBuilder(String id) {
        this.id = requireText(id, "set id");
        // Display name defaults to the id given to the factory.
        this.displayName = id;
    }

    /** Starts a set with the given id. */
    public static SetBuilder set(String id) {
        return new SetBuilder(id);
    }

    /**
     * Human-readable name. Optional - defaults to the id.
     */
    public SetBuilder displayName(String displayName) {
        // Trimmed and must be non-blank; a blank name fails instead of falling back to the id.
        this.displayName = requireText(displayName, "display name");
        return this;
    }

    /** Cumulative by default; see {@link ThresholdMode}. */
    public SetBuilder thresholdMode(ThresholdMode mode) {
        if (mode == null) {
            throw new IllegalArgumentException("threshold mode must not be null");
        }
        this.thresholdMode = mode;
        return this;
    }

    /** Builds and adds a piece, in call order. */
    public SetBuilder piece(PieceBuilder piece) {
        // The piece is built at this call, so pieces keep the order of the piece calls.
        pieces.add(piece.build());
        return this;
    }

    /**
     * The common full armor set in one call: one single-location piece per
     * slot (head, chest, legs, feet), in that order.
     */
    public SetBuilder armor(ItemFilter head, ItemFilter chest, ItemFilter legs, ItemFilter feet) {
        // Each piece accepts one filter at one location named after its slot; a null filter throws
        // IllegalArgumentException from accept.
        piece(PieceBuilder.piece("head").accept(head).at("head"));
        piece(PieceBuilder.piece("chest").accept(chest).at("chest"));
        piece(PieceBuilder.piece("legs").accept(legs).at("legs"));
        piece(PieceBuilder.piece("feet").accept(feet).at("feet"));
        return this;
    }

    public SetDefinition build() {
        return new SetDefinition(id, displayName, thresholdMode, pieces);
    }

    /**
     * Package-private so the other builders in this package share it. Null or whitespace-only text
     * fails; otherwise the trimmed text is returned.
     */
    static String requireText(String text, String what) {
        if (text == null || text.trim().isEmpty()) {
            throw new IllegalArgumentException(what + " must not be empty");
        }
        return text.trim();
    }
}
