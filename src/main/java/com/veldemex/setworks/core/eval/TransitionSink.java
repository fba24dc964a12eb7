package com.veldemex.setworks.core.eval;

import com.veldemex.setworks.core.effect.Rebuild;

import java.util.List;

import net.minecraft.entity.player.EntityPlayerMP;

/**
 * Consumer of evaluation results. Every sink sees the full transition list of
 * an evaluation.
 */
public interface TransitionSink {

    /** Called after an evaluation that produced transitions or was a rebuild
     *  (the list may be empty in the latter case). */
    void onTransitions(EntityPlayerMP player, PlayerSetState state,
                       List<Transition> transitions, Rebuild rebuild);

    /** Called once when the player logs out and is forgotten. */
    void onLogout(EntityPlayerMP player, PlayerSetState lastState);
}
