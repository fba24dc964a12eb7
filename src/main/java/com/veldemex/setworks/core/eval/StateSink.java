package com.veldemex.setworks.core.eval;

import net.minecraft.entity.player.EntityPlayerMP;

/**
 * Receives the tracker's state snapshots: notified when a player joins, and
 * given the new state whenever its displayed content changes.
 */
public interface StateSink {

    /**
     * Called on login only, before the first evaluation.
     */
    void onJoin(EntityPlayerMP player);

    /**
     * Called when sameDisplay reports a difference or a bonus was just discovered, never for
     * other condition-only changes.
     */
    void onState(EntityPlayerMP player, PlayerSetState state);
}
