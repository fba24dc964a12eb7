/*
 * Wraps a SetDefinition with each piece's item filters compiled to ItemPredicates. It also
 * precomputes the union of piece locations, which CompiledDefinitions uses to index sets by
 * location. A piece matches an item if any of its alternatives does, and the set mentions an item
 * if any piece matches, whatever the location.
 */
package com.veldemex.setworks.core.match;

import com.veldemex.setworks.api.ItemFilter;
import com.veldemex.setworks.api.definition.PieceDefinition;
import com.veldemex.setworks.api.definition.SetDefinition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * One set with its piece predicates compiled.
 *
 * <p>Pieces keep their definition order.
 */
public final class CompiledSet
{
    /**
     * Pairs a piece definition with one predicate per alternative, in alternative order.
     */
    public static final class Piece
    {
        private final PieceDefinition definition;
        private final List<ItemPredicate> predicates;

        Piece(PieceDefinition definition)
        {
            this.definition = definition;
            List<ItemPredicate> list = new ArrayList<ItemPredicate>();
            // Compiling can throw IllegalArgumentException for bad exact-NBT text, which
            // propagates out of the set's constructor.
            for (ItemFilter filter : definition.alternatives()) list.add(ItemPredicate.compile(filter));
            this.predicates = Collections.unmodifiableList(list);
        }

        public String name()
        {
            return definition.name();
        }

        public PieceDefinition definition()
        {
            return definition;
        }

        public boolean acceptsLocation(String locationId)
        {
            // Asks the definition's location collection on each call; it is not copied here.
            return definition.locations().contains(locationId);
        }

        public boolean matches(ItemView item)
        {
            for (ItemPredicate predicate : predicates)
                if (predicate.matches(item)) return true;
            return false;
        }
    }

    private final SetDefinition definition;
    private final List<Piece> pieces;
    /** Union of every piece's {@code locations}: everywhere this set can draw from. */
    private final Set<String> locations;

    public CompiledSet(SetDefinition definition)
    {
        this.definition = definition;
        List<Piece> list = new ArrayList<Piece>();
        Set<String> locationIds = new LinkedHashSet<String>();
        for (PieceDefinition piece : definition.pieces())
        {
            list.add(new Piece(piece));
            // The LinkedHashSet keeps first-seen order across pieces and drops duplicates; for
            // example, pieces on [head] and [head, chest] yield [head, chest].
            locationIds.addAll(piece.locations());
        }
        this.pieces = Collections.unmodifiableList(list);
        this.locations = Collections.unmodifiableSet(locationIds);
    }

    public SetDefinition definition()
    {
        return definition;
    }

    public String id()
    {
        return definition.id();
    }

    public List<Piece> pieces()
    {
        return pieces;
    }

    public Set<String> locations()
    {
        return locations;
    }

    /** Whether any piece of this set accepts this item. */
    public boolean mentions(ItemView item)
    {
        for (Piece piece : pieces)
            if (piece.matches(item)) return true;
        return false;
    }
}
