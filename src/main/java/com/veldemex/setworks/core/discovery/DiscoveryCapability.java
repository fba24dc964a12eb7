package com.veldemex.setworks.core.discovery;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagString;

/**
 * The discovery record of one player: which bonus ids they have discovered. Copied on
 * player clone through {@link DiscoveryCapabilities}.
 */
public final class DiscoveryCapability {

    /** NBT key of the discovered bonus id list. */
    public static final String TAG_DISCOVERED = "Discovered";

    /**
     * Insertion order is kept, so the saved list and all() list ids in discovery order. The set
     * drops duplicates.
     */
    private final Set<String> discovered = new LinkedHashSet<String>();

    /** Records a discovery; returns true if this bonus was newly discovered. */
    public boolean discover(String bonusId) {
        // Null is refused and returns false, so the set never holds null.
        return bonusId != null && discovered.add(bonusId);
    }

    public boolean has(String bonusId) {
        return discovered.contains(bonusId);
    }

    public Set<String> all() {
        // A read-only live view; later discoveries show through it.
        return Collections.unmodifiableSet(discovered);
    }

    /** Copies another record in. */
    public void copyFrom(DiscoveryCapability other) {
        if (other != null) {
            // A union, not a replacement: ids already in this record are kept.
            discovered.addAll(other.discovered);
        }
    }

    /** The capability's NBT: the discovered id list. */
    public NBTTagCompound writeNBT() {
        NBTTagList list = new NBTTagList();
        for (String id : discovered) {
            list.func_74742_a(new NBTTagString(id));
        }
        NBTTagCompound tag = new NBTTagCompound();
        tag.func_74782_a(TAG_DISCOVERED, list);
        return tag;
    }

    /**
     * Restores the record from NBT. A null tag or one without the list leaves the record
     * unchanged; otherwise it is replaced, skipping empty ids.
     */
    public void readNBT(NBTTagCompound tag) {
        if (tag == null || !tag.func_150297_b(TAG_DISCOVERED, 9)) {
            return;
        }
        // Cleared only after the list is confirmed present, so a tag without it cannot wipe the
        // record. A present but empty list does clear it.
        discovered.clear();
        NBTTagList list = tag.func_150295_c(TAG_DISCOVERED, 8);
        for (int i = 0; i < list.func_74745_c(); i++) {
            String id = list.func_150307_f(i);
            // Empty ids are skipped on load so they never come back as discoveries.
            if (!id.isEmpty()) {
                discovered.add(id);
            }
        }
    }
}
