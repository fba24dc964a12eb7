package com.veldemex.setworks.core.effect;

import com.veldemex.setworks.api.IEffectKind;
import com.veldemex.setworks.api.WithdrawReason;
import com.veldemex.setworks.api.definition.BonusDefinition;
import com.veldemex.setworks.core.diagnostic.DiagnosticLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.entity.ai.attributes.IAttributeInstance;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

import org.apache.logging.log4j.Logger;

/**
 * Routes bonus changes for one player to the effect kinds: {@code group} is called with
 * the ended and begun bonuses, applies and withdraws the affected effect instances, and
 * keeps the ledger in step. Kinds that declare {@code needsRefresh} are also refreshed
 * from a throttled player tick. Stale attribute modifiers left on a reused entity are
 * removed through the attribute kind's modifier store.
 */
public final class EffectManager {

    private final EffectLedger ledger;
    private final EffectKindRegistry kinds;
    private final Logger logger;
    private final DiagnosticLog diagnostic;
    // Per-effect failure keys already logged, so a persistently bad effect on many
    // players warns once rather than per player per operation.
    private final Set<String> loggedFailures = new HashSet<String>();
    // Attribute-kind instances, each paired with its attribute name, built once to
    // reconcile a single reused entity.
    private final List<AttributeInstance> attributeInstances = new ArrayList<AttributeInstance>();

    private static final class AttributeInstance {
        final EffectLedger.Instance instance;
        final String attributeName;

        AttributeInstance(EffectLedger.Instance instance, String attributeName) {
            this.instance = instance;
            this.attributeName = attributeName;
        }
    }

    public EffectManager(EffectLedger ledger, EffectKindRegistry kinds, Logger logger, DiagnosticLog diagnostic) {
        this.ledger = ledger;
        this.kinds = kinds;
        this.logger = logger;
        this.diagnostic = diagnostic;
        // Only attribute instances whose params parse are kept. An instance with a bad attribute
        // param is never checked for stale modifiers.
        for (EffectLedger.Instance instance : ledger.allInstances()) {
            if ("setworks:attribute".equals(instance.kindId())
                    && AttributeParams.problem(instance.spec().params()) == null) {
                attributeInstances.add(new AttributeInstance(instance,
                        AttributeParams.parse(instance.spec().params()).attribute()));
            }
        }
    }

    public EffectLedger ledger() {
        return ledger;
    }

    public EffectKindRegistry kinds() {
        return kinds;
    }

    /**
     * Applies a bonus change for one player: deactivates {@code endedBonusIds} and withdraws
     * their effects, activates {@code begunBonusIds} and applies their effects. When anything
     * changed, refreshes the applied instances, runs {@code afterGroup} on every touched kind
     * and clamps health to the maximum (the last only for a non-null entity).
     *
     * @param rebuild {@code NEW_ENTITY} re-applies every instance that was applied before this
     *                call and is still applied, onto the new entity; {@code SAME_ENTITY} also
     *                removes attribute modifiers of instances that are not applied from the
     *                reused entity, matched by the instance-derived modifier UUID.
     */
    public void group(UUID playerId, String playerName, EntityPlayerMP entity,
                      List<String> endedBonusIds, List<String> begunBonusIds, Rebuild rebuild) {
        // Snapshot the player's whole applied set before this call's changes, so a new
        // entity gets every still-active instance back, not just those of changed bonuses.
        List<EffectLedger.Instance> carried = rebuild == Rebuild.NEW_ENTITY
                ? new ArrayList<EffectLedger.Instance>(ledger.applied(playerId))
                : Collections.<EffectLedger.Instance>emptyList();
        // Insertion order, so afterGroup runs once per kind, in the order the kinds were first
        // touched.
        Set<IEffectKind> touched = new LinkedHashSet<IEffectKind>();
        boolean changed = false;
        // Ends run before begins. A bonus listed in both is withdrawn and then applied again
        // within this call.
        for (String bonusId : endedBonusIds) {
            for (EffectLedger.Instance instance : ledger.deactivate(playerId, bonusId)) {
                withdraw(playerId, playerName, entity, instance, WithdrawReason.ENDED, touched);
                changed = true;
            }
        }
        for (String bonusId : begunBonusIds) {
            for (EffectLedger.Instance instance : ledger.activate(playerId, bonusId)) {
                apply(playerId, playerName, entity, instance, touched);
                changed = true;
            }
        }
        // Re-apply the snapshotted instances that are still applied onto the new entity;
        // instances withdrawn above are skipped.
        for (EffectLedger.Instance instance : carried) {
            // Carried instances were applied before the call; one whose bonus ended above was
            // withdrawn, and if it began again the begin loop already applied it. Each other is
            // applied once here.
            if (ledger.isApplied(playerId, instance.id()) && !endedBonusIds.contains(instance.bonusId())) {
                apply(playerId, playerName, entity, instance, touched);
                changed = true;
            }
        }
        // Needs an entity to reach its modifier store; with a null entity the stale-modifier pass
        // is skipped.
        if (rebuild == Rebuild.SAME_ENTITY && entity != null) {
            changed |= removeStaleModifiers(playerId, playerName, AttributeEffectKind.storeOf(entity));
        }
        // Nothing was withdrawn, applied or removed, so refresh, afterGroup and the health clamp
        // are all skipped.
        if (!changed) {
            return;
        }
        // Refreshes every applied instance of the player, not only those touched in this call.
        refreshAll(playerId, playerName, entity);
        for (IEffectKind kind : touched) {
            try {
                kind.afterGroup(entity);
            } catch (Throwable t) {
                // Keyed by kind id plus "|afterGroup", so each kind warns once for the manager's
                // lifetime. One failing kind does not stop the others.
                if (loggedFailures.add(kind.id() + "|afterGroup")) {
                    logger.warn("effect kind {} failed in afterGroup for {} (logged once per kind)",
                            kind.id(), playerName, t);
                }
            }
        }
        // Runs last, so health is compared against the maximum after every withdraw, apply and
        // afterGroup above.
        if (entity != null) {
            clampHealth(entity);
        }
    }

    /**
     * Removes our modifier for every attribute instance not applied to the player from the
     * given store, checking each (attribute, modifier UUID) pair directly so other modifiers
     * on the same attribute are left untouched.
     */
    boolean removeStaleModifiers(UUID playerId, String playerName, ModifierStore store) {
        int removed = 0;
        for (AttributeInstance attribute : attributeInstances) {
            if (ledger.isApplied(playerId, attribute.instance.id())) {
                continue;
            }
            // Removes only the modifier whose UUID is derived from this instance id, so other
            // modifiers on the same attribute stay. A false return means none was present and is
            // not counted.
            if (store.remove(attribute.attributeName, EffectIds.attributeUuid(attribute.instance.id()))) {
                removed++;
            }
        }
        if (removed > 0) {
            diagnostic.line("effect reconcile player=" + playerName
                    + " removed " + removed + " stale attribute modifier(s)");
        }
        return removed > 0;
    }

    /** Logout: withdraw everything and drop the player's bookkeeping. */
    public void onLogout(UUID playerId, String playerName, EntityPlayerMP entity) {
        // afterGroup is not run on logout, so the touched kinds are collected here and then
        // discarded.
        Set<IEffectKind> ignored = new HashSet<IEffectKind>();
        // The ledger is cleared first. A withdraw that throws here therefore leaves a new failure
        // entry for the player.
        for (EffectLedger.Instance instance : ledger.clear(playerId)) {
            withdraw(playerId, playerName, entity, instance, WithdrawReason.LEAVING, ignored);
        }
    }

    /**
     * Throttled server-side tick for real players: every refresh interval, refreshes the
     * player's applied instances whose kinds need it.
     */
    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the END phase on the server, so each player tick is handled once.
        if (event.phase != TickEvent.Phase.END || !event.side.isServer()) {
            return;
        }
        // FakePlayer extends EntityPlayerMP, so it has to be excluded explicitly.
        if (!(event.player instanceof EntityPlayerMP) || event.player instanceof FakePlayer) {
            return;
        }
        EntityPlayerMP player = (EntityPlayerMP) event.player;
        // Passes only when this counter is a multiple of REFRESH_INTERVAL_TICKS. With 20, values
        // 0, 20 and 40 pass and 1 to 19 do not.
        if (player.field_70173_aa % PotionSignature.REFRESH_INTERVAL_TICKS != 0) {
            return;
        }
        refreshAll(player.func_110124_au(), player.func_70005_c_(), player);
    }

    /**
     * Calls {@code refresh} on every applied instance whose kind needs it, guarded so one
     * bad effect only marks itself failed.
     */
    private void refreshAll(UUID playerId, String playerName, EntityPlayerMP entity) {
        Collection<EffectLedger.Instance> applied = ledger.applied(playerId);
        if (applied.isEmpty()) {
            return;
        }
        // Snapshot first: a failing refresh marks the instance failed inside the loop.
        for (EffectLedger.Instance instance : new ArrayList<EffectLedger.Instance>(applied)) {
            IEffectKind kind = kinds.get(instance.kindId());
            // Unregistered kinds are skipped without recording a failure.
            if (kind == null || !kind.needsRefresh()) {
                continue;
            }
            try {
                kind.refresh(entity, instance.id(), instance.spec().params());
            } catch (Throwable t) {
                fail(playerId, playerName, instance, "refresh", t);
            }
        }
    }

    private void apply(UUID playerId, String playerName, EntityPlayerMP entity,
                       EffectLedger.Instance instance, Set<IEffectKind> touched) {
        IEffectKind kind = kinds.get(instance.kindId());
        // An unregistered kind marks the instance failed, which also drops it from the applied
        // set, and no kind is touched.
        if (kind == null) {
            fail(playerId, playerName, instance, "apply",
                    new IllegalStateException("effect kind " + instance.kindId() + " is not registered"));
            return;
        }
        // Added before the call, so afterGroup still runs on this kind when its apply throws.
        touched.add(kind);
        try {
            kind.apply(entity, instance.id(), instance.spec().params());
            diagnostic.line("effect player=" + playerName + " applied " + instance.id());
        } catch (Throwable t) {
            fail(playerId, playerName, instance, "apply", t);
        }
    }

    private void withdraw(UUID playerId, String playerName, EntityPlayerMP entity,
                          EffectLedger.Instance instance, WithdrawReason reason, Set<IEffectKind> touched) {
        IEffectKind kind = kinds.get(instance.kindId());
        // Unlike apply, an unregistered kind is skipped here with no failure recorded.
        if (kind == null) {
            return;
        }
        touched.add(kind);
        try {
            kind.withdraw(entity, instance.id(), instance.spec().params(), reason);
            diagnostic.line("effect player=" + playerName + " withdrew " + instance.id()
                    + " reason=" + reason.name().toLowerCase());
        } catch (Throwable t) {
            fail(playerId, playerName, instance, "withdraw", t);
        }
    }

    /**
     * Every failure goes to the ledger, which drops the instance from the applied set. The warning
     * is logged only the first time per instance id and action, across all players.
     */
    private void fail(UUID playerId, String playerName, EffectLedger.Instance instance, String action, Throwable t) {
        ledger.markFailed(playerId, instance, action + " threw " + t.toString());
        if (loggedFailures.add(instance.id() + "|" + action)) {
            logger.warn("effect {} of bonus {} failed to {} for {} (logged once per effect)",
                    instance.id(), instance.bonusId(), action, playerName, t);
        }
    }

    /** Whether this effect+action has already logged its one warning. */
    boolean hasLoggedFailure(String instanceId, String action) {
        return loggedFailures.contains(instanceId + "|" + action);
    }

    private static void clampHealth(EntityPlayerMP player) {
        float health = player.func_110143_aJ();
        float max = player.func_110138_aP();
        // Writes health only when it exceeds the maximum, so health is never raised here.
        if (HealthPolicy.needsClamp(health, max)) {
            player.func_70606_j(HealthPolicy.healthAfterMaximumChange(health, max));
        }
    }

    /**
     * Only RuntimeException is caught. A null description becomes an empty string.
     */
    private static String safeDescribe(IEffectKind kind, Map<String, String> params) {
        try {
            String text = kind.describe(params);
            return text == null ? "" : text;
        } catch (RuntimeException e) {
            return "(describe threw " + e + ")";
        }
    }

    /**
     * Per-effect lines for a bonus, for diagnostics: what each effect does, its declared
     * combination rule and its apply state for the player. Never writes to the player.
     */
    public List<String> effectLines(UUID player, BonusDefinition bonus) {
        return effectLines(player, bonus, null);
    }

    /**
     * As {@link #effectLines(UUID, BonusDefinition)}, additionally reporting live attribute
     * values when an entity is given (pass null to omit them).
     */
    public List<String> effectLines(UUID player, BonusDefinition bonus, EntityPlayerMP entity) {
        List<String> lines = new ArrayList<>();
        for (EffectLedger.Instance instance : ledger.instancesOf(bonus.id())) {
            IEffectKind kind = kinds.get(instance.kindId());
            // Builds, for example, "  effect 0: <description> (<rule>) applied [<instance id>]".
            StringBuilder line = new StringBuilder("  effect ").append(instance.index()).append(": ");
            if (kind == null) {
                line.append(instance.kindId()).append(" (unknown kind)");
            } else {
                line.append(safeDescribe(kind, instance.spec().params()))
                        .append(" (").append(kind.combinationRule().describe()).append(')');
            }
            // A recorded failure takes precedence over the applied or not-applied state.
            String failure = ledger.failure(player, instance.id());
            if (failure != null) {
                line.append(" failed: ").append(failure);
            } else if (ledger.isApplied(player, instance.id())) {
                line.append(" applied");
            } else {
                line.append(" not applied");
            }
            // A live value is shown only for attribute instances whose params parse and whose
            // attribute the entity has.
            if (entity != null && "setworks:attribute".equals(instance.kindId())) {
                String attribute = AttributeParams.problem(instance.spec().params()) == null
                        ? AttributeParams.parse(instance.spec().params()).attribute() : null;
                if (attribute != null) {
                    IAttributeInstance live = entity.func_110140_aT().func_111152_a(attribute);
                    if (live != null) {
                        line.append(" now ").append(AttributeParams.formatAmount(live.func_111126_e()));
                    }
                }
            }
            line.append(" [").append(instance.id()).append(']');
            lines.add(line.toString());
        }
        return lines;
    }
}
