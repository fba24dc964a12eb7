/*
 * Holds one load's registries, config and diagnostic log, and acts as the API registrar: it
 * forwards each registration to the matching registry and logs any rejection together with its
 * source. Before the freeze it only collects definitions, locations and kinds, and
 * validationContext answers the freeze-time checks against Forge's item, ore dictionary and kind
 * registries. After the freeze, startEvaluation compiles the definitions and connects a
 * player-state tracker to the effect sink, the listener dispatch and the server state sink, then
 * publishes listeners and queries through the API. The evaluation fields stay null or empty until
 * then.
 */
package com.veldemex.setworks;

import com.veldemex.setworks.api.BonusListener;
import com.veldemex.setworks.api.BonusModification;
import com.veldemex.setworks.api.DefinitionSource;
import com.veldemex.setworks.api.IConditionKind;
import com.veldemex.setworks.api.IEffectKind;
import com.veldemex.setworks.api.ILocation;
import com.veldemex.setworks.api.ItemFilter;
import com.veldemex.setworks.api.RegistrationResult;
import com.veldemex.setworks.api.SetworksApi;
import com.veldemex.setworks.api.definition.BonusDefinition;
import com.veldemex.setworks.api.definition.ConditionSpec;
import com.veldemex.setworks.api.definition.EffectSpec;
import com.veldemex.setworks.api.definition.SetDefinition;
import com.veldemex.setworks.command.InspectReport;
import com.veldemex.setworks.config.SetworksConfig;
import com.veldemex.setworks.core.definition.DefinitionRegistry;
import com.veldemex.setworks.core.definition.ValidationContext;
import com.veldemex.setworks.core.diagnostic.DiagnosticLog;
import com.veldemex.setworks.core.diagnostic.Timings;
import com.veldemex.setworks.core.effect.AttributeEffectKind;
import com.veldemex.setworks.core.effect.EffectKindRegistry;
import com.veldemex.setworks.core.effect.EffectLedger;
import com.veldemex.setworks.core.effect.EffectManager;
import com.veldemex.setworks.core.effect.PotionEffectKind;
import com.veldemex.setworks.core.eval.ConditionKindRegistry;
import com.veldemex.setworks.core.eval.EffectSink;
import com.veldemex.setworks.core.eval.Evaluator;
import com.veldemex.setworks.core.eval.KindConditionEvaluator;
import com.veldemex.setworks.core.eval.ListenerDispatch;
import com.veldemex.setworks.core.eval.PlayerStateTracker;
import com.veldemex.setworks.core.eval.QueryService;
import com.veldemex.setworks.core.eval.condition.HealthBelowKind;
import com.veldemex.setworks.core.eval.condition.SneakingKind;
import com.veldemex.setworks.core.location.LocationRegistry;
import com.veldemex.setworks.core.match.CompiledDefinitions;
import com.veldemex.setworks.network.DescriptionGenerator;
import com.veldemex.setworks.network.ServerStateSink;
import com.veldemex.setworks.network.SnapshotBuilder;

import java.util.List;
import java.util.UUID;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.JsonToNBT;
import net.minecraft.nbt.NBTException;
import net.minecraft.potion.Potion;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.registry.ForgeRegistries;
import net.minecraftforge.oredict.OreDictionary;

/**
 * The per-load runtime: owns the definition, location, effect-kind and
 * condition-kind registries and the active config and diagnostic log, and
 * implements {@link SetworksApi.Registrar}.
 * <p>
 * Rejected registrations are returned as results and logged.
 */
public final class SetworksRuntime implements SetworksApi.Registrar {

    private final DefinitionRegistry registry = new DefinitionRegistry();
    private final LocationRegistry locations = new LocationRegistry();
    private final EffectKindRegistry effectKinds = new EffectKindRegistry();
    private final ConditionKindRegistry conditionKinds = new ConditionKindRegistry();
    /**
     * Holds defaults until applyConfig runs in pre-init; it is volatile so threads reading it
     * later see the replacement.
     */
    private volatile SetworksConfig config = SetworksConfig.defaults();
    /**
     * Starts with diagnostics off and is replaced whole by applyConfig, so objects that captured
     * an earlier log keep using that one.
     */
    private volatile DiagnosticLog diagnostic = new DiagnosticLog(SetworksMod.LOGGER, false);

    public void applyConfig(SetworksConfig config) {
        this.config = config;
        // The log is rebuilt rather than switched so that its flag always matches the current
        // config's diagnostic setting.
        this.diagnostic = new DiagnosticLog(SetworksMod.LOGGER, config.diagnosticLog());
    }

    public SetworksConfig config() {
        return config;
    }

    public DefinitionRegistry registry() {
        return registry;
    }

    public LocationRegistry locations() {
        return locations;
    }

    public EffectKindRegistry effectKinds() {
        return effectKinds;
    }

    public ConditionKindRegistry conditionKinds() {
        return conditionKinds;
    }

    /** The framework's own effect and condition kinds. */
    public void registerBuiltinKinds() {
        // Registered in pre-init, before the kind registries freeze, so definitions can name these
        // kinds.
        effectKinds.register(new AttributeEffectKind());
        effectKinds.register(new PotionEffectKind());
        conditionKinds.register(new HealthBelowKind());
        conditionKinds.register(new SneakingKind());
    }

    public DiagnosticLog diagnostic() {
        return diagnostic;
    }

    private final Timings timings = new Timings();
    /**
     * Starts as an empty index rather than null, so compiled() is usable before the freeze.
     */
    private volatile CompiledDefinitions compiled = CompiledDefinitions.empty();
    private volatile PlayerStateTracker tracker;
    private volatile EffectManager effects;
    private volatile KindConditionEvaluator conditions;

    /** The active match indexes (empty before the registry is frozen). */
    public CompiledDefinitions compiled() {
        return compiled;
    }

    /** The active state tracker (null before the registry is frozen). */
    public PlayerStateTracker tracker() {
        return tracker;
    }

    public Timings timings() {
        return timings;
    }

    /** The active effect manager (null before the registry is frozen). */
    public EffectManager effects() {
        return effects;
    }

    /**
     * The effect and condition lines shown when inspecting a bonus for a
     * player. No details until evaluation has started.
     */
    public InspectReport.BonusDetails bonusDetails() {
        // Both fields are read into locals once, so the null check and the returned object use the
        // same pair even if startEvaluation assigns them in the meantime.
        EffectManager effects = this.effects;
        KindConditionEvaluator conditions = this.conditions;
        return (effects == null || conditions == null)
                ? InspectReport.NO_DETAILS
                : new InspectReport.BonusDetails() {
                    @Override
                    public List<String> effectLines(UUID player, BonusDefinition bonus) {
                        // With no running server instance, the entity handed to effectLines is
                        // null.
                        MinecraftServer server = FMLCommonHandler.instance().getMinecraftServerInstance();
                        EntityPlayerMP entity = server == null
                                ? null
                                : server.func_184103_al().func_177451_a(player);
                        return effects.effectLines(player, bonus, entity);
                    }

                    @Override
                    public List<String> conditionLines(BonusDefinition bonus) {
                        return conditions.conditionLines(bonus);
                    }
                };
    }

    /**
     * Build the match indexes and start state tracking. Called once after
     * the registry freezes.
     */
    public void startEvaluation() {
        // The order is required: the condition evaluator and the Evaluator need the compiled
        // indexes, the tracker needs the evaluator, and all sinks are attached before the tracker
        // is put on the event bus.
        compiled = new CompiledDefinitions(registry.definitions());
        this.conditions = new KindConditionEvaluator(compiled, conditionKinds, SetworksMod.LOGGER);
        Evaluator evaluator = new Evaluator(compiled, conditions,
                config.conditionIntervalTicks());
        tracker = new PlayerStateTracker(evaluator, locations, diagnostic, timings);
        effects = new EffectManager(new EffectLedger(registry.definitions()), effectKinds, SetworksMod.LOGGER, diagnostic);
        tracker.addSink(new EffectSink(effects));
        // The effect manager receives Forge events directly, as well as the changes fed to it
        // through the EffectSink.
        MinecraftForge.EVENT_BUS.register(effects);

        // Listener dispatch as a sink; listeners registered before
        // evaluation started are moved onto it.
        ListenerDispatch dispatch = new ListenerDispatch(compiled, SetworksMod.LOGGER);
        // Listeners that were added before evaluation started are held by the API; draining them
        // into dispatch before installListeners means none is dropped in the switch.
        for (BonusListener listener : SetworksApi.drainEarlyListeners()) {
            dispatch.add(listener);
        }
        SetworksApi.installListeners(dispatch);
        tracker.addSink(dispatch);

        // Server-side state and discovery sink fed by the tracker.
        ServerStateSink stateSink = new ServerStateSink(registry.definitions(), snapshotBuilder(), diagnostic);
        // Prepared before it is attached as both the state and the discovery sink, so it is ready
        // by the time the tracker is registered for events.
        stateSink.prepare();
        tracker.setStateSink(stateSink);
        tracker.setDiscoverySink(stateSink);
        MinecraftForge.EVENT_BUS.register(tracker);

        // Read-only queries.
        SetworksApi.installQuery(new QueryService(tracker, compiled));
    }

    /**
     * The snapshot builder: potion translation keys and item labels from
     * the Forge registries, and effect kinds from the kind registry.
     */
    private SnapshotBuilder snapshotBuilder() {
        // Potion names are resolved through the Forge potion registry; a malformed or unknown
        // potion id gives a null translation key, and an unknown effect kind id gives a null kind.
        DescriptionGenerator generator = new DescriptionGenerator(
                new DescriptionGenerator.PotionNames() {
                    @Override
                    public String translationKey(String potionId) {
                        ResourceLocation key = tryParse(potionId);
                        Potion potion = key == null ? null : ForgeRegistries.POTIONS.getValue(key);
                        return potion == null ? null : potion.func_76393_a();
                    }
                },
                new DescriptionGenerator.Kinds() {
                    @Override
                    public IEffectKind kind(String kindId) {
                        return effectKinds.get(kindId);
                    }
                });
        return new SnapshotBuilder(generator, new SnapshotBuilder.Labels() {
            @Override
            public String itemLabel(String itemId, int meta) {
                ResourceLocation key = tryParse(itemId);
                Item item = key == null ? null : ForgeRegistries.ITEMS.getValue(key);
                if (item == null) return null;
                try {
                    // The label is the stack's name key with .name appended; a meta value that
                    // makes stack creation or naming throw yields null rather than an error.
                    return new ItemStack(item, 1, meta).func_77977_a() + ".name";
                } catch (RuntimeException e) {
                    return null;
                }
            }
        });
    }

    /** The freeze-time validation view backed by the loaded registries. */
    public ValidationContext validationContext() {
        // Unparseable or unknown ids answer false. effectProblem and conditionProblem return null
        // for an unknown kind, leaving that case to the *KindExists checks, and turn an exception
        // from validate into a problem message.
        return new ValidationContext() {
            @Override
            public boolean itemExists(String itemId) {
                ResourceLocation key = tryParse(itemId);
                return key != null && ForgeRegistries.ITEMS.containsKey(key);
            }

            @Override
            public boolean oreHasEntries(String oreName) {
                // An ore name can exist yet have no items, so both tests are needed for it to
                // count.
                return OreDictionary.doesOreNameExist(oreName)
                        && !OreDictionary.getOres(oreName, false).isEmpty();
            }

            @Override
            public boolean locationExists(String locationId) {
                return locations.exists(locationId);
            }

            @Override
            public boolean effectKindExists(String kindId) {
                return effectKinds.exists(kindId);
            }

            @Override
            public String effectProblem(EffectSpec effect) {
                IEffectKind kind = effectKinds.get(effect.kindId());
                if (kind == null) return null;
                try {
                    return kind.validate(effect.params());
                } catch (RuntimeException e) {
                    return "validation threw " + e;
                }
            }

            @Override
            public boolean conditionKindExists(String kindId) {
                return conditionKinds.exists(kindId);
            }

            @Override
            public String conditionProblem(ConditionSpec condition) {
                IConditionKind kind = conditionKinds.get(condition.kindId());
                if (kind == null) return null;
                try {
                    return kind.validate(condition.params());
                } catch (RuntimeException e) {
                    return "validation threw " + e;
                }
            }

            @Override
            public boolean exactNbtParses(String literal) {
                try {
                    // Only whether the literal parses matters; the parsed tag is discarded.
                    JsonToNBT.func_180713_a(literal);
                    return true;
                } catch (NBTException e) {
                    return false;
                }
            }
        };
    }

    /**
     * Turns malformed ids into null instead of an exception; every caller here treats null as not
     * found.
     */
    private static ResourceLocation tryParse(String id) {
        try {
            return new ResourceLocation(id);
        } catch (RuntimeException e) {
            return null;
        }
    }

    // ---- SetworksApi.Registrar ----

    @Override
    public RegistrationResult registerSet(SetDefinition set, DefinitionSource source, boolean replace) {
        // Each registrar method passes the registry's result through logged unchanged, so callers
        // get the same result and rejections are only additionally written to the log.
        return logged(registry.registerSet(set, source, replace), source);
    }

    @Override
    public RegistrationResult registerBonus(BonusDefinition bonus, DefinitionSource source, boolean replace) {
        return logged(registry.registerBonus(bonus, source, replace), source);
    }

    @Override
    public RegistrationResult disableSet(String setId, DefinitionSource source) {
        return logged(registry.disableSet(setId, source), source);
    }

    @Override
    public RegistrationResult disableBonus(String bonusId, DefinitionSource source) {
        return logged(registry.disableBonus(bonusId, source), source);
    }

    @Override
    public RegistrationResult modifyBonus(String bonusId, BonusModification modification, DefinitionSource source) {
        return logged(registry.modifyBonus(bonusId, modification, source), source);
    }

    @Override
    public RegistrationResult addAlternatives(String setId, String pieceName,
                                              List<ItemFilter> filters, DefinitionSource source) {
        return logged(registry.addAlternatives(setId, pieceName, filters, source), source);
    }

    @Override
    public RegistrationResult registerLocation(ILocation location) {
        // A null location is still passed to the registry, which decides the result; the null
        // check only guards reading its source for the log.
        return logged(locations.register(location),
                location == null ? null : location.source());
    }

    @Override
    public RegistrationResult registerEffectKind(IEffectKind kind) {
        // Kinds carry no source, so their rejections are logged as from an unknown source.
        return logged(effectKinds.register(kind), null);
    }

    @Override
    public RegistrationResult registerConditionKind(IConditionKind kind) {
        return logged(conditionKinds.register(kind), null);
    }

    @Override
    public void reportScriptFailure(String description) {
        // Recorded on the registry and not logged here; SetworksMod logs script failures from the
        // freeze report.
        registry.reportScriptFailure(description);
    }

    @Override
    public boolean isFrozen() {
        return registry.isFrozen();
    }

    /**
     * Only results that are not ok are logged, as warnings; accepted registrations are silent.
     */
    private static RegistrationResult logged(RegistrationResult result, DefinitionSource source) {
        if (!result.isOk()) {
            SetworksMod.LOGGER.warn("registration rejected ({}): {}",
                    source == null ? "unknown source" : source.describe(), result.message());
        }
        return result;
    }
}
