/*
 * Turns one evaluation's transitions into a single EffectManager group call of ended and begun
 * bonus ids, plus the rebuild level, and passes logout straight to EffectManager.
 */
package com.veldemex.setworks.core.eval;

import com.veldemex.setworks.core.effect.EffectManager;
import com.veldemex.setworks.core.effect.Rebuild;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.player.EntityPlayerMP;

/**
 * Applies transitions to player effects through {@link EffectManager}: the
 * transitions are split into ended and begun bonuses and handed over as one
 * group.
 */
public final class EffectSink implements TransitionSink {

    private final EffectManager effects;

    public EffectSink(EffectManager effects) {
        this.effects = effects;
    }

    @Override
    public void onTransitions(EntityPlayerMP player, PlayerSetState state, List<Transition> transitions,
            Rebuild rebuild) {
        List<String> ended = new ArrayList<>();
        List<String> begun = new ArrayList<>();
        // Deactivation is tested first, so a transition reporting both lands only in ended; one
        // reporting neither is dropped.
        for (Transition transition : transitions) {
            if (transition.deactivated()) {
                ended.add(transition.bonusId());
            } else if (transition.activated()) {
                begun.add(transition.bonusId());
            }
        }
        // All of this tick's changes go in one call, so EffectManager sees the ended and begun ids
        // together.
        effects.group(player.func_110124_au(), player.func_70005_c_(), player, ended, begun, rebuild);
    }

    @Override
    public void onLogout(EntityPlayerMP player, PlayerSetState lastState) {
        // lastState is not used; EffectManager is given only the player.
        effects.onLogout(player.func_110124_au(), player.func_70005_c_(), player);
    }
}
