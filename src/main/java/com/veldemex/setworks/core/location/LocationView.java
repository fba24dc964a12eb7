package com.veldemex.setworks.core.location;

import com.veldemex.setworks.api.ILocation;
import com.veldemex.setworks.api.SlotStack;
import com.veldemex.setworks.core.match.ItemStackView;
import com.veldemex.setworks.core.match.SlotCandidate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;

/**
 * Per-player snapshot of every referenced location's slots.
 *
 * <h3>Change detection</h3>
 * {@link ItemStack} has no change flag, so each scan compares the slots
 * against the remembered contents. A slot counts as changed when it holds a
 * different stack object that is not {@link ItemStackView#sameItemAndMeta}
 * the old one, or when the stack it held was emptied in place (its last item
 * used up); NBT-only changes do not mark a location as changed.
 */
public final class LocationView
{
    /**
     * Kept as given, not copied, and walked in this order by both scan and candidates.
     */
    private final List<ILocation> locations;

    /** Last seen contents per location, for change detection. */
    private final Map<String, ItemStack[]> previous = new HashMap<String, ItemStack[]>();

    /** Slot keys per location, from the last scan. */
    private final Map<String, String[]> slotKeys = new HashMap<String, String[]>();

    public LocationView(List<ILocation> referencedLocations)
    {
        this.locations = referencedLocations;
    }

    /**
     * Read every location and report which ones changed since the last scan.
     * Also refreshes the snapshot, so {@link #candidates()} afterwards
     * reflects the player's current loadout.
     */
    public Set<String> scan(EntityPlayer player)
    {
        Set<String> changed = null;
        for (ILocation location : locations)
        {
            List<SlotStack> stacks = location.read(player);
            ItemStack[] old = previous.get(location.id());

            // A location's first scan, or a change in its slot count, marks it changed without
            // comparing slots.
            boolean dirty = old == null || old.length != stacks.size();
            if (!dirty)
            {
                for (int i = 0; i < old.length; i++)
                {
                    ItemStack now = stacks.get(i).stack();
                    // Same object means unchanged unless it was emptied in place: empty slots are
                    // remembered as EMPTY, so a remembered stack was not empty. Otherwise item and
                    // metadata decide. The loop stops at the first difference, but the copy below
                    // still covers every slot.
                    if (now == old[i] ? now.func_190926_b() && now != ItemStack.field_190927_a
                            : !ItemStackView.sameItemAndMeta(now, old[i]))
                    {
                        dirty = true;
                        break;
                    }
                }
            }

            // Reuses the old arrays when the size matches. The snapshot is rewritten even for
            // unchanged locations, so a stack whose NBT changed is still the current one in
            // candidates().
            ItemStack[] current = old != null && old.length == stacks.size() ? old : new ItemStack[stacks.size()];
            String[] keys = slotKeys.get(location.id());
            // Slot keys are refreshed on every scan, not only when the size changes.
            if (keys == null || keys.length != stacks.size())
            {
                keys = new String[stacks.size()];
                slotKeys.put(location.id(), keys);
            }
            for (int i = 0; i < stacks.size(); i++)
            {
                current[i] = stacks.get(i).stack().func_190926_b() ? ItemStack.field_190927_a : stacks.get(i).stack();
                keys[i] = stacks.get(i).slotKey();
            }
            previous.put(location.id(), current);

            if (dirty)
            {
                if (changed == null) changed = new LinkedHashSet<String>();
                changed.add(location.id());
            }
        }
        // The changed ids come back in location order. When nothing changed, this is the immutable
        // empty set, so callers must not add to it.
        return changed == null ? Collections.<String>emptySet() : changed;
    }

    /** Every non-empty slot across all referenced locations, from the last scan. */
    public List<SlotCandidate> candidates()
    {
        List<SlotCandidate> result = new ArrayList<SlotCandidate>();
        for (ILocation location : locations)
        {
            ItemStack[] stacks = previous.get(location.id());
            String[] keys = slotKeys.get(location.id());
            // A location never scanned contributes no candidates.
            if (stacks == null) continue;
            for (int i = 0; i < stacks.length; i++)
            {
                if (stacks[i].func_190926_b()) continue;
                result.add(new SlotCandidate(location.id(), keys[i], new ItemStackView(stacks[i])));
            }
        }
        return result;
    }

    public void reset()
    {
        // After a reset, the next scan reports every location as changed.
        previous.clear();
        slotKeys.clear();
    }
}
