/*
 * Answers cross-mod questions by reading the tracker's current snapshot for a player, with no
 * inventory scan. A null or untracked player gets fixed defaults: zero pieces, not active,
 * MISSING_EQUIPMENT and an empty map. setsOf ignores player state entirely and asks the compiled
 * definitions which sets mention the given stack.
 */
package com.veldemex.setworks.core.eval;

import com.veldemex.setworks.api.BonusState;
import com.veldemex.setworks.api.ISetworksQuery;
import com.veldemex.setworks.core.match.CompiledDefinitions;
import com.veldemex.setworks.core.match.ItemStackView;
import com.veldemex.setworks.core.match.SlotCandidate;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;

/**
 * Cross-mod query service backed by the tracker's cached state.
 * Never recomputes inventories: every player query is a read of the current
 * {@link PlayerSetState} snapshot.
 */
public final class QueryService implements ISetworksQuery {

    private final PlayerStateTracker tracker;
    private final CompiledDefinitions definitions;

    public QueryService(PlayerStateTracker tracker, CompiledDefinitions definitions) {
        this.tracker = tracker;
        this.definitions = definitions;
    }

    private PlayerSetState state(EntityPlayer player) {
        // A null player short-circuits; the tracker returns null for any player it holds no entry
        // for, such as one who has logged out.
        return player == null ? null : tracker.stateOf(player.func_110124_au());
    }

    @Override
    public int pieceCount(EntityPlayer player, String setId) {
        PlayerSetState s = state(player);
        return s == null ? 0 : s.pieceCount(setId);
    }

    @Override
    public boolean isActive(EntityPlayer player, String bonusId) {
        PlayerSetState s = state(player);
        return s != null && s.isActive(bonusId);
    }

    @Override
    public BonusState bonusState(EntityPlayer player, String bonusId) {
        PlayerSetState s = state(player);
        // An untracked player and a bonus id missing from the snapshot both report
        // MISSING_EQUIPMENT.
        return s == null ? BonusState.MISSING_EQUIPMENT : s.bonusState(bonusId);
    }

    @Override
    public List<String> setsOf(ItemStack stack) {
        // A null stack, or one for which func_190926_b is true, gets an empty list without
        // consulting the definitions.
        if (stack == null || stack.func_190926_b()) {
            return Collections.emptyList();
        }
        return definitions.setsMentioning(new ItemStackView(stack));
    }

    @Override
    public Map<String, String> satisfiedPieces(EntityPlayer player, String setId) {
        PlayerSetState s = state(player);
        if (s == null) {
            return Collections.emptyMap();
        }
        PlayerSetState.SetState set = s.sets().get(setId);
        if (set == null) {
            return Collections.emptyMap();
        }
        // A new LinkedHashMap is built on each call, mapping piece name to the chosen candidate's
        // slotKey in snapshot order. Callers may change it without touching the snapshot.
        Map<String, String> out = new LinkedHashMap<String, String>();
        for (Map.Entry<String, SlotCandidate> e : set.satisfiedPieces().entrySet()) {
            out.put(e.getKey(), e.getValue().slotKey());
        }
        return out;
    }
}
