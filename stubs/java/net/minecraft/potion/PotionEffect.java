// Stand-in for Minecraft's PotionEffect (stubs/, not shipped): potion, remaining ticks, amplifier.
package net.minecraft.potion;

public class PotionEffect {
    private final Potion potion;
    /**
     * Only counted down by tick(); this stub never applies the effect to an entity, which the
     * game's onUpdate does each tick.
     */
    private int duration;
    private final int amplifier;
    private final boolean ambient;
    private final boolean showParticles;

    public PotionEffect(Potion potion, int duration, int amplifier, boolean ambient, boolean showParticles) {
        this.potion = potion;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.showParticles = showParticles;
    }

    public Potion getPotion() { return potion; }

    /** getAmplifier() */
    public int func_76458_c() { return amplifier; }

    /** getDuration() */
    public int func_76459_b() { return duration; }

    /** One tick passes; false once the effect has run out. */
    public boolean tick() { return --duration > 0; }

    @Override public String toString() {
        return potion + " x " + (amplifier + 1) + ", Duration: " + duration + (showParticles ? "" : ", Particles: false");
    }
}
