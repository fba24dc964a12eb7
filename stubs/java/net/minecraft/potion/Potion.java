// Stand-in for Minecraft's Potion (stubs/, not shipped): the vanilla potions with their translation keys,
// registered in ForgeRegistries.POTIONS.
package net.minecraft.potion;

import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

public class Potion {
    static {
        // Only these thirteen potions are registered, under names alone; the game registers more,
        // such as poison and wither, each also with a numeric id.
        register("speed", "effect.moveSpeed");
        register("slowness", "effect.moveSlowdown");
        register("haste", "effect.digSpeed");
        register("strength", "effect.damageBoost");
        register("jump_boost", "effect.jump");
        register("regeneration", "effect.regeneration");
        register("resistance", "effect.resistance");
        register("fire_resistance", "effect.fireResistance");
        register("water_breathing", "effect.waterBreathing");
        register("invisibility", "effect.invisibility");
        register("night_vision", "effect.nightVision");
        register("absorption", "effect.absorption");
        register("luck", "effect.luck");
    }

    private final String name;

    Potion(String name) { this.name = name; }

    /** getName(): the translation key */
    public String func_76393_a() { return name; }

    /** Registers a vanilla potion; called with nulls only to load this class. */
    public static void register(String id, String key) {
        if (id != null) ForgeRegistries.POTIONS.register(new ResourceLocation(id), new Potion(key));
    }

    @Override public String toString() { return name; }
}
