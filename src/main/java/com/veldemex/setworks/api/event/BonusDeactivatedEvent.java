package com.veldemex.setworks.api.event;

import com.veldemex.setworks.api.BonusState;

import java.util.List;

import net.minecraft.entity.player.EntityPlayer;

/**
 * Fired when a bonus that was active for a player becomes inactive.
 * {@link #getState()} and {@link #getDetail()} carry the reason.
 */
public final class BonusDeactivatedEvent extends BonusEvent {

    public BonusDeactivatedEvent(EntityPlayer player, String bonusId, List<String> setIds, BonusState state, String detail) {
        // Callers supply the reason state; a null detail becomes an empty string in the base
        // constructor.
        super(player, bonusId, setIds, state, detail);
    }
}
