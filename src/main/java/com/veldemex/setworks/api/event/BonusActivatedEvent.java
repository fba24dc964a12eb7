package com.veldemex.setworks.api.event;

import com.veldemex.setworks.api.BonusState;

import java.util.List;

import net.minecraft.entity.player.EntityPlayer;

/**
 * Fired when a bonus becomes active for a player. The state is always
 * {@link BonusState#ACTIVE} and the detail is empty.
 */
public final class BonusActivatedEvent extends BonusEvent {

    /**
     * The state is fixed to ACTIVE and the detail to empty, so listeners need no reason check for
     * activation.
     */
    public BonusActivatedEvent(EntityPlayer player, String bonusId, List<String> setIds) {
        super(player, bonusId, setIds, BonusState.ACTIVE, "");
    }
}
