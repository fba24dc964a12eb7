/*
 * Supplies a condition with no parameters that is true while the player sneaks. validate rejects
 * any non-empty params map, and create hands out one shared stateless instance whatever params it
 * is given.
 */
package com.veldemex.setworks.core.eval.condition;

import com.veldemex.setworks.api.ICondition;
import com.veldemex.setworks.api.IConditionContext;
import com.veldemex.setworks.api.IConditionKind;

import java.util.Map;

import net.minecraft.entity.player.EntityPlayerMP;

/**
 * Built-in condition kind {@code setworks:sneaking}: true while the player is
 * crouching.
 *
 * <p>Takes no parameters.
 */
public final class SneakingKind implements IConditionKind
{
    public static final String ID = "setworks:sneaking";

    /** Stateless, so one instance serves every compile. */
    private static final ICondition SNEAKING = new ICondition()
    {
        @Override
        public boolean test(EntityPlayerMP player, IConditionContext context)
        {
            return player.func_70093_af();
        }
    };

    @Override public String id()
    {
        return ID;
    }

    @Override public String validate(Map<String, String> params)
    {
        // Only an empty map passes; the error lists the keys it got, e.g. "sneaking takes no
        // parameters, got [x]".
        return params.isEmpty() ? null : "sneaking takes no parameters, got " + params.keySet();
    }

    @Override public ICondition create(Map<String, String> params)
    {
        // Params are ignored here, so a map that validate would reject still yields the same
        // condition.
        return SNEAKING;
    }

    @Override public String describe(Map<String, String> params)
    {
        return "sneaking";
    }
}
