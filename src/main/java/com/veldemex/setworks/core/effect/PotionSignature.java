package com.veldemex.setworks.core.effect;

import java.util.Map;

/**
 * The rules of the potion kind, with no Minecraft dependency.
 *
 * While the player wears the set we continuously apply a potion at a fixed amplifier
 * and a fixed duration, refreshed by a throttled tick. Authors write only the potion
 * id, level and particles, never a duration. The tick tops the potion up with a
 * high-water rule before it lapses.
 */
public final class PotionSignature {

    /** Duration we apply, in ticks. */
    public static final int DURATION_TICKS = 330;

    /** Ticks between refreshes. */
    public static final int REFRESH_INTERVAL_TICKS = 20;

    /**
     * Top back up once the effect's remaining duration drops to 230 ticks, 100 ticks below
     * our applied duration and well above the refresh interval, so the effect cannot lapse
     * between two checks.
     */
    public static final int TOP_UP_BELOW_TICKS = 230;

    private PotionSignature() {
    }

    /**
     * High-water refresh rule: apply (top up) when the potion is missing, weaker
     * than ours, or nearly expired. A stronger, long-lasting effect is left untouched.
     */
    public static boolean needsTopUp(boolean present, int currentAmplifier, int currentDuration,
                                      int ownAmplifier) {
        // Level 2, amplifier 1: absent gives true, and amplifier 0 gives true. Amplifier 1 at 240
        // ticks gives false, while at 230 it gives true. Amplifier 3 at 500 ticks gives false.
        return !present
                || currentAmplifier < ownAmplifier
                || currentDuration <= TOP_UP_BELOW_TICKS;
    }

    /**
     * On withdraw, remove only an effect that is at our level and whose duration is not
     * above {@link #DURATION_TICKS}. An effect at another level or with a longer duration
     * is left alone.
     */
    public static boolean shouldRemove(int ownAmplifier, int currentAmplifier, int currentDuration) {
        // With our amplifier 1, an effect at amplifier 1 with 200 ticks is removed. Amplifier 1
        // with 400 ticks, or amplifier 2, is kept.
        return currentAmplifier == ownAmplifier && currentDuration <= DURATION_TICKS;
    }

    /** The validated parameters. */
    public static final class Params {
        private final String potionId;
        private final int level;
        private final boolean particles;

        Params(String potionId, int level, boolean particles) {
            this.potionId = potionId;
            this.level = level;
            this.particles = particles;
        }

        public String potionId() {
            return potionId;
        }

        public int level() {
            return level;
        }

        public int amplifier() {
            // Level 1 is amplifier 0 and level 2 is amplifier 1. Since level is at least 1, this
            // is never negative.
            return level - 1;
        }

        public boolean particles() {
            return particles;
        }

        public String describe() {
            return potionId + " " + level + (particles ? " with particles" : "");
        }
    }

    /**
     * Parses the potion params, or throws IllegalArgumentException describing the first
     * problem: a missing potion, a level that is not a whole number or below 1, or a
     * particles value that is not true or false. Level defaults to 1, particles to false.
     */
    public static Params parse(Map<String, String> params) {
        // params must be non-null. A potion that is only whitespace counts as missing.
        String potion = params.get("potion");
        if (potion == null || potion.trim().isEmpty()) {
            throw new IllegalArgumentException("potion is missing");
        }
        String levelText = params.get("level");
        int level;
        try {
            // An absent level means 1. The text is trimmed, so " 3 " gives 3. An empty string or a
            // value outside int range is reported as not a whole number.
            level = levelText == null ? 1 : Integer.parseInt(levelText.trim());
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("level " + levelText + " is not a whole number");
        }
        if (level < 1) {
            throw new IllegalArgumentException("level must be 1 or more, not " + level);
        }
        String particlesText = params.get("particles");
        boolean particles;
        // Case-insensitive, so "TRUE" and "False" are both accepted; an absent value means false.
        if (particlesText == null || particlesText.equalsIgnoreCase("false")) {
            particles = false;
        } else if (particlesText.equalsIgnoreCase("true")) {
            particles = true;
        } else {
            throw new IllegalArgumentException("particles must be true or false, not " + particlesText);
        }
        // The potion id is stored trimmed, so find and describe see it without surrounding spaces.
        return new Params(potion.trim(), level, particles);
    }

    /** The problem {@link #parse} reports, or null when the params are well-formed. */
    public static String problem(Map<String, String> params) {
        try {
            // problem reuses parse, so validation and parsing cannot disagree on what is accepted.
            parse(params);
            return null;
        } catch (IllegalArgumentException e) {
            return e.getMessage();
        }
    }
}
