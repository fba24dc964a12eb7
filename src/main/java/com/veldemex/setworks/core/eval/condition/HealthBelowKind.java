/*
 * Turns a params map into a health test. parseFraction is the one parser, shared by three callers:
 * validate turns its exception into an error message, create parses once and captures the value in
 * the returned condition, and describe renders it as a rounded percentage. The comparison itself
 * is in isBelow, which is public and static and needs no player.
 */
package com.veldemex.setworks.core.eval.condition;

import com.veldemex.setworks.api.ICondition;
import com.veldemex.setworks.api.IConditionContext;
import com.veldemex.setworks.api.IConditionKind;

import java.util.Map;

import net.minecraft.entity.player.EntityPlayerMP;

/**
 * Built-in condition kind {@code setworks:health_below}: true while the
 * player's health is under a fraction of their maximum health.
 *
 * <p>Parameter: {@code fraction}. A number above 0 up to 1, so {@code 0.5} is
 * half health and {@code 0.25} a quarter.
 */
public final class HealthBelowKind implements IConditionKind
{
    public static final String ID = "setworks:health_below";

    @Override public String id() { return ID; }

    @Override public String validate(Map<String, String> params)
    {
        // Null means valid; the parsed value is discarded, and only whether parsing throws
        // matters.
        try { parseFraction(params); return null; }
        catch (IllegalArgumentException ex) { return ex.getMessage(); }
    }

    @Override public ICondition create(Map<String, String> params)
    {
        // Parsed once, outside the returned condition, so a bad map throws
        // IllegalArgumentException from create itself; unlike validate and describe, create does
        // not catch it.
        final double fraction = parseFraction(params);
        return new ICondition()
        {
            @Override public boolean test(EntityPlayerMP player, IConditionContext context)
            {
                return isBelow(player.func_110143_aJ(), player.func_110138_aP(), fraction);
            }
        };
    }

    @Override public String describe(Map<String, String> params)
    {
        try
        {
            // Example: a fraction of 0.333 becomes 33.3, which rounds to 33, giving "health below
            // 33%".
            return "health below " + Math.round(parseFraction(params) * 100) + "%";
        }
        catch (IllegalArgumentException ex)
        {
            return "health below (invalid: " + ex.getMessage() + ")";
        }
    }

    /**
     * The strict comparison: health exactly at the fraction does not count.
     */
    public static boolean isBelow(float health, float maxHealth, double fraction)
    {
        // Example: a max of 20 at fraction 0.5 gives a threshold of 10, so health 9.5 is below and
        // health 10 is not.
        return health < maxHealth * fraction;
    }

    public static double parseFraction(Map<String, String> params)
    {
        String raw = params.get("fraction");
        // A blank or whitespace-only value counts as missing, the same as an absent key.
        if (raw == null || raw.trim().isEmpty())
            throw new IllegalArgumentException("fraction is missing (0 to 1, for example 0.5 for half health)");
        double fraction;
        try { fraction = Double.parseDouble(raw.trim()); }
        catch (NumberFormatException ex)
        {
            throw new IllegalArgumentException("fraction " + raw + " is not a number");
        }
        // Written as !(fraction > 0.0) so that NaN, which parseDouble accepts and for which every
        // comparison is false, is rejected along with zero and negatives; Infinity fails the upper
        // bound.
        if (!(fraction > 0.0) || fraction > 1.0)
            throw new IllegalArgumentException("fraction must be above 0 and at most 1, not " + raw);
        return fraction;
    }
}
