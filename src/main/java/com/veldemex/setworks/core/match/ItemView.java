package com.veldemex.setworks.core.match;

import java.util.Set;

import net.minecraft.nbt.NBTTagCompound;

/**
 * The readable state of one stack, as matching sees it. A view that reads
 * as empty matches nothing.
 */
public interface ItemView
{
    /** e.g. {@code "minecraft:diamond_sword"}; null for empty or unregistered. */
    String registryName();

    /**
     * Compared against a filter's metadata unless that filter uses -1.
     */
    int metadata();

    /** The stack's tag, or null. */
    NBTTagCompound nbt();

    /** Empty (not null) when nothing is registered. */
    Set<String> oreNames();

    /**
     * ItemPredicate checks this before anything else, so an empty view matches no filter.
     */
    boolean isEmpty();
}
