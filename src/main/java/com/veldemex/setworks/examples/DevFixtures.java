/*
 * Registers hand-test content through SetworksApi, tagging every registration with SOURCE: three
 * sets of one piece each, a set of bonuses, one disabled bonus id, two bonus listeners, two effect
 * kinds and two condition kinds that either log or throw. DevProbe.register() then adds the probe
 * content. Bonuses name sets, effect kinds and condition kinds only by id string. Each fixture
 * kind is registered above the bonuses in this method that name it. register() is the only entry
 * point and does all its work in one pass.
 */
package com.veldemex.setworks.examples;

import com.veldemex.setworks.api.BonusBuilder;
import com.veldemex.setworks.api.BonusListener;
import com.veldemex.setworks.api.BonusState;
import com.veldemex.setworks.api.CombinationRule;
import com.veldemex.setworks.api.DefinitionSource;
import com.veldemex.setworks.api.ICondition;
import com.veldemex.setworks.api.IConditionContext;
import com.veldemex.setworks.api.IConditionKind;
import com.veldemex.setworks.api.IEffectKind;
import com.veldemex.setworks.api.PieceBuilder;
import com.veldemex.setworks.api.SetBuilder;
import com.veldemex.setworks.api.SetworksApi;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Development fixtures.
 *
 * <p>These registrations are written against the public api packages only. The {@code fixture_} prefix marks them as
 * example content. Each fixture covers one situation worth testing by hand.
 */
public final class DevFixtures
{
    /** Provenance of every fixture: built in. */
    public static final DefinitionSource SOURCE = DefinitionSource.builtin("setworks:dev-fixtures");

    /**
     * Uses the same logger name as DevProbe, so messages from both classes appear under one
     * logger.
     */
    private static final Logger LOGGER = LogManager.getLogger("Setworks/dev-fixtures");

    /**
     * Never instantiated; the only entry point is the static register().
     */
    private DevFixtures()
    {
    }

    /** Registers every fixture, then the probe fixtures. */
    public static void register()
    {
        // The minimal smoke set: one piece, on the head.
        SetworksApi.registerSet(SetBuilder.set("setworks:iron_armor").displayName("Duplicate Iron")
                .piece(PieceBuilder.piece("head").accept("minecraft:iron_helmet").at("head")), SOURCE);

        // A baubles ring with one bonus.
        SetworksApi.registerSet(SetBuilder.set("setworks:fixture_ring").displayName("Fixture Ring")
                .piece(PieceBuilder.piece("ring").accept("minecraft:gold_nugget").at("baubles:ring")), SOURCE);
        // Refers to the ring set above by the same id string through requiresAll. That set has a
        // single piece, a gold nugget accepted at location baubles:ring. The bonus adds 2.0 to
        // generic.maxHealth with operation add.
        SetworksApi.registerBonus(BonusBuilder.bonus("setworks:fixture_ring_bonus").requiresAll("setworks:fixture_ring")
                .attribute("generic.maxHealth", 2.0, "add").description("Fixture Ring: +2 max health with a gold nugget ring on"), SOURCE);

        // A disabled bonus.
        SetworksApi.disableBonus("setworks:leather_silent", SOURCE);

        // Listeners: one that throws on every activation, so a broken listener can be observed, and one lifecycle
        // logger for the game console.
        SetworksApi.addBonusListener(new BonusListener() {
            // Throws for every bonus id, not just the fixture ones, so each activation in the game
            // produces one exception from this listener.
            @Override
            public void onActivated(EntityPlayer player, String bonusId, List<String> matchedSetIds)
            {
                // The message includes the bonus id, so each logged exception shows which
                // activation raised it.
                throw new IllegalStateException("dev fixture listener throws on purpose for " + bonusId);
            }

            // Left empty, so only activation fails in this listener and deactivation passes
            // through quietly.
            @Override
            public void onDeactivated(EntityPlayer player, String bonusId, List<String> matchedSetIds, BonusState state, String reason)
            {
            }
        });

        // Does nothing besides logging, so it serves as the control beside the throwing listener
        // above.
        SetworksApi.addBonusListener(new BonusListener() {
            @Override
            public void onActivated(EntityPlayer player, String bonusId, List<String> matchedSetIds)
            {
                // Logs every activation with no filter on the bonus id, unlike the probe listener
                // in DevProbe, which only reacts to ids starting with setworks:fixture_probe.
                LOGGER.info("[setworks-dev] second listener saw activation of {} for {}", bonusId, player.func_70005_c_());
            }

            @Override
            public void onDeactivated(EntityPlayer player, String bonusId, List<String> matchedSetIds, BonusState state, String reason)
            {
                // Logs state.reasonText(); the reason argument is not used here.
                LOGGER.info("[setworks-dev] second listener saw deactivation of {} ({})", bonusId, state.reasonText());
            }
        });

        // A counting effect: SUM combination, it only logs its calls.
        SetworksApi.registerEffectKind(new IEffectKind() {
            @Override
            public String id()
            {
                // Must equal the id string that the two counting bonuses below pass to effect().
                return "fixture:counter";
            }

            @Override
            public CombinationRule combinationRule()
            {
                // The kind keeps no state of its own; apply and withdraw only log, so each call
                // shows up as one line.
                return CombinationRule.SUM;
            }

            @Override
            public String describe(Map<String, String> params)
            {
                // Reads amount from the bonus parameters. For example, fixture_count_one passes
                // {amount=1}, which gives "counter +1"; a map without amount makes Map.get return
                // null, and the concatenation gives "counter +null".
                return "counter +" + params.get("amount");
            }

            @Override
            public void apply(EntityPlayerMP player, String instanceId, Map<String, String> params)
            {
                // Logs the instance id and amount and leaves the player unchanged, so each apply
                // can be paired with its withdraw by instance id in the log.
                LOGGER.info("[setworks-dev] counter apply id={} amount={} player={}", instanceId, params.get("amount"), player.func_70005_c_());
            }

            @Override
            public void withdraw(EntityPlayerMP player, String instanceId, Map<String, String> params)
            {
                // Uses the same fields as the apply line, so a withdraw can be matched to the
                // apply it undoes.
                LOGGER.info("[setworks-dev] counter withdraw id={} amount={} player={}", instanceId, params.get("amount"), player.func_70005_c_());
            }
        });

        // A failing effect: its apply always throws.
        SetworksApi.registerEffectKind(new IEffectKind() {
            @Override
            public String id()
            {
                // Must equal the id string that fixture_failing passes to effect() below.
                return "fixture:fails";
            }

            @Override
            public CombinationRule combinationRule()
            {
                return CombinationRule.REPLACE;
            }

            @Override
            public String describe(Map<String, String> params)
            {
                return "always fails";
            }

            @Override
            public void apply(EntityPlayerMP player, String instanceId, Map<String, String> params)
            {
                // Throws on every call with the player unchanged, so the error path of effect
                // application can be watched.
                throw new IllegalStateException("dev fixture effect fails on purpose");
            }

            // Does nothing, since apply never gets past its throw and leaves nothing to undo.
            @Override
            public void withdraw(EntityPlayerMP player, String instanceId, Map<String, String> params)
            {
            }
        });

        // Two counting bonuses at different piece thresholds, both granting the counter.
        SetworksApi.registerBonus(BonusBuilder.bonus("setworks:fixture_count_one")
                .requires("setworks:iron_armor", 1).effect("fixture:counter", Collections.singletonMap("amount", "1"))
                .description("Fixture Counter One"), SOURCE);
        // Uses the same set and effect kind as fixture_count_one, but asks for a count of 2 and
        // passes amount 2, so its counter log lines differ by the amount.
        SetworksApi.registerBonus(BonusBuilder.bonus("setworks:fixture_count_two")
                .requires("setworks:iron_armor", 2).effect("fixture:counter", Collections.singletonMap("amount", "2"))
                .description("Fixture Counter Two"), SOURCE);

        // A condition kind that throws on every test.
        SetworksApi.registerConditionKind(new IConditionKind() {
            @Override
            public String id()
            {
                // Must equal the id string that fixture_throwing_condition passes to condition()
                // below.
                return "fixture:throws";
            }

            @Override
            public ICondition create(Map<String, String> params)
            {
                // The params map is ignored, so every condition created from this kind behaves the
                // same.
                return new ICondition() {
                    @Override
                    public boolean test(EntityPlayerMP player, IConditionContext context)
                    {
                        throw new IllegalStateException("dev fixture condition throws on purpose");
                    }
                };
            }

            @Override
            public String describe(Map<String, String> params)
            {
                return "always throws";
            }
        });
        // Pairs the always-throwing condition with the same one-piece requirement on iron_armor as
        // fixture_count_one.
        SetworksApi.registerBonus(BonusBuilder.bonus("setworks:fixture_throwing_condition")
                .requires("setworks:iron_armor", 1).condition("fixture:throws", Collections.<String, String>emptyMap())
                .description("Fixture Throwing Condition"), SOURCE);

        // A condition that throws only while its player sneaks and is true otherwise, so recovery after a throw can
        // be observed.
        SetworksApi.registerConditionKind(new IConditionKind() {
            @Override
            public String id()
            {
                // Must equal the id string that fixture_recovering_condition passes to condition()
                // below.
                return "fixture:throws_when_sneaking";
            }

            @Override
            public ICondition create(Map<String, String> params)
            {
                return new ICondition() {
                    @Override
                    public boolean test(EntityPlayerMP player, IConditionContext context)
                    {
                        // When player.func_70093_af() returns true, the test throws rather than
                        // returning false. Once it returns false again, the test yields true,
                        // which shows whether the condition recovers after a throw.
                        if (player.func_70093_af())
                        {
                            throw new IllegalStateException("dev fixture condition throws while sneaking");
                        }

                        // Reached only when the check above is false, so this condition never
                        // returns false.
                        return true;
                    }
                };
            }

            @Override
            public String describe(Map<String, String> params)
            {
                return "throws while sneaking";
            }
        });
        // Uses the same requirement as fixture_throwing_condition, so the two differ only in when
        // their condition throws.
        SetworksApi.registerBonus(BonusBuilder.bonus("setworks:fixture_recovering_condition")
                .requires("setworks:iron_armor", 1).condition("fixture:throws_when_sneaking", Collections.<String, String>emptyMap())
                .description("Fixture Recovering Condition"), SOURCE);

        // Potion grants: a threshold one and an all-match one, two grants of one potion.
        SetworksApi.registerBonus(BonusBuilder.bonus("setworks:fixture_speed_one")
                .requires("setworks:iron_armor", 2).potion("minecraft:speed", 1, false)
                .description("Fixture Speed One"), SOURCE);
        // Grants the same potion id as fixture_speed_one, with 2 where that bonus has 1. Its
        // requirement is requiresAll on iron_armor, where fixture_speed_one uses requires with a
        // count of 2.
        SetworksApi.registerBonus(BonusBuilder.bonus("setworks:fixture_speed_two")
                .requiresAll("setworks:iron_armor").potion("minecraft:speed", 2, false)
                .description("Fixture Speed Two"), SOURCE);

        // A bonus with a lang-key description.
        SetworksApi.registerBonus(BonusBuilder.bonus("setworks:fixture_keyed")
                .requires("setworks:iron_armor", 1).description("setworks.fixture.keyed.description"), SOURCE);

        // A bonus without a description.
        SetworksApi.registerBonus(BonusBuilder.bonus("setworks:fixture_generated")
                .requires("setworks:iron_armor", 2).attribute("generic.armor", 2.0, "add")
                .potion("minecraft:speed", 2, false), SOURCE);

        // A bonus with two conditions.
        SetworksApi.registerBonus(BonusBuilder.bonus("setworks:fixture_two_conditions")
                .requires("setworks:iron_armor", 1)
                .condition("setworks:health_below", Collections.singletonMap("fraction", "0.5"))
                .condition("setworks:sneaking", Collections.<String, String>emptyMap())
                .description("Fixture Two Conditions"), SOURCE);

        // A bonus with an effect that always fails.
        SetworksApi.registerBonus(BonusBuilder.bonus("setworks:fixture_failing")
                .requires("setworks:iron_armor", 1).effect("fixture:fails", Collections.<String, String>emptyMap())
                .description("Fixture Failing Effect"), SOURCE);

        // Potion-core attributes: a set on diamond boots grants +1 jump height and +0.5 step height, both with
        // operation "add".
        SetworksApi.registerSet(SetBuilder.set("setworks:fixture_potioncore").displayName("Fixture Potion Core")
                .piece(PieceBuilder.piece("feet").accept("minecraft:diamond_boots").at("feet")), SOURCE);
        // Like fixture_generated, this bonus sets no description. Both attributes use ids outside
        // the minecraft namespace.
        SetworksApi.registerBonus(BonusBuilder.bonus("setworks:fixture_potioncore_bonus")
                .requiresAll("setworks:fixture_potioncore")
                .attribute("potioncore.jumpHeight", 1.0, "add")
                .attribute("potioncore.stepHeight", 0.5, "add"), SOURCE);

        // Runs after every registration above. DevProbe.register() sets its registered flag and
        // registers its sets and bonuses under this class's SOURCE.
        DevProbe.register();
    }
}
