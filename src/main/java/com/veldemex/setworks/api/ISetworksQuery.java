package com.veldemex.setworks.api;

import java.util.List;
import java.util.Map;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;

/**
 * Read-only query into per-player set and bonus state.
 */
public interface ISetworksQuery {

    int pieceCount(EntityPlayer player, String setId);

    boolean isActive(EntityPlayer player, String bonusId);

    BonusState bonusState(EntityPlayer player, String bonusId);

    /**
     * A stack can belong to several sets, so this returns a list.
     */
    List<String> setsOf(ItemStack stack);

    /**
     * The player's satisfied pieces of the requested set.
     */
    Map<String, String> satisfiedPieces(EntityPlayer player, String setId);
}
