package com.veldemex.setworks.api;

import java.util.Map;

import net.minecraft.entity.player.EntityPlayerMP;

/**
 * An effect kind: applies and withdraws grants identified by an instance id.
 */
public interface IEffectKind {

    /** The kind's id. */
    String id();

    /**
     * Decides how several grants of this kind on one player combine.
     */
    CombinationRule combinationRule();

    /** Parameter problems, or null; see {@link IConditionKind#validate}. */
    default String validate(Map<String, String> params) {
        return null;
    }

    /** Human-readable summary, e.g. {@code "attack damage +10%"}. */
    String describe(Map<String, String> params);

    /**
     * Applies one grant under {@code instanceId}.
     */
    void apply(EntityPlayerMP player, String instanceId, Map<String, String> params);

    /** Withdraws the grant applied under the same instance id and parameters. */
    void withdraw(EntityPlayerMP player, String instanceId, Map<String, String> params);

    /** Withdraws with a reason; by default ignores the reason. */
    default void withdraw(EntityPlayerMP player, String instanceId, Map<String, String> params,
            WithdrawReason reason) {
        // Kinds that don't care about the reason only need the three-argument withdraw.
        withdraw(player, instanceId, params);
    }

    /**
     * Re-applies the grant. A no-op by default.
     */
    default void refresh(EntityPlayerMP player, String instanceId, Map<String, String> params) {
    }

    /** Hook after a group of grants; a no-op by default. */
    default void afterGroup(EntityPlayerMP player) {
    }

    /**
     * Whether this kind needs {@link #refresh}; false by default.
     */
    default boolean needsRefresh() {
        // Kinds that keep the default are never expected to need refresh, which is a no-op for
        // them anyway.
        return false;
    }
}
