package com.veldemex.setworks.core.effect;

/**
 * Keeps a player's health from staying above their current maximum after a bonus
 * changes that maximum. Free of Minecraft calls; the effect manager applies the
 * result through the player object.
 */
public final class HealthPolicy {

    private HealthPolicy() {
    }

    /**
     * The health an entity should hold given its current health and the (possibly
     * lowered) maximum. Health above the maximum is clamped down; health at or below
     * it is left untouched. Never raises health.
     */
    public static float healthAfterMaximumChange(float health, float maxHealth) {
        // Health 20 with a maximum of 14 gives 14. Health 10 with a maximum of 14 stays 10, and
        // equal values are left as they are.
        return health > maxHealth ? maxHealth : health;
    }

    /** True when applying the given maximum requires writing a lower health value back. */
    public static boolean needsClamp(float health, float maxHealth) {
        return health > maxHealth;
    }
}
