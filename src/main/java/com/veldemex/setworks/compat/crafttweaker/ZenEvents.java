package com.veldemex.setworks.compat.crafttweaker;

import com.veldemex.setworks.api.BonusListener;
import com.veldemex.setworks.api.BonusState;

import crafttweaker.annotations.ZenRegister;
import crafttweaker.api.event.IEventHandle;
import crafttweaker.api.event.IEventManager;
import crafttweaker.util.EventList;
import crafttweaker.util.IEventHandler;

import java.util.List;

import net.minecraft.entity.player.EntityPlayer;

import stanhebben.zenscript.annotations.ZenClass;
import stanhebben.zenscript.annotations.ZenExpansion;
import stanhebben.zenscript.annotations.ZenMethod;

/**
 * Script handlers for bonus-lifecycle events.
 *
 * <pre>{@code
 * mods.setworks.Events.onBonusActivated(event => {
 *     // react to the activation
 * });
 *
 * mods.setworks.Events.onBonusDeactivated(event => {
 *     // undo whatever the activation set up
 * });
 * }</pre>
 *
 * <p>The same handlers can also be registered through the event manager with
 * {@code events.onSetworksBonusActivated(...)} and {@code events.onSetworksBonusDeactivated(...)}.
 */
@ZenRegister
@ZenClass("mods.setworks.Events")
public final class ZenEvents {

    /**
     * These static lists are shared by Events and ManagerExpansion, so handlers registered through
     * either route land in the same list.
     */
    private static final EventList<ZenBonusEvent> ACTIVATED = new EventList<ZenBonusEvent>();
    private static final EventList<ZenBonusEvent> DEACTIVATED = new EventList<ZenBonusEvent>();

    /**
     * Static entry points only, so there are no instances.
     */
    private ZenEvents() {
    }

    /** Run {@code handler} when a bonus activates for a player. */
    @ZenMethod
    public static IEventHandle onBonusActivated(IEventHandler<ZenBonusEvent> handler) {
        return ACTIVATED.add(handler);
    }

    /**
     * Run {@code handler} when a bonus deactivates for a player. The event's {@code reason} and
     * {@code detail} say why.
     */
    @ZenMethod
    public static IEventHandle onBonusDeactivated(IEventHandler<ZenBonusEvent> handler) {
        return DEACTIVATED.add(handler);
    }

    /** A listener that fans bonus changes out to the registered script handlers. */
    static BonusListener listener() {
        // Each call returns a new listener that publishes to the same static lists. If more than
        // one is registered, every handler runs once per listener.
        return new BonusListener() {
            @Override
            public void onActivated(EntityPlayer player, String bonusId, List<String> setIds) {
                // With no handlers, no event is built, which skips copying the set ids.
                if (ACTIVATED.hasHandlers()) {
                    // Activation always reports the ACTIVE state and an empty detail.
                    ACTIVATED.publish(new ZenBonusEvent(player, bonusId, setIds, BonusState.ACTIVE, ""));
                }
            }

            @Override
            public void onDeactivated(EntityPlayer player, String bonusId, List<String> setIds, BonusState reason,
                                      String detail) {
                if (DEACTIVATED.hasHandlers()) {
                    // The deactivation reason becomes the event state, so event.active and
                    // event.reason come from it.
                    DEACTIVATED.publish(new ZenBonusEvent(player, bonusId, setIds, reason, detail));
                }
            }
        };
    }

    /**
     * Expansion adding the Setworks hooks to the event manager -
     * {@code events.onSetworksBonusActivated(...)} / {@code events.onSetworksBonusDeactivated(...)}.
     */
    @ZenRegister
    @ZenExpansion("crafttweaker.events.IEventManager")
    public static final class ManagerExpansion {

        /**
         * Static entry points only, so there are no instances.
         */
        private ManagerExpansion() {
        }

        /** The hook for when a bonus activates. {@code events.onSetworksBonusActivated(event => {...});} */
        @ZenMethod
        public static IEventHandle onSetworksBonusActivated(IEventManager manager, IEventHandler<ZenBonusEvent> handler) {
            // manager is not used. The call goes straight to the shared list, so
            // events.onSetworksBonusActivated and Events.onBonusActivated behave the same.
            return ZenEvents.onBonusActivated(handler);
        }

        /** The hook for when a bonus deactivates. {@code events.onSetworksBonusDeactivated(event => {...});} */
        @ZenMethod
        public static IEventHandle onSetworksBonusDeactivated(IEventManager manager, IEventHandler<ZenBonusEvent> handler) {
            // Like the activated hook, this only adds to the shared DEACTIVATED list.
            return ZenEvents.onBonusDeactivated(handler);
        }
    }
}
