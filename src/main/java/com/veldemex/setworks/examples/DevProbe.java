package com.veldemex.setworks.examples;

import com.veldemex.setworks.api.BonusBuilder;
import com.veldemex.setworks.api.BonusListener;
import com.veldemex.setworks.api.BonusState;
import com.veldemex.setworks.api.CombinationRule;
import com.veldemex.setworks.api.ICondition;
import com.veldemex.setworks.api.IConditionContext;
import com.veldemex.setworks.api.IConditionKind;
import com.veldemex.setworks.api.IEffectKind;
import com.veldemex.setworks.api.PieceBuilder;
import com.veldemex.setworks.api.SetBuilder;
import com.veldemex.setworks.api.SetworksApi;
import com.veldemex.setworks.api.WithdrawReason;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.PlayerEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Development probe fixtures: an Overworld condition, a sum-combined effect that raises a per-player resource maximum
 * per granted instance, three probe sets and bonuses using them, and readers that log the resource on player events.
 *
 * <p>The effect logs every call it receives and keeps its own bookkeeping: distinct instance ids accumulate, a
 * duplicate add changes nothing, removing an id never granted changes nothing. The three-argument withdraw is logged
 * as a warning when it is called.
 */
public final class DevProbe
{
    /**
     * Public so that both the bonuses here and outside code refer to the same ids.
     */
    public static final String CONDITION_ID = "setworks:dev_overworld";
    public static final String EFFECT_ID = "setworks:dev_probe";

    /** The maximum with no instances granted. */
    public static final int BASE_MAX = 100;

    /** Added to the maximum per granted instance. */
    public static final int PER_INSTANCE = 20;

    private static final Logger LOGGER = LogManager.getLogger("Setworks/dev-fixtures");

    /**
     * Set by register() and never reset.
     */
    private static boolean registered;

    /**
     * One Resource per player UUID, created on first use by resourceOf.
     */
    private static final Map<UUID, Resource> RESOURCES = new HashMap<UUID, Resource>();

    /** True once {@link #register()} has run. */
    public static boolean isRegistered()
    {
        return registered;
    }

    /**
     * The per-player resource of the probe. {@code instances} holds the ids currently granted.
     */
    public static final class Resource
    {
        /**
         * The set ignores duplicate ids, and its size alone drives max(). For example, two ids
         * give 100 + 2·20 = 140.
         */
        private final Set<String> instances = new LinkedHashSet<String>();

        /** The current value, starting at the base maximum. */
        private int current = BASE_MAX;

        /** Set by an ended withdraw; the clamp happens at {@link #afterGroup}. */
        private boolean clampPending;

        /** The number of call groups opened so far. */
        private int group;

        /** True while inside a call group, until {@link #afterGroup} closes it. */
        private boolean inGroup;

        /** Whether the open group was opened or continued by a withdraw with reason {@code LEAVING}. */
        private boolean leaving;

        /** The maximum: the base plus the per-instance amount for each granted instance. */
        public int max()
        {
            return BASE_MAX + PER_INSTANCE * this.instances.size();
        }

        public int current()
        {
            return this.current;
        }

        public int group()
        {
            return this.group;
        }

        /** Starts a new group unless one is open; a non-leaving call after leaving calls also starts a new one. */
        private void open(boolean leave)
        {
            // A call starts a new group if none is open. A non-leaving call after a LEAVING call
            // also starts one. For example, LEAVING opens group 1, a second LEAVING stays in 1,
            // and an apply then opens group 2 without any afterGroup.
            if (!this.inGroup || (this.leaving && !leave))
            {
                this.group++;
            }

            this.inGroup = true;
            // Only the latest call's kind is remembered.
            this.leaving = leave;
        }

        /**
         * Adds the instance id; a duplicate add is ignored. Returns whether the id joined the list.
         */
        public boolean apply(String instanceId)
        {
            this.open(false);
            // Set.add returns false for a duplicate, but the call still opens or continues a
            // group.
            return this.instances.add(instanceId);
        }

        /**
         * Removes the instance id; removing an id that was never granted (or was already removed) changes nothing.
         * The clamp of the current value is deferred to the end of the group. Returns whether the id was granted.
         */
        public boolean withdraw(String instanceId, WithdrawReason reason)
        {
            // The group is opened before removal, so even a withdraw of an unknown id counts
            // toward the group.
            this.open(reason == WithdrawReason.LEAVING);

            final boolean wasGranted = this.instances.remove(instanceId);

            // Only an ENDED withdraw that actually removed an id requests the clamp. For example,
            // with max 120 and current 120, a LEAVING withdraw lowers max to 100 while current
            // stays 120.
            if (wasGranted && reason == WithdrawReason.ENDED)
            {
                this.clampPending = true;
            }

            return wasGranted;
        }

        /** End of the group: now the current value may be clamped to the maximum, if an ended withdraw asked for it. */
        public void afterGroup()
        {
            // The clamp only ever lowers current. For example, current 140 after two ENDED
            // withdraws from max 140 becomes 100 here. A current below max is left as is.
            if (this.clampPending && this.current > this.max())
            {
                this.current = this.max();
            }

            // The flags are reset even when no clamp was needed, so the next call opens a new
            // group.
            this.clampPending = false;
            this.inGroup = false;
            this.leaving = false;
        }

        /** Sets the current value directly, clamped between zero and the maximum. */
        public void set(int value)
        {
            // With max 120, set(150) gives 120 and set(-5) gives 0.
            this.current = Math.max(0, Math.min(value, this.max()));
        }

        public String describe()
        {
            return "max=" + this.max() + " current=" + this.current;
        }
    }

    /**
     * Closes the group and only then describes the resource.
     */
    private static String describeAfterGroup(Resource resource)
    {
        // afterGroup must run before describe so the returned text already shows any clamp.
        resource.afterGroup();

        return resource.describe();
    }

    /** Returns the player's resource, creating it on first use. */
    static Resource resourceOf(UUID player)
    {
        Resource resource = RESOURCES.get(player);

        if (resource == null)
        {
            // A new resource starts with current 100 and no instances.
            resource = new Resource();
            RESOURCES.put(player, resource);
        }

        return resource;
    }

    public static void register()
    {
        // The flag is set before any registration, so it is true even if a later registration
        // throws.
        registered = true;

        SetworksApi.registerConditionKind(new IConditionKind() {
            @Override
            public String id()
            {
                return CONDITION_ID;
            }

            @Override
            public String validate(Map<String, String> parameters)
            {
                final String inverted = parameters.get("inverted");

                // An absent parameter is accepted and means not inverted. Anything other than
                // exactly "true" or "false" (case-sensitive) is rejected.
                if (inverted == null || "true".equals(inverted) || "false".equals(inverted))
                {
                    return null;
                }

                return "inverted must be true or false";
            }

            @Override
            public ICondition create(Map<String, String> parameters)
            {
                // Only an exact "true" inverts, which matches validate and describe.
                final boolean inverted = "true".equals(parameters.get("inverted"));

                return new ICondition() {
                    @Override
                    public boolean test(EntityPlayerMP player, IConditionContext context)
                    {
                        final boolean inOverworld = player.field_71093_bK == 0;

                        // != acts as exclusive or: inverted flips the result.
                        return inOverworld != inverted;
                    }
                };
            }

            @Override
            public String describe(Map<String, String> parameters)
            {
                return "true".equals(parameters.get("inverted")) ? "outside the Overworld" : "in the Overworld";
            }
        });

        SetworksApi.registerEffectKind(new IEffectKind() {
            @Override
            public String id()
            {
                return EFFECT_ID;
            }

            @Override
            public CombinationRule combinationRule()
            {
                return CombinationRule.SUM;
            }

            @Override
            public String describe(Map<String, String> parameters)
            {
                return "probe +" + PER_INSTANCE + " max";
            }

            @Override
            public void apply(EntityPlayerMP player, String instanceId, Map<String, String> parameters)
            {
                final Resource resource = resourceOf(player.func_110124_au());
                // Duplicate ids are ignored by Resource.apply, so a repeated apply does not raise
                // the maximum.
                resource.apply(instanceId);

                LOGGER.info("[setworks-dev] probe apply player={} instance={} group={} {}", player.func_70005_c_(), instanceId, resource.group(), resource.describe());
            }

            @Override
            public void withdraw(EntityPlayerMP player, String instanceId, Map<String, String> parameters)
            {
                LOGGER.warn("[setworks-dev] probe withdraw3 player={} instance={} (the three-argument withdraw was called)", player.func_70005_c_(), instanceId);

                // The three-argument form is treated as ENDED, so it can request the clamp.
                this.withdraw(player, instanceId, parameters, WithdrawReason.ENDED);
            }

            @Override
            public void withdraw(EntityPlayerMP player, String instanceId, Map<String, String> parameters, WithdrawReason reason)
            {
                final Resource resource = resourceOf(player.func_110124_au());
                resource.withdraw(instanceId, reason);

                LOGGER.info("[setworks-dev] probe withdraw player={} instance={} reason={} group={} {}", player.func_70005_c_(), instanceId, reason, resource.group(), resource.describe());
            }

            @Override
            public void afterGroup(EntityPlayerMP player)
            {
                final Resource resource = resourceOf(player.func_110124_au());

                // Arguments are evaluated left to right, so group() is read before
                // describeAfterGroup closes the group. The logged number is therefore the group
                // being closed.
                LOGGER.info("[setworks-dev] probe afterGroup player={} group={} {}", player.func_70005_c_(), resource.group(), describeAfterGroup(resource));
            }
        });

        // Logs activation and deactivation of the probe bonuses.
        SetworksApi.addBonusListener(new BonusListener() {
            @Override
            public void onActivated(EntityPlayer player, String bonusId, List<String> matchedSetIds)
            {
                // The prefix filter limits this listener to the three probe bonuses registered
                // below.
                if (bonusId.startsWith("setworks:fixture_probe"))
                {
                    LOGGER.info("[setworks-dev] probe listener player={} bonus={} active", player.func_70005_c_(), bonusId);
                }
            }

            @Override
            public void onDeactivated(EntityPlayer player, String bonusId, List<String> matchedSetIds, BonusState state, String reason)
            {
                if (bonusId.startsWith("setworks:fixture_probe"))
                {
                    LOGGER.info("[setworks-dev] probe listener player={} bonus={} inactive reason={} detail={}", player.func_70005_c_(), bonusId, state.reasonText(), reason);
                }
            }
        });

        // The handlers are instance methods, so an instance is registered on the Forge event bus.
        MinecraftForge.EVENT_BUS.register(new Readers());

        // Probe granted while in the Overworld.
        SetworksApi.registerSet(SetBuilder.set("setworks:fixture_probe_overworld").displayName("Probe Overworld")
                .piece(PieceBuilder.piece("head").accept("minecraft:diamond_helmet").at("head")), DevFixtures.SOURCE);

        SetworksApi.registerBonus(BonusBuilder.bonus("setworks:fixture_probe_overworld_bonus")
                .requiresAll("setworks:fixture_probe_overworld")
                .condition(CONDITION_ID, Collections.<String, String>emptyMap())
                .effect(EFFECT_ID, Collections.<String, String>emptyMap())
                .description("Probe: +" + PER_INSTANCE + " max while in the Overworld"), DevFixtures.SOURCE);

        // Probe granted unconditionally.
        SetworksApi.registerSet(SetBuilder.set("setworks:fixture_probe_always").displayName("Probe Always")
                .piece(PieceBuilder.piece("chest").accept("minecraft:diamond_chestplate").at("chest")), DevFixtures.SOURCE);

        SetworksApi.registerBonus(BonusBuilder.bonus("setworks:fixture_probe_always_bonus")
                .requiresAll("setworks:fixture_probe_always")
                .effect(EFFECT_ID, Collections.<String, String>emptyMap())
                .description("Probe: +" + PER_INSTANCE + " max"), DevFixtures.SOURCE);

        // Probe granted with the condition inverted: only outside the Overworld.
        SetworksApi.registerSet(SetBuilder.set("setworks:fixture_probe_nether").displayName("Probe Nether")
                .piece(PieceBuilder.piece("legs").accept("minecraft:diamond_leggings").at("legs")), DevFixtures.SOURCE);

        SetworksApi.registerBonus(BonusBuilder.bonus("setworks:fixture_probe_nether_bonus")
                .requiresAll("setworks:fixture_probe_nether")
                .condition(CONDITION_ID, Collections.singletonMap("inverted", "true"))
                .effect(EFFECT_ID, Collections.<String, String>emptyMap())
                .description("Probe: +" + PER_INSTANCE + " max while outside the Overworld"), DevFixtures.SOURCE);
    }

    /**
     * Logs the probe resource at lowest priority on login, respawn and dimension change.
     */
    public static final class Readers
    {
        /**
         * LOWEST priority, so handlers at higher priorities run first and the log shows the
         * resource after them.
         */
        @SubscribeEvent(priority = EventPriority.LOWEST)
        public void onLogin(PlayerEvent.PlayerLoggedInEvent event)
        {
            read("login", event.player);
        }

        @SubscribeEvent(priority = EventPriority.LOWEST)
        public void onRespawn(PlayerEvent.PlayerRespawnEvent event)
        {
            read("respawn", event.player);
        }

        @SubscribeEvent(priority = EventPriority.LOWEST)
        public void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event)
        {
            read("dimension", event.player);
        }

        private static void read(String event, EntityPlayer player)
        {
            // Only EntityPlayerMP players are read. Any other player returns without creating a
            // resource.
            if (!(player instanceof EntityPlayerMP))
            {
                return;
            }

            LOGGER.info("[setworks-dev] probe read event={} priority=LOWEST player={} {}", event, player.func_70005_c_(), resourceOf(player.func_110124_au()).describe());
        }
    }

    /**
     * {@code /setworks devprobe} prints what the probe holds. {@code /setworks devprobe set <value>} sets the current
     * value directly.
     */
    public static List<String> command(ICommandSender sender, String[] args)
    {
        if (!(sender instanceof EntityPlayerMP))
        {
            return Arrays.asList("devprobe: players only");
        }

        final EntityPlayerMP player = (EntityPlayerMP) sender;
        final Resource resource = resourceOf(player.func_110124_au());

        // args[1] is matched case-insensitively against "set", and arguments after the value are
        // ignored. After a set, control falls through to print the resource.
        if (args.length >= 3 && "set".equalsIgnoreCase(args[1]))
        {
            try
            {
                // Resource.set clamps the value to 0..max(). Text outside the int range also
                // throws NumberFormatException.
                resource.set(Integer.parseInt(args[2]));
            }
            catch (NumberFormatException ex)
            {
                return Arrays.asList("devprobe: " + args[2] + " is not a whole number");
            }
        }
        else if (args.length != 1)
        {
            return Arrays.asList("usage: /setworks devprobe [set <value>]");
        }

        final String line = "probe player=" + player.func_70005_c_() + " " + resource.describe();
        LOGGER.info("[setworks-dev] {}", line);

        return Arrays.asList(line);
    }
}
