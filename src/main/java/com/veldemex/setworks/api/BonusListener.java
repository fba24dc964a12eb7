package com.veldemex.setworks.api;

import java.util.List;

import net.minecraft.entity.player.EntityPlayer;

/**
 * Receives bonus events - a bonus turned on or off for a player.
 */
public interface BonusListener {

    /** The bonus turned on. */
    void onActivated(EntityPlayer player, String bonusId, List<String> setIds);

    /**
     * The bonus turned off.
     *
     * @param state  the state the bonus went to
     * @param reason human-readable detail
     */
    void onDeactivated(EntityPlayer player, String bonusId, List<String> setIds,
            BonusState state, String reason);
}
