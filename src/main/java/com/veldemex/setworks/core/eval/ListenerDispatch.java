/*
 * For each transition that crosses between active and inactive, this looks up the bonus
 * definition, collects the set ids of its requirements, calls every registered listener and then
 * posts the matching Forge event. Listeners sit in a copy-on-write list, so an add or remove
 * during dispatch does not disturb the loop already running. Each listener call and each event
 * post has its own try block. Failures go through warnOnce, whose key set remembers which sources
 * have already been reported. Logout needs no dispatch here.
 */
package com.veldemex.setworks.core.eval;

import com.veldemex.setworks.api.BonusListener;
import com.veldemex.setworks.api.SetworksApi;
import com.veldemex.setworks.api.definition.BonusDefinition;
import com.veldemex.setworks.api.definition.SetRequirement;
import com.veldemex.setworks.api.event.BonusActivatedEvent;
import com.veldemex.setworks.api.event.BonusDeactivatedEvent;
import com.veldemex.setworks.core.effect.Rebuild;
import com.veldemex.setworks.core.match.CompiledDefinitions;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraftforge.common.MinecraftForge;

import org.apache.logging.log4j.Logger;

/**
 * Raises {@link BonusActivatedEvent} / {@link BonusDeactivatedEvent} on the Forge
 * bus and notifies {@link BonusListener}s for every activation/deactivation
 * transition. Every call is isolated individually and each throwing source is
 * logged exactly once per source — a buggy listener can never skip other
 * listeners and is never silent.
 */
public final class ListenerDispatch implements TransitionSink, SetworksApi.ListenerRegistry {

    /**
     * Resolves a transition's bonus id; a transition whose id has no definition is skipped with no
     * callback or event.
     */
    private final CompiledDefinitions definitions;
    private final Logger logger;
    private final List<BonusListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Keys already reported. The first add of a key returns true and logs, and later adds return
     * false. It grows by one entry per distinct listener class or root-cause key.
     */
    private final Set<String> logged = new HashSet<String>();

    public ListenerDispatch(CompiledDefinitions definitions, Logger logger) {
        this.definitions = definitions;
        this.logger = logger;
    }

    @Override
    public void add(BonusListener l) {
        // Null and equal listeners are rejected, so each registered listener is called at most
        // once per transition.
        if (l != null && !listeners.contains(l)) {
            listeners.add(l);
        }
    }

    @Override
    public void remove(BonusListener l) {
        listeners.remove(l);
    }

    @Override
    public void onTransitions(EntityPlayerMP player, PlayerSetState state,
                              List<Transition> transitions, Rebuild rebuild) {
        for (Transition t : transitions) {
            // Moves where both states are active, or both are inactive, raise nothing.
            if (!t.activated() && !t.deactivated()) {
                continue; // a state move that neither activates nor deactivates the bonus
            }
            BonusDefinition bonus = definitions.bonus(t.bonusId());
            if (bonus == null) {
                continue;
            }
            // Lists every requirement's set id in requirement order, taken from the definition
            // rather than from what is worn. The same list instance goes to every listener and to
            // the event.
            List<String> satisfied = new ArrayList<String>();
            for (SetRequirement r : bonus.requirements()) {
                satisfied.add(r.setId());
            }
            // Listeners run before the Forge event. Each listener sits in its own try block, so
            // one throwing does not stop the rest or the event.
            for (BonusListener l : listeners) {
                try {
                    if (t.activated()) {
                        l.onActivated(player, bonus.id(), satisfied);
                    } else {
                        l.onDeactivated(player, bonus.id(), satisfied, t.to(), t.detail());
                    }
                } catch (Throwable th) {
                    // Keyed by class name, so two instances of the same listener class share a
                    // single warning.
                    warnOnce("listener " + l.getClass().getName(), th);
                }
            }
            try {
                if (t.activated()) {
                    MinecraftForge.EVENT_BUS.post(new BonusActivatedEvent(player, bonus.id(), satisfied));
                } else {
                    MinecraftForge.EVENT_BUS.post(new BonusDeactivatedEvent(player, bonus.id(), satisfied,
                            t.to(), t.detail()));
                }
            } catch (Throwable th) {
                warnOnce("forge event handler " + rootCauseClass(th), th);
            }
        }
    }

    @Override
    public void onLogout(EntityPlayerMP player, PlayerSetState lastState) {
        // Nothing to dispatch on logout.
    }

    private void warnOnce(String key, Throwable th) {
        if (logged.add(key)) {
            // Only th.toString() is written, without a stack trace.
            logger.warn("a bonus {} threw and was skipped (logged once per source): {}", key, th.toString());
        }
    }

    private static String rootCauseClass(Throwable th) {
        Throwable t = th;
        // Walks getCause to the deepest cause; the self-reference check stops on a cause that
        // points at itself.
        while (t.getCause() != null && t.getCause() != t) {
            t = t.getCause();
        }
        StackTraceElement[] st = t.getStackTrace();
        // An empty stack trace gives a key of just the exception class name.
        return t.getClass().getName() + (st.length > 0 ? "@" + st[0].getClassName() : "");
    }
}
