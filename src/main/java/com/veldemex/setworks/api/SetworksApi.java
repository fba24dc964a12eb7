/*
 * Static front door that forwards set and bonus registration, read-only queries and bonus
 * listeners to backends the mod plugs in at run time. It holds three volatile slots: the
 * registrar, the query surface and the listener registry. Each slot is filled at most once by its
 * install method, and each call reads its slot once into a local. A call falls back to a built-in
 * object when the slot is still empty. Listeners added while no registry exists are parked in a
 * list, and stay there until drainEarlyListeners hands them over; a listener added after a drain
 * but before installListeners stays parked until the next drain.
 */
package com.veldemex.setworks.api;

import com.veldemex.setworks.api.definition.BonusDefinition;
import com.veldemex.setworks.api.definition.SetDefinition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;

/**
 * The single public Setworks API surface.
 *
 * <p>Registration methods are delegated once the mod has installed its registrar;
 * before then they return a "not constructed yet" error result instead of failing.
 * Listeners added before a listener registry is installed are held until drained.
 */
public final class SetworksApi {

    /**
     * No instances; every member is static.
     */
    private SetworksApi() {
    }

    // ---- registration registrar (installed by the Setworks mod) ---------------

    /** Backend the mod installs once it is constructed. */
    public interface Registrar {
        /**
         * replace is false when reached through registerSet and true through replaceSet; both
         * paths share this one backend method.
         */
        RegistrationResult registerSet(SetDefinition set, DefinitionSource source, boolean replace);

        RegistrationResult registerBonus(BonusDefinition bonus, DefinitionSource source, boolean replace);

        RegistrationResult disableSet(String setId, DefinitionSource source);

        RegistrationResult disableBonus(String bonusId, DefinitionSource source);

        RegistrationResult modifyBonus(String bonusId, BonusModification modification, DefinitionSource source);

        RegistrationResult addAlternatives(String setId, String pieceName, List<ItemFilter> filters,
                DefinitionSource source);

        RegistrationResult registerLocation(ILocation location);

        RegistrationResult registerEffectKind(IEffectKind kind);

        RegistrationResult registerConditionKind(IConditionKind kind);

        /** Records a failure raised by a script. */
        void reportScriptFailure(String description);

        /**
         * Read only through the static isFrozen, which answers false while no registrar is
         * installed.
         */
        boolean isFrozen();
    }

    /**
     * Volatile so a registrar installed on one thread is seen by callers on others; readers copy
     * it to a local before use.
     */
    private static volatile Registrar registrar;

    /** Installed once by the Setworks mod; later calls are ignored. */
    public static void install(Registrar service) {
        // The first non-null service wins, and null is ignored, so once set the slot is never
        // cleared or replaced.
        if (registrar == null && service != null)
            registrar = service;
    }

    public static RegistrationResult registerSet(SetDefinition set, DefinitionSource source) {
        return service().registerSet(set, source, false);
    }

    /**
     * build() runs before the registrar is looked up, so a failing builder throws even when the
     * result would only be the not-loaded error.
     */
    public static RegistrationResult registerSet(SetBuilder builder, DefinitionSource source) {
        return registerSet(builder.build(), source);
    }

    public static RegistrationResult replaceSet(SetDefinition set, DefinitionSource source) {
        // Same backend call as registerSet, differing only in replace being true.
        return service().registerSet(set, source, true);
    }

    public static RegistrationResult registerBonus(BonusDefinition bonus, DefinitionSource source) {
        return service().registerBonus(bonus, source, false);
    }

    public static RegistrationResult registerBonus(BonusBuilder builder, DefinitionSource source) {
        return registerBonus(builder.build(), source);
    }

    public static RegistrationResult replaceBonus(BonusDefinition bonus, DefinitionSource source) {
        return service().registerBonus(bonus, source, true);
    }

    public static RegistrationResult disableSet(String setId, DefinitionSource source) {
        return service().disableSet(setId, source);
    }

    public static RegistrationResult disableBonus(String bonusId, DefinitionSource source) {
        return service().disableBonus(bonusId, source);
    }

    public static RegistrationResult modifyBonus(String bonusId, BonusModification modification,
            DefinitionSource source) {
        return service().modifyBonus(bonusId, modification, source);
    }

    public static RegistrationResult addAlternatives(String setId, String pieceName, List<ItemFilter> filters,
            DefinitionSource source) {
        // The filter list is handed over exactly as the caller passed it.
        return service().addAlternatives(setId, pieceName, filters, source);
    }

    public static RegistrationResult registerLocation(ILocation location) {
        return service().registerLocation(location);
    }

    public static RegistrationResult registerEffectKind(IEffectKind kind) {
        return service().registerEffectKind(kind);
    }

    public static RegistrationResult registerConditionKind(IConditionKind kind) {
        return service().registerConditionKind(kind);
    }

    // ---- read-only queries (installed by the Setworks mod) --------------------

    private static volatile ISetworksQuery query;

    /** Installed once by the Setworks mod; later calls are ignored. */
    public static void installQuery(ISetworksQuery service) {
        // Same first-non-null-wins rule as install.
        if (query == null && service != null)
            query = service;
    }

    /** The read-only query surface; a safe "nothing is active" surface before load. */
    public static ISetworksQuery query() {
        // Reading the volatile once means the null test and the returned value refer to the same
        // object.
        ISetworksQuery current = query;
        return current == null ? NO_QUERY : current;
    }

    /**
     * Fallback answers as if nothing is worn: zero pieces, no bonus active, state
     * MISSING_EQUIPMENT, and the immutable empty list and map.
     */
    private static final ISetworksQuery NO_QUERY = new ISetworksQuery() {
        @Override
        public int pieceCount(EntityPlayer player, String setId) {
            return 0;
        }

        @Override
        public boolean isActive(EntityPlayer player, String bonusId) {
            return false;
        }

        @Override
        public BonusState bonusState(EntityPlayer player, String bonusId) {
            return BonusState.MISSING_EQUIPMENT;
        }

        @Override
        public List<String> setsOf(ItemStack stack) {
            return Collections.emptyList();
        }

        @Override
        public Map<String, String> satisfiedPieces(EntityPlayer player,
                String setId) {
            return Collections.emptyMap();
        }
    };

    // ---- bonus listeners ------------------------------------------------------

    /** Listener registry the mod installs. */
    public interface ListenerRegistry {
        void add(BonusListener listener);

        void remove(BonusListener listener);
    }

    private static volatile ListenerRegistry listeners;
    /**
     * Copy-on-write, so the snapshot taken in drainEarlyListeners iterates a stable array even
     * while other threads add or remove.
     */
    private static final List<BonusListener> earlyListeners = new CopyOnWriteArrayList<BonusListener>();

    public static void addBonusListener(BonusListener listener) {
        // A null listener is dropped silently rather than parked or forwarded.
        if (listener == null)
            return;
        ListenerRegistry current = listeners;
        // Once a registry exists, new listeners go straight to it and are never parked; the
        // contains check keeps a listener from being parked twice.
        if (current != null)
            current.add(listener);
        else if (!earlyListeners.contains(listener))
            earlyListeners.add(listener); // parked until the mod installs its registry
    }

    public static void removeBonusListener(BonusListener listener) {
        ListenerRegistry current = listeners;
        // Removing from both places also drops a listener that was parked and not yet drained.
        if (current != null)
            current.remove(listener);
        earlyListeners.remove(listener);
    }

    /** Installed once by the Setworks mod; later calls are ignored. */
    public static void installListeners(ListenerRegistry registry) {
        // Same first-non-null-wins rule as install.
        if (listeners == null && registry != null)
            listeners = registry;
    }

    /** Returns and clears the listeners added before a registry was installed. */
    public static List<BonusListener> drainEarlyListeners() {
        // The returned list is a fresh ArrayList the caller may change; a second drain with
        // nothing added in between returns an empty list.
        List<BonusListener> copy = new ArrayList<BonusListener>(earlyListeners);
        earlyListeners.clear();
        return copy;
    }

    /** Records a failure raised inside a user script; blank descriptions are ignored. */
    public static void reportScriptFailure(String description) {
        // For example, null or "   " is dropped, while " boom " reaches the registrar as "boom".
        if (description == null || description.trim().isEmpty())
            return;
        // Before the registrar is installed this reaches NOT_LOADED, whose reportScriptFailure
        // does nothing, so the failure is discarded.
        service().reportScriptFailure(description.trim());
    }

    /** True once definitions have been frozen. */
    public static boolean isFrozen() {
        Registrar current = registrar;
        return current != null && current.isFrozen();
    }

    // ---- internals -------------------------------------------------------------

    private static Registrar service() {
        // Single volatile read, so the null test and the returned registrar are the same object.
        Registrar current = registrar;
        return current != null ? current : NOT_LOADED;
    }

    /**
     * Every registration method returns an error result rather than throwing, so callers that load
     * too early get a result they can inspect.
     */
    private static final Registrar NOT_LOADED = new Registrar() {
        private RegistrationResult notLoaded() {
            // Builds a new error result on every call, each carrying the same message.
            return RegistrationResult.error(
                    "Setworks is not constructed yet; declare after:setworks in your mod dependencies");
        }

        @Override
        public RegistrationResult registerSet(SetDefinition set, DefinitionSource source, boolean replace) {
            return notLoaded();
        }

        @Override
        public RegistrationResult registerBonus(BonusDefinition bonus, DefinitionSource source, boolean replace) {
            return notLoaded();
        }

        @Override
        public RegistrationResult disableSet(String setId, DefinitionSource source) {
            return notLoaded();
        }

        @Override
        public RegistrationResult disableBonus(String bonusId, DefinitionSource source) {
            return notLoaded();
        }

        @Override
        public RegistrationResult modifyBonus(String bonusId, BonusModification modification,
                DefinitionSource source) {
            return notLoaded();
        }

        @Override
        public RegistrationResult addAlternatives(String setId, String pieceName,
                List<ItemFilter> filters, DefinitionSource source) {
            return notLoaded();
        }

        @Override
        public RegistrationResult registerLocation(ILocation location) {
            return notLoaded();
        }

        @Override
        public RegistrationResult registerEffectKind(IEffectKind kind) {
            return notLoaded();
        }

        @Override
        public RegistrationResult registerConditionKind(IConditionKind kind) {
            return notLoaded();
        }

        @Override
        public void reportScriptFailure(String description) {
        }

        @Override
        public boolean isFrozen() {
            // Nothing can be frozen before the mod has installed its registrar.
            return false;
        }
    };
}
