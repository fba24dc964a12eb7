/*
 * Keeps one Entry per tracked player, created on login or on the first rebuild and removed on
 * logout. Equipment events queue slot locations in the entry's pending set. Each server-side END
 * player tick scans the location view and evaluates only when something is dirty or pending, a
 * condition check is due, or the spectator or dead flag changed. Respawn and dimension change
 * reset the view and run a rebuild evaluation. evaluate stores the new snapshot and schedules the
 * next condition tick. It then notifies in a fixed order: diagnostics, transition sinks, discovery
 * recording and finally the state display.
 */
package com.veldemex.setworks.core.eval;

import com.veldemex.setworks.api.ILocation;
import com.veldemex.setworks.core.diagnostic.DiagnosticLog;
import com.veldemex.setworks.core.diagnostic.Timings;
import com.veldemex.setworks.core.discovery.DiscoveryCapabilities;
import com.veldemex.setworks.core.effect.Rebuild;
import com.veldemex.setworks.core.location.LocationRegistry;
import com.veldemex.setworks.core.location.LocationView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.event.entity.living.LivingEquipmentChangeEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.PlayerEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

/**
 * Event-driven core of the mod: joins, respawns, dimension changes, equipment
 * changes, slot scans and periodic condition polling all converge on the
 * {@link Evaluator}, and the resulting transitions are handed to the registered
 * sinks.
 *
 * This class touches location caches and the evaluator only; {@link Rebuild}
 * tells the sinks which kind of re-application is needed.
 */
public final class PlayerStateTracker {

    /**
     * Mutable per-player record. The state is replaced wholesale on each evaluation, while the
     * view persists until a rebuild resets it or logout drops the entry.
     */
    private static final class Entry {
        PlayerSetState state;
        final LocationView view;
        /**
         * A LinkedHashSet, so repeated events for one slot collapse into a single location while
         * insertion order is kept.
         */
        final Set<String> pending = new LinkedHashSet<String>(); // locations reported by equipment events
        /**
         * Long.MAX_VALUE means no condition check is due. Every evaluation overwrites it with
         * evaluator.nextConditionDue.
         */
        long nextConditionTick = Long.MAX_VALUE;
        /**
         * lastSpectator and lastDead hold the flags seen at the last evaluation; a change in
         * either alone forces the next tick to evaluate.
         */
        boolean lastSpectator;
        boolean lastDead;

        Entry(PlayerSetState state, LocationView view) {
            this.state = state;
            this.view = view;
        }
    }

    private final Evaluator evaluator;
    private final List<ILocation> referencedLocations;
    private final DiagnosticLog diagnostic;
    private final Timings timings;
    /**
     * Called in the order they were added, for both transitions and logout.
     */
    private final List<TransitionSink> sinks = new ArrayList<TransitionSink>();
    private StateSink stateSink; // set via setStateSink
    private DiscoverySink discoverySink; // set via setDiscoverySink

    /**
     * Keyed by the same player id that stateOf and QueryService look up; a missing key means the
     * player is untracked.
     */
    private final Map<UUID, Entry> entries = new HashMap<UUID, Entry>();
    /**
     * Counts END-phase server ticks and is used only to space out the timing summary.
     */
    private long serverTicks;

    public PlayerStateTracker(Evaluator evaluator, LocationRegistry locations,
                              DiagnosticLog diagnostic, Timings timings) {
        this.evaluator = evaluator;
        this.diagnostic = diagnostic;
        this.timings = timings;
        // Location ids are resolved once, at construction. Ids the registry does not know are
        // dropped, so every LocationView is built from this fixed list.
        List<ILocation> referenced = new ArrayList<ILocation>();
        for (String id : evaluator.definitions().referencedLocations()) {
            ILocation loc = locations.get(id);
            if (loc != null) {
                referenced.add(loc);
            }
        }
        this.referencedLocations = referenced;
    }

    /** Register a transition consumer (effects, listeners). */
    public void addSink(TransitionSink sink) {
        sinks.add(sink);
    }

    /** Register the state display (single slot). */
    public void setStateSink(StateSink sink) {
        this.stateSink = sink;
    }

    /** Register the discovery recorder (single slot). */
    public void setDiscoverySink(DiscoverySink sink) {
        this.discoverySink = sink;
    }

    /** Current cached state, or null for players we are not tracking. */
    public PlayerSetState stateOf(UUID playerId) {
        Entry e = entries.get(playerId);
        return e == null ? null : e.state;
    }

    public Evaluator evaluator() {
        return evaluator;
    }

    @SubscribeEvent
    public void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        EntityPlayerMP player = serverPlayer(event.player);
        if (player == null) {
            return;
        }
        // Login always replaces any existing entry with an empty snapshot, so the first evaluation
        // compares against no sets and no bonuses.
        Entry entry = new Entry(PlayerSetState.empty(player.func_110124_au(), player.func_70005_c_()),
                new LocationView(referencedLocations));
        entries.put(player.func_110124_au(), entry);
        if (stateSink != null) {
            stateSink.onJoin(player); // notified before the first evaluation
        }
        // A NEW_ENTITY rebuild reaches the transition sinks even if the evaluation yields no
        // transitions.
        rebuildEvaluate(player, entry, Rebuild.NEW_ENTITY);
    }

    @SubscribeEvent
    public void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        EntityPlayerMP player = serverPlayer(event.player);
        if (player == null) {
            return;
        }
        // Removing the entry first means later ticks and equipment events for this player are
        // ignored until an entry is created again.
        Entry entry = entries.remove(player.func_110124_au());
        if (entry == null) {
            return;
        }
        // Sinks get the last snapshot; no deactivation transitions are produced here, so any
        // cleanup belongs in onLogout.
        for (TransitionSink sink : sinks) {
            sink.onLogout(player, entry.state);
        }
        // Only the diagnostic log records a deactivation, one line per bonus still active, with
        // reason "logout".
        for (Map.Entry<String, PlayerSetState.BonusEntry> b : entry.state.bonuses().entrySet()) {
            if (b.getValue().isActive()) {
                diagnostic.transition(player.func_70005_c_(), b.getKey(), "inactive", "logout",
                        player.field_70170_p.func_82737_E());
            }
        }
    }

    @SubscribeEvent
    public void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        // Respawn rebuilds as NEW_ENTITY and a dimension change as SAME_ENTITY. Both reset the
        // location view and drop pending locations.
        rebuild(event.player, Rebuild.NEW_ENTITY, "respawn");
    }

    @SubscribeEvent
    public void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        rebuild(event.player, Rebuild.SAME_ENTITY, "dimension change");
    }

    @SubscribeEvent
    public void onEquipmentChange(LivingEquipmentChangeEvent event) {
        // Mobs and other non-player living entities are ignored.
        if (!(event.getEntityLiving() instanceof EntityPlayerMP)) {
            return; // not a server player
        }
        EntityPlayerMP player = serverPlayer((EntityPlayerMP) event.getEntityLiving());
        if (player == null) {
            return;
        }
        Entry entry = entries.get(player.func_110124_au());
        if (entry != null) {
            // The location is only queued; the next player tick merges it into the dirty set.
            // Events for players without an entry are dropped.
            entry.pending.add(locationOf(event.getSlot()));
        }
    }

    /**
     * Maps equipment slots to location ids. Every slot not listed, MAINHAND included, becomes
     * "mainhand".
     */
    static String locationOf(EntityEquipmentSlot slot) {
        switch (slot) {
            case HEAD:
                return "head";
            case CHEST:
                return "chest";
            case LEGS:
                return "legs";
            case FEET:
                return "feet";
            case OFFHAND:
                return "offhand";
            default:
                return "mainhand";
        }
    }

    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the END phase on the server side runs, so each player evaluates at most once per
        // tick.
        if (event.phase != TickEvent.Phase.END || !event.side.isServer()) {
            return;
        }
        EntityPlayerMP player = serverPlayer(event.player);
        if (player == null) {
            return;
        }
        Entry entry = entries.get(player.func_110124_au());
        if (entry == null) {
            return;
        }
        boolean verbose = diagnostic.isEnabled();
        // The clock is read only with diagnostics enabled; otherwise the start stays 0 and is
        // never used.
        long scanStart = verbose ? System.nanoTime() : 0L;
        // The scan runs every tick, and the location ids it returns count as dirty for this tick.
        Set<String> dirty = entry.view.scan(player);
        if (verbose) {
            timings.scan(System.nanoTime() - scanStart);
        }
        // Skip evaluation when nothing changed and no condition check is due.
        long tick = player.field_70170_p.func_82737_E();
        boolean spectator = player.func_175149_v();
        boolean dead = !player.func_70089_S();
        boolean modeChanged = spectator != entry.lastSpectator || dead != entry.lastDead;
        // Example: nothing dirty or pending, tick 100 and nextConditionTick 140 means return; at
        // tick 140 evaluation runs with an empty dirty set.
        if (dirty.isEmpty() && entry.pending.isEmpty() && tick < entry.nextConditionTick && !modeChanged) {
            return;
        }
        // A copy is made only when pending has entries, so the set returned by scan is never
        // modified. Clearing pending means each reported location is consumed once.
        Set<String> dirtyAll = dirty;
        if (!entry.pending.isEmpty()) {
            dirtyAll = new LinkedHashSet<String>(dirty);
            dirtyAll.addAll(entry.pending);
            entry.pending.clear();
        }
        evaluate(player, entry, dirtyAll, Rebuild.NONE, verbose);
    }

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        serverTicks++;
        // The counter advances even with diagnostics off. The summary is written every
        // SUMMARY_INTERVAL_TICKS ticks only while diagnostics are enabled, and the timings are
        // reset each time it is written.
        if (serverTicks % Timings.SUMMARY_INTERVAL_TICKS == 0 && diagnostic.isEnabled()) { // timing summary
            diagnostic.line(timings.summaryAndReset(entries.size()));
        }
    }

    private void rebuild(EntityPlayer who, Rebuild kind, String reason) {
        EntityPlayerMP player = serverPlayer(who);
        if (player == null) {
            return;
        }
        Entry entry = entries.get(player.func_110124_au());
        // A respawn or dimension change for a player with no entry creates a fresh one rather than
        // being ignored.
        if (entry == null) {
            entry = new Entry(PlayerSetState.empty(player.func_110124_au(), player.func_70005_c_()),
                    new LocationView(referencedLocations));
            entries.put(player.func_110124_au(), entry);
        } else {
            entry.view.reset(); // previous-entity locations must not leak
            // Queued locations refer to the previous entity, and the rebuild evaluates from a
            // fresh scan anyway.
            entry.pending.clear();
        }
        diagnostic.line("rebuild player=" + player.func_70005_c_() + " reason=" + reason);
        rebuildEvaluate(player, entry, kind);
    }

    private void rebuildEvaluate(EntityPlayerMP player, Entry entry, Rebuild kind) {
        // The scan's result is ignored. The rebuild passes an empty dirty set together with the
        // rebuild flag, and the evaluator reads the freshly scanned candidates.
        entry.view.scan(player);
        evaluate(player, entry, Collections.<String>emptySet(), kind, diagnostic.isEnabled());
    }

    private void evaluate(EntityPlayerMP player, Entry entry, Set<String> dirty,
                          Rebuild rebuild, boolean verbose) {
        long evalStart = verbose ? System.nanoTime() : 0L;
        boolean spectator = player.func_175149_v();
        boolean dead = !player.func_70089_S();
        // The tick captured here is the one later used to schedule the next condition check.
        EvaluationInput input = new EvaluationInput(entry.view.candidates(), dirty,
                rebuild.isRebuild(), player.field_70170_p.func_82737_E(), spectator, dead, player);
        // The previous snapshot is kept only to compare with the new one in sameDisplay.
        PlayerSetState before = entry.state;
        Evaluator.Result result = evaluator.evaluate(entry.state, input);
        if (verbose) {
            long evalDuration = System.nanoTime() - evalStart;
            if (rebuild.isRebuild()) {
                timings.rebuild(evalDuration);
            } else {
                timings.evaluate(evalDuration);
            }
        }
        entry.state = result.state();
        entry.lastSpectator = spectator;
        entry.lastDead = dead;
        // onPlayerTick compares against this value to decide when to poll conditions with nothing
        // dirty.
        entry.nextConditionTick = evaluator.nextConditionDue(result.state(), input.tick());

        // Only re-send the state to the display when what it shows has changed.
        boolean displayChanged = stateSink != null && !PlayerSetState.sameDisplay(before, result.state());
        // A non-rebuild evaluation with no transitions can only refresh the display; diagnostics,
        // sinks and discovery are skipped.
        if (result.transitions().isEmpty() && !rebuild.isRebuild()) {
            if (displayChanged) {
                stateSink.onState(player, result.state());
            }
            return; // unchanged fast path
        }
        // Activations are logged with "requirements met"; any other target state logs its reason
        // text, plus the detail when it is not empty.
        for (Transition t : result.transitions()) {
            diagnostic.transition(player.func_70005_c_(), t.bonusId(),
                    t.to().isActive() ? "active" : "inactive",
                    t.to().isActive() ? "requirements met"
                            : t.to().reasonText()
                            + (t.detail().isEmpty() ? "" : " " + t.detail()),
                    input.tick());
        }
        // On a rebuild the sinks run even with an empty transition list.
        for (TransitionSink sink : sinks) {
            sink.onTransitions(player, result.state(), result.transitions(), rebuild);
        }
        // Record discoveries after the transition sinks have run.
        List<String> discovered = DiscoveryRecorder.record(result.transitions(),
                evaluator.definitions(), DiscoveryCapabilities.of(player));
        for (String bonusId : discovered) {
            diagnostic.line("discovery player=" + player.func_70005_c_() + " bonus=" + bonusId);
        }
        if (!discovered.isEmpty() && discoverySink != null) {
            discoverySink.onDiscovered(player, discovered);
        }
        // The display update comes last, after the sinks and discovery have run. A discovery also
        // re-sends it, since a newly shown bonus may already be equipped.
        if (displayChanged || (!discovered.isEmpty() && stateSink != null)) {
            stateSink.onState(player, result.state());
        }
    }

    /** Real server players only: FakePlayers own no bonuses. */
    private static EntityPlayerMP serverPlayer(EntityPlayer player) {
        // Returns null for client players and FakePlayers, and every handler returns early on
        // null.
        return player instanceof EntityPlayerMP && !(player instanceof FakePlayer)
                ? (EntityPlayerMP) player : null;
    }
}
