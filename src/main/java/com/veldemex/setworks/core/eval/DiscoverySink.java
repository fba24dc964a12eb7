package com.veldemex.setworks.core.eval;

import java.util.List;

import net.minecraft.entity.player.EntityPlayerMP;

/** Where newly discovered bonus ids go. */
public interface DiscoverySink {
    /**
     * Called with the ids newly accepted for this player.
     */
    void onDiscovered(EntityPlayerMP player, List<String> discovered);
}
