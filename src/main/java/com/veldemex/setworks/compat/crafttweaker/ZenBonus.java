package com.veldemex.setworks.compat.crafttweaker;

import com.veldemex.setworks.api.BonusBuilder;
import com.veldemex.setworks.api.DefinitionSource;
import com.veldemex.setworks.api.ICondition;
import com.veldemex.setworks.api.IConditionContext;
import com.veldemex.setworks.api.RegistrationResult;
import com.veldemex.setworks.api.SetworksApi;
import com.veldemex.setworks.api.Visibility;

import crafttweaker.annotations.ZenRegister;
import crafttweaker.api.minecraft.CraftTweakerMC;

import java.util.Map;

import net.minecraft.entity.player.EntityPlayerMP;

import stanhebben.zenscript.annotations.Optional;
import stanhebben.zenscript.annotations.ZenClass;
import stanhebben.zenscript.annotations.ZenMethod;

/**
 * A bonus definition being assembled from a script. A thin wrapper over {@link BonusBuilder}: every fluent
 * method forwards and returns {@code this}; the registration is queued on construction and applied with the
 * rest of the script queue.
 */
@ZenRegister
@ZenClass("mods.setworks.Bonus")
public final class ZenBonus {

    private final String id;
    private final BonusBuilder builder;

    /** Function conditions added so far — numbers their labels. */
    private int functionConditions;

    /** Queues the bonus's registration, or its replacement when {@code replace} is set. */
    ZenBonus(final String id, final boolean replace, final DefinitionSource source) {
        this.id = id;
        // The queued entry reads this builder only at apply time, so fluent calls made after
        // construction and before applyAll become part of the definition. Calls made after
        // applyAll come after the registration has already run.
        this.builder = BonusBuilder.bonus(id);
        // The enqueue result is ignored; a late bonus is reported by the queue, and this wrapper
        // still accepts calls.
        ScriptQueue.get().enqueue(new ScriptQueue.Entry() {
            @Override
            public String describe() {
                // E.g. "replaceBonus foo (...)"; this text heads every rejected, failed or late
                // report.
                return (replace ? "replaceBonus " : "bonus ") + id + " (" + source.describe() + ")";
            }

            @Override
            public RegistrationResult apply() {
                // Replacement passes a built definition, and registration passes the builder
                // itself; both carry the script source.
                return replace
                        ? SetworksApi.replaceBonus(builder.build(), source)
                        : SetworksApi.registerBonus(builder, source);
            }
        });
    }

    /** {@link BonusBuilder#requires(String, int)}. */
    @ZenMethod
    public ZenBonus requires(final String setId, final int count) {
        builder.requires(setId, count);
        return this;
    }

    /** {@link BonusBuilder#requiresAll(String)}. */
    @ZenMethod
    public ZenBonus requiresAll(final String setId) {
        builder.requiresAll(setId);
        return this;
    }

    /** {@link BonusBuilder#description(String)}. */
    @ZenMethod
    public ZenBonus description(final String description) {
        builder.description(description);
        return this;
    }

    /** @param mode {@code "visible"}, {@code "discovered"}, or {@code "hidden"}. */
    @ZenMethod
    public ZenBonus visibility(final String mode) {
        // An unknown mode throws at the script call, not when the queue is applied.
        builder.visibility(Names.visibility(mode));
        return this;
    }

    /** {@link BonusBuilder#visibility(Visibility)} for {@link Visibility#HIDDEN}. */
    @ZenMethod
    public ZenBonus hidden() {
        builder.visibility(Visibility.HIDDEN);
        return this;
    }

    /** {@link BonusBuilder#visibility(Visibility)} for {@link Visibility#DISCOVERED}. */
    @ZenMethod
    public ZenBonus discovered() {
        builder.visibility(Visibility.DISCOVERED);
        return this;
    }

    /**
     * {@link BonusBuilder#displayUnder(String...)}.
     *
     * @param setIds the set ids to display the bonus under
     */
    @ZenMethod
    public ZenBonus displayUnder(final String[] setIds) {
        builder.displayUnder(setIds);
        return this;
    }

    /** Single-set form of {@link #displayUnder(String[])}. */
    @ZenMethod
    public ZenBonus displayUnder(final String setId) {
        builder.displayUnder(setId);
        return this;
    }

    /** {@link BonusBuilder#conditionInterval(int)}. */
    @ZenMethod
    public ZenBonus conditionInterval(final int ticks) {
        builder.conditionInterval(ticks);
        return this;
    }

    /** A condition kind with parameters; parameter values are converted to strings. */
    @ZenMethod
    public ZenBonus condition(final String kind, final Map<String, String> params) {
        // Values are converted again even though the parameter is typed as strings; a null map
        // gives no params.
        builder.condition(kind, Names.params(params));
        return this;
    }

    /** Overload for condition kinds without params. */
    @ZenMethod
    public ZenBonus condition(final String kind) {
        // Same as passing an empty map.
        builder.condition(kind, Names.params(null));
        return this;
    }

    /**
     * A function condition, labelled {@code "script function N"}.
     */
    @ZenMethod
    public ZenBonus when(final IZenCondition function) {
        // Numbering counts only when() calls: the first is "script function 1" and the second
        // "script function 2". The count is raised before the null check, so a null function still
        // uses up a number.
        functionConditions++;
        return whenLabelled("script function " + functionConditions, function);
    }

    /**
     * A function condition with an explicit label.
     */
    @ZenMethod
    public ZenBonus whenLabelled(final String description, final IZenCondition function) {
        // Throws at the script call, before anything is added to the builder.
        if (function == null) {
            throw new IllegalArgumentException("condition function must not be null");
        }
        builder.condition(description, new ICondition() {
            @Override
            public boolean test(final EntityPlayerMP player, final IConditionContext context) {
                // The script sees only the wrapped player; the condition context is not passed on.
                return function.test(CraftTweakerMC.getIPlayer(player));
            }
        });
        return this;
    }

    /** An effect kind with parameters; parameter values are converted to strings. */
    @ZenMethod
    public ZenBonus effect(final String kind, final Map<String, String> params) {
        builder.effect(kind, Names.params(params));
        return this;
    }

    /** {@link BonusBuilder#attribute(String, double, String)}. */
    @ZenMethod
    public ZenBonus attribute(final String attribute, final double amount, final String operation) {
        builder.attribute(attribute, amount, operation);
        return this;
    }

    /** {@link BonusBuilder#potion(String, int, boolean)}. */
    @ZenMethod
    public ZenBonus potion(final String potionId, final int amplifier, @Optional final boolean particles) {
        // Scripts may omit particles.
        builder.potion(potionId, amplifier, particles);
        return this;
    }

    /** @return the bonus's id */
    @ZenMethod
    public String getId() {
        return id;
    }
}
