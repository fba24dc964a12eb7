package com.veldemex.setworks.api;

import net.minecraft.entity.player.EntityPlayerMP;

/**
 * A runtime-evaluated bonus condition.
 */
public interface ICondition {

    /**
     * @param player the player to evaluate for
     * @param ctx    read access to the evaluation context
     * @return whether the condition allows the bonus
     */
    boolean test(EntityPlayerMP player, IConditionContext ctx);
}
