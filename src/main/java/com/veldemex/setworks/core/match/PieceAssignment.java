package com.veldemex.setworks.core.match;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Assigns player slots to pieces of a {@link CompiledSet}. Pure logic, no Forge types.
 *
 * <p>The assignment is a maximum bipartite matching between pieces and slots, computed with Kuhn's augmenting-path
 * algorithm. Pieces are tried in declaration order and slots in candidate order, so the result is deterministic.
 */
public final class PieceAssignment
{
    private PieceAssignment()
    {
    }

    /**
     * Assigns each piece of the set a distinct slot from {@code candidates}. Every piece is matched with a different
     * slot, or left unmatched. As many pieces as possible are matched; augmentation only ever moves a piece onto
     * another slot it accepts.
     *
     * @param set        the set blueprint to assign for
     * @param candidates the player slots
     * @return for each matched piece, the slot it was assigned; unmatched pieces are absent
     */
    public static Map<String, SlotCandidate> assign(CompiledSet set, List<SlotCandidate> candidates)
    {
        final List<CompiledSet.Piece> pieces = set.pieces();
        final int pieceCount = pieces.size();
        final int slotCount = candidates.size();

        // With no pieces or no slots the result is an immutable empty map; otherwise it is a new
        // LinkedHashMap.
        if (pieceCount == 0 || slotCount == 0)
        {
            return Collections.emptyMap();
        }

        // For each piece the indices of the slots that piece may take, in slot order.
        final List<List<Integer>> options = new ArrayList<>(pieceCount);
        for (int p = 0; p < pieceCount; p++)
        {
            CompiledSet.Piece piece = pieces.get(p);
            List<Integer> own = new ArrayList<>();

            for (int s = 0; s < slotCount; s++)
            {
                SlotCandidate candidate = candidates.get(s);

                // A null or empty item can never fill a piece, so such a slot gets no option and
                // is never assigned.
                if (candidate.item() == null || candidate.item().isEmpty())
                {
                    continue;
                }

                // A piece may take a slot only if both the location and the item fit.
                if (piece.acceptsLocation(candidate.locationId()) && piece.matches(candidate.item()))
                {
                    own.add(s);
                }
            }

            options.add(own);
        }

        // matchSlot[s] is the piece index currently holding slot s, or -1. Each piece claims at most one slot.
        final int[] matchSlot = new int[slotCount];
        Arrays.fill(matchSlot, -1);

        for (int p = 0; p < pieceCount; p++)
        {
            // A fresh visited array per piece lets each search retry slots placed earlier, yet
            // tries each slot at most once per search, so recursion depth stays within slotCount.
            boolean[] visited = new boolean[slotCount];
            augment(p, options, matchSlot, visited);
        }

        // Invert the slot -> piece map into piece -> slot.
        final Map<String, SlotCandidate> assignment = new LinkedHashMap<>();
        final SlotCandidate[] pieceSlot = new SlotCandidate[pieceCount];

        // Each piece holds at most one slot, so no two slots write the same pieceSlot entry.
        for (int s = 0; s < slotCount; s++)
        {
            if (matchSlot[s] >= 0)
            {
                pieceSlot[matchSlot[s]] = candidates.get(s);
            }
        }

        // Walking by piece index keeps the map in declaration order. If two pieces share a name,
        // the later put replaces the earlier one.
        for (int p = 0; p < pieceCount; p++)
        {
            if (pieceSlot[p] != null)
            {
                assignment.put(pieces.get(p).name(), pieceSlot[p]);
            }
        }

        return assignment;
    }

    /**
     * Kuhn's augmenting-path step: tries to give piece {@code p} a slot, re-seating earlier pieces onto their other
     * slots if that keeps everyone matched.
     */
    private static boolean augment(int p, List<List<Integer>> options, int[] matchSlot, boolean[] visited)
    {
        for (int s : options.get(p))
        {
            if (visited[s])
            {
                continue;
            }

            // Marked before recursing, so a displaced holder cannot try to take this same slot
            // back and loop.
            visited[s] = true;

            // The slot is free, or its current holder moves to one of its other slots.
            if (matchSlot[s] < 0 || augment(matchSlot[s], options, matchSlot, visited))
            {
                // Written only after the chain of moves has succeeded. A failed search writes
                // nothing, so earlier pieces keep their slots.
                matchSlot[s] = p;
                return true;
            }
        }

        // The piece stays unmatched, and the matched count never shrinks.
        return false;
    }
}
