package com.veldemex.setworks.api;

import java.util.List;

import net.minecraft.entity.player.EntityPlayer;

/**
 * An equipment location set pieces can accept items from.
 */
public interface ILocation {

    /** The id referenced in definitions. */
    String id();

    /** Where this location was registered. */
    DefinitionSource source();

    /**
     * The item stacks equipped here.
     */
    List<SlotStack> read(EntityPlayer player);
}
