package com.veldemex.setworks.compat.crafttweaker;

import com.veldemex.setworks.api.ItemFilter;

import net.minecraft.nbt.NBTTagCompound;

/**
 * The item-matching decisions behind {@link Ingredients}: which {@link ItemFilter} an ItemStack pattern means.
 */
final class FilterRules {

    /** Wildcard metadata: the pattern matches the item in any subtype. */
    private static final int ANY_METADATA = 32767;

    private FilterRules() { }

    /**
     * Maps one ItemStack pattern to an item filter: metadata is matched only for items with subtypes and a
     * non-wildcard metadata, and every NBT key written in the pattern is required.
     *
     * @param id              the item's registry id
     * @param damage          the pattern's metadata (32767 matches any)
     * @param hasSubtypes     whether the item has subtypes; without them metadata is ignored
     * @param requiredNbt the required NBT, or {@code null} when the pattern names none
     * @return a filter accepting the pattern
     */
    static ItemFilter filterFor(final String id, final int damage, final boolean hasSubtypes,
                                final NBTTagCompound requiredNbt) {
        // E.g. damage 5 on an item with subtypes gives item(id, 5); damage 32767, or any damage on
        // an item without subtypes, gives item(id).
        ItemFilter filter = damage == ANY_METADATA || !hasSubtypes
                ? ItemFilter.item(id)
                : ItemFilter.item(id, damage);
        if (requiredNbt != null) {
            // Each key adds one more requirement, compared by the value's toString text, so every
            // key of the pattern must match.
            for (final String key : requiredNbt.func_150296_c()) {
                filter = filter.withRequiredNbt(key, requiredNbt.func_74781_a(key).toString());
            }
        }
        return filter;
    }
}
