// Stand-in for Forge's OreDictionary (stubs/, not shipped): ore names with their stacks, the vanilla entries
// Forge adds for the items in the stand-in registry.
package net.minecraftforge.oredict;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;

public final class OreDictionary {
    public static final int WILDCARD_VALUE = Short.MAX_VALUE;

    private static final List<String> NAMES = new ArrayList<String>();
    private static final List<List<ItemStack>> ORES = new ArrayList<List<ItemStack>>();

    static {
        registerOre("ingotIron", new ItemStack(Items.IRON_INGOT));
        registerOre("ingotGold", new ItemStack(Items.GOLD_INGOT));
        registerOre("nuggetGold", new ItemStack(Items.field_151074_bl));
        registerOre("blockWool", new ItemStack(Items.WOOL, 1, WILDCARD_VALUE));
    }

    private OreDictionary() {}

    public static void registerOre(String name, ItemStack stack) {
        getOres(name, true).add(stack);
    }

    /**
     * An empty stack is searched like any other here; Forge's getOreIDs throws
     * IllegalArgumentException for it.
     */
    public static int[] getOreIDs(ItemStack stack) {
        List<Integer> ids = new ArrayList<Integer>();
        for (int id = 0; id < ORES.size(); id++) {
            for (ItemStack ore : ORES.get(id)) {
                if (ore.func_77973_b() == stack.func_77973_b()
                        && (ore.func_77960_j() == WILDCARD_VALUE || ore.func_77960_j() == stack.func_77960_j())) {
                    ids.add(id);
                    break;
                }
            }
        }
        int[] result = new int[ids.size()];
        for (int i = 0; i < result.length; i++) result[i] = ids.get(i);
        return result;
    }

    public static String getOreName(int id) {
        return id >= 0 && id < NAMES.size() ? NAMES.get(id) : "Unknown";
    }

    public static boolean doesOreNameExist(String name) { return NAMES.contains(name); }

    public static List<ItemStack> getOres(String name, boolean alwaysCreateEntry) {
        int id = NAMES.indexOf(name);
        if (id < 0) {
            if (!alwaysCreateEntry) return Collections.emptyList();
            NAMES.add(name);
            ORES.add(new ArrayList<ItemStack>());
            id = NAMES.size() - 1;
        }
        // The list returned is the dictionary's own and can be changed; Forge hands out an
        // unmodifiable list.
        return ORES.get(id);
    }
}
