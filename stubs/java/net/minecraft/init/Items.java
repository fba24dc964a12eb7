// Stand-in for Minecraft's Items (stubs/, not shipped): the vanilla items the mod's content and tests name,
// each registered in ForgeRegistries.ITEMS.
package net.minecraft.init;

import net.minecraft.item.Item;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

public final class Items {
    /** GOLD_NUGGET */
    public static final Item field_151074_bl = register("gold_nugget", "item.goldNugget");
    public static final Item IRON_INGOT = register("iron_ingot", "item.ingotIron");
    public static final Item GOLD_INGOT = register("gold_ingot", "item.ingotGold");
    public static final Item WOOL = register(new Item("wool", "tile.cloth", "white", "orange", "magenta",
            "lightBlue", "yellow", "lime", "pink", "gray", "silver", "cyan", "purple", "blue", "brown",
            "green", "red", "black"));

    static {
        String[] materials = {"leather", "chainmail", "iron", "golden", "diamond"};
        String[] keys = {"Cloth", "Chain", "Iron", "Gold", "Diamond"};
        String[] pieces = {"helmet", "chestplate", "leggings", "boots"};
        for (int m = 0; m < materials.length; m++) {
            for (String piece : pieces) {
                register(materials[m] + "_" + piece, "item." + piece + keys[m]);
            }
        }
        for (String tool : new String[] {"sword", "axe", "pickaxe", "shovel", "hoe"}) {
            register("iron_" + tool, "item." + tool + "Iron");
            register("diamond_" + tool, "item." + tool + "Diamond");
        }
        register("compass", "item.compass");
        register("apple", "item.apple");
        register("stick", "item.stick");
        register("diamond", "item.diamond");
    }

    private Items() {}

    private static Item register(String name, String key) { return register(new Item(name, key)); }

    /**
     * Items are built and registered here as the class initialises; the game's Items only looks up
     * items already registered by name.
     */
    private static Item register(Item item) {
        ForgeRegistries.ITEMS.register(item.getRegistryName(), item);
        return item;
    }
}
