/*
 * Drives the mod's load sequence through the Forge lifecycle events. Construction creates the
 * shared runtime and installs it in the public API. Pre-init loads the config and registers the
 * built-in kinds, network messages and capabilities; init hooks up event handlers and Baubles
 * locations. Load-complete runs CraftTweaker scripts, freezes every registry, logs a validation
 * summary and starts evaluation. The static runtime is the only state these handlers share, so
 * each one relies on Forge having already called the earlier ones.
 */
package com.veldemex.setworks;

import com.veldemex.setworks.api.SetworksApi;
import com.veldemex.setworks.api.definition.SetDefinition;
import com.veldemex.setworks.command.SetworksCommand;
import com.veldemex.setworks.compat.baubles.BaublesLocations;
import com.veldemex.setworks.compat.baubles.DevBaubleFixture;
import com.veldemex.setworks.compat.crafttweaker.CraftTweakerBridge;
import com.veldemex.setworks.config.SetworksConfig;
import com.veldemex.setworks.core.definition.FrozenDefinitions;
import com.veldemex.setworks.core.definition.ValidationReport;
import com.veldemex.setworks.core.discovery.DiscoveryCapabilities;
import com.veldemex.setworks.core.location.VanillaLocations;
import com.veldemex.setworks.examples.ExampleSets;
import com.veldemex.setworks.network.SetworksNetwork;
import com.veldemex.setworks.proxy.CommonProxy;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.SidedProxy;
import net.minecraftforge.fml.common.event.FMLConstructionEvent;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.event.FMLLoadCompleteEvent;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;
import net.minecraftforge.fml.common.event.FMLServerStartingEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The after: entries only order this mod's loading behind those mods when they are installed; none
 * of them is required.
 */
@Mod(
        modid = Tags.MOD_ID,
        name = Tags.MOD_NAME,
        version = Tags.VERSION,
        acceptedMinecraftVersions = "[1.12.2]",
        dependencies = "after:crafttweaker@[4.1.20,);after:baubles@[1.5.2,);after:jei"
)
public class SetworksMod {

    public static final Logger LOGGER = LogManager.getLogger("Setworks");

    @SidedProxy(clientSide = "com.veldemex.setworks.proxy.ClientProxy",
                serverSide = "com.veldemex.setworks.proxy.CommonProxy")
    public static CommonProxy proxy;

    /**
     * Null until construct runs; every later handler, and every caller of runtime(), depends on it
     * being set by then.
     */
    private static SetworksRuntime runtime;

    public static SetworksRuntime runtime() {
        return runtime;
    }

    @Mod.EventHandler
    public void construct(FMLConstructionEvent event) {
        // Created in the earliest phase so the API has a registrar, and the vanilla locations
        // exist, before any later phase registers definitions that may refer to them.
        runtime = new SetworksRuntime();
        SetworksApi.install(runtime);
        VanillaLocations.registerAll(runtime.locations());
    }

    @Mod.EventHandler
    public void preInit(FMLPreInitializationEvent event) {
        File configFile = event.getSuggestedConfigurationFile();
        SetworksConfig config = SetworksConfig.load(configFile, LOGGER);
        // Applied before anything else uses the runtime, because applyConfig replaces the
        // diagnostic log and startEvaluation later reads the condition interval from this config.
        runtime.applyConfig(config);
        runtime.registerBuiltinKinds();
        SetworksNetwork.register();
        DiscoveryCapabilities.register();
        if (config.enableExampleSets()) {
            ExampleSets.register();
        }
        proxy.preInit(configFile);
        LOGGER.info("{} {} loading (strictValidation={}, conditionIntervalTicks={}, enableExampleSets={}, diagnosticLog={})",
                Tags.MOD_NAME, Tags.VERSION, config.strictValidation(), config.conditionIntervalTicks(),
                config.enableExampleSets(), config.diagnosticLog());
    }

    @Mod.EventHandler
    public void init(FMLInitializationEvent event) {
        MinecraftForge.EVENT_BUS.register(new DiscoveryCapabilities.Events());
        if (Loader.isModLoaded("baubles")) {
            BaublesLocations.register(LOGGER);
            // A JVM system property such as -Dsetworks.invalidExample=true turns on the
            // development fixture; Boolean.getBoolean returns false when the property is absent,
            // so it is off by default.
            if (Boolean.getBoolean("setworks.invalidExample")) {
                MinecraftForge.EVENT_BUS.register(DevBaubleFixture.handler());
            }
        }
        proxy.init();
    }

    @Mod.EventHandler
    public void loadComplete(FMLLoadCompleteEvent event) {
        // Scripts run before the freezes below so that their registrations still reach registries
        // that are open.
        if (Loader.isModLoaded("crafttweaker")) {
            CraftTweakerBridge.loadScriptsAndApply(LOGGER);
        }

        // Locations and kinds freeze before the definition registry, so that its validation checks
        // against their final contents.
        runtime.locations().freeze();
        runtime.effectKinds().freeze();
        runtime.conditionKinds().freeze();
        ValidationReport report = runtime.registry().freeze(runtime.validationContext());
        FrozenDefinitions definitions = runtime.registry().definitions();

        // Pieces are counted only for enabled sets, while sources count distinct descriptions
        // across all sets; enabled sets of 4 and 3 pieces plus one disabled set from the same
        // source give pieces 7 and sources 1.
        int pieces = 0;
        Set<String> sources = new HashSet<>();
        for (FrozenDefinitions.Entry<SetDefinition> e : definitions.allSets()) {
            if (e.enabled()) pieces += e.definition().pieces().size();
            sources.add(e.source().describe());
        }

        for (ValidationReport.Error e : report.errors()) {
            LOGGER.error("definition error: {}", e.describe());
        }
        for (String failure : report.scriptFailures()) {
            LOGGER.error("script failure: {}", failure);
        }
        if (!report.disabledSets().isEmpty()) {
            LOGGER.warn("disabled sets: {}", report.disabledSets());
        }

        runtime.diagnostic().loadSummary(
                definitions.enabledSetCount(), definitions.allSets().size(),
                definitions.enabledBonusCount(), definitions.allBonuses().size(),
                pieces, report.errors().size(), report.scriptFailures().size(),
                runtime.locations().all().size(), sources.size());

        // In strict mode any definition error or script failure aborts loading; otherwise the
        // invalid sets stay disabled and evaluation starts anyway.
        if (report.hasProblems() && runtime.config().strictValidation()) {
            StringBuilder message = new StringBuilder("Setworks strict validation failed: ")
                    .append(report.errors().size()).append(" definition error(s) and ")
                    .append(report.scriptFailures().size()).append(" script failure(s). ")
                    .append("Turn strictValidation off to start with the invalid sets disabled.");
            int shown = 0;
            for (String line : report.lines()) {
                if (shown++ == 5) {
                    message.append("\n  ...");
                    break;
                }
                message.append("\n  ").append(line);
            }
            throw new IllegalStateException(message.toString());
        }

        // Reached only when validation passed or strictness is off.
        runtime.startEvaluation();
    }

    @Mod.EventHandler
    public void serverStarting(FMLServerStartingEvent event) {
        event.registerServerCommand(new SetworksCommand());
    }
}
