// Stand-in for Minecraft's EntityLivingBase (stubs/, not shipped): health, attributes and potion effects that
// count down each tick; a higher amplifier replaces, the same amplifier with a longer duration extends.
package net.minecraft.entity;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.entity.ai.attributes.AbstractAttributeMap;
import net.minecraft.potion.Potion;
import net.minecraft.potion.PotionEffect;
import net.minecraft.world.World;

public abstract class EntityLivingBase extends Entity {
    private final AbstractAttributeMap attributes = new AbstractAttributeMap();
    private final Map<Potion, PotionEffect> effects = new LinkedHashMap<Potion, PotionEffect>();
    private float health;

    protected EntityLivingBase(World world, UUID uuid) {
        super(world, uuid);
        attributes.registerAttribute("generic.maxHealth", 20);
        attributes.registerAttribute("generic.knockbackResistance", 0);
        attributes.registerAttribute("generic.armor", 0);
        attributes.registerAttribute("generic.armorToughness", 0);
        health = 20;
    }

    /** getHealth() */
    public float func_110143_aJ() { return health; }

    /** getMaxHealth() */
    public float func_110138_aP() { return (float) attributes.func_111152_a("generic.maxHealth").func_111126_e(); }

    /** setHealth(float), clamped to 0..max */
    public void func_70606_j(float value) { health = Math.max(0, Math.min(value, func_110138_aP())); }

    /** getAttributeMap() */
    public AbstractAttributeMap func_110140_aT() { return attributes; }

    /**
     * Alive here means health above zero only; the game also requires the entity not to be flagged
     * dead.
     */
    @Override public boolean func_70089_S() { return health > 0; }

    /** getActivePotionEffect(Potion), null when absent */
    public PotionEffect func_70660_b(Potion potion) { return effects.get(potion); }

    /** addPotionEffect(PotionEffect) */
    public void func_70690_d(PotionEffect effect) {
        // Only the map changes; the game also applies the potion's attribute modifiers on adding
        // an effect and removes them when it ends.
        PotionEffect current = effects.get(effect.getPotion());
        if (current == null || effect.func_76458_c() > current.func_76458_c()
                || (effect.func_76458_c() == current.func_76458_c() && effect.func_76459_b() > current.func_76459_b())) {
            effects.put(effect.getPotion(), effect);
        }
    }

    /** removePotionEffect(Potion) */
    public void func_184589_d(Potion potion) { effects.remove(potion); }

    public Map<Potion, PotionEffect> activeEffects() { return effects; }

    @Override public void onUpdate() {
        super.onUpdate();
        effects.values().removeIf(effect -> !effect.tick());
    }
}
