package com.veldemex.setworks.client;

import com.veldemex.setworks.core.match.ItemPredicate;
import com.veldemex.setworks.core.match.ItemStackView;
import com.veldemex.setworks.core.match.ItemView;
import com.veldemex.setworks.network.DisplaySnapshot;
import com.veldemex.setworks.network.DisplayState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.item.ItemStack;

/**
 * Client-side holder of the last DisplaySnapshot, DisplayState, and the
 * compiled predicates of each piece alternative in the snapshot. Set
 * membership of a hovered stack is resolved by running those predicates,
 * compiled from the filters the server sent.
 * <p>
 * A snapshot replaces everything; discoveries merge into it. An instance not
 * fed any of this resolves nothing.
 */
public final class ClientStore {

    private static final ClientStore INSTANCE = new ClientStore();

    public static ClientStore get() {
        return INSTANCE;
    }

    private DisplaySnapshot snapshot = DisplaySnapshot.empty();
    private DisplayState state = DisplayState.empty();
    /** setId in snapshot order to every piece alternative's compiled predicate, in piece order. */
    private Map<String, List<ItemPredicate>> predicatesBySet = Collections.emptyMap();

    ClientStore() {
    }

    /** A full snapshot: replaces the stored one and recompiles the predicates. */
    public void acceptSnapshot(DisplaySnapshot received) {
        // Built in a fresh map and swapped in at the end, so readers never see a half-built map.
        // LinkedHashMap keeps snapshot set order, which setsOf results follow.
        Map<String, List<ItemPredicate>> compiled = new LinkedHashMap<>();
        for (DisplaySnapshot.SetDisplay set : received.sets()) {
            List<ItemPredicate> predicates = new ArrayList<>();
            for (DisplaySnapshot.PieceDisplay piece : set.pieces()) {
                for (DisplaySnapshot.AlternativeDisplay alternative : piece.alternatives()) {
                    // The alternatives of every piece go into one flat list; a stack is in the set
                    // when any one of them matches.
                    predicates.add(ItemPredicate.compile(alternative.filter()));
                }
            }
            compiled.put(set.id(), predicates);
        }
        // Predicates are swapped in before the snapshot they came from.
        predicatesBySet = compiled;
        snapshot = received;
    }

    /** A fresh piece and bonus state. */
    public void acceptState(DisplayState received) {
        state = received;
    }

    /** Discovered bonuses merge into the snapshot; re-sent bonuses replace their old copy. */
    public void acceptDiscovery(DisplaySnapshot added) {
        // Old bonuses whose id is not re-sent are kept in place, then every added bonus is
        // appended. A re-sent bonus therefore moves to the end of the order.
        List<DisplaySnapshot.BonusDisplay> merged = new ArrayList<>();
        for (DisplaySnapshot.BonusDisplay bonus : snapshot.bonuses()) {
            boolean replaced = false;
            for (DisplaySnapshot.BonusDisplay fresh : added.bonuses()) {
                if (fresh.id().equals(bonus.id())) {
                    replaced = true;
                }
            }
            if (!replaced) {
                merged.add(bonus);
            }
        }
        merged.addAll(added.bonuses());
        // Only bonuses change: the sets and the compiled predicates stay from the last full
        // snapshot.
        snapshot = new DisplaySnapshot(snapshot.sets(), merged);
    }

    /** Forget everything. */
    public void clear() {
        snapshot = DisplaySnapshot.empty();
        state = DisplayState.empty();
        predicatesBySet = Collections.emptyMap();
    }

    public DisplaySnapshot snapshot() {
        return snapshot;
    }

    public DisplayState state() {
        return state;
    }

    /** The sets the stack belongs to, in snapshot order; empty for a foreign stack. */
    public List<String> setsOf(ItemStack stack) {
        // Empty stacks, and a store that has compiled no sets, return at once without building a
        // view.
        if (stack == null || stack.func_190926_b() || predicatesBySet.isEmpty()) {
            return Collections.emptyList();
        }
        return setsOf(new ItemStackView(stack));
    }

    List<String> setsOf(ItemView item) {
        List<String> result = new ArrayList<>();
        for (Map.Entry<String, List<ItemPredicate>> entry : predicatesBySet.entrySet()) {
            for (ItemPredicate predicate : entry.getValue()) {
                if (predicate.matches(item)) {
                    result.add(entry.getKey());
                    // One matching alternative is enough; break so each set is listed only once.
                    break;
                }
            }
        }
        return result;
    }
}
