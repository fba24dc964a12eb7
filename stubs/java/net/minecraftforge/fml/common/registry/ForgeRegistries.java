// Stand-in for Forge's ForgeRegistries (stubs/, not shipped): the item and potion registries, by registry name.
package net.minecraftforge.fml.common.registry;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.potion.Potion;
import net.minecraft.util.ResourceLocation;

public final class ForgeRegistries {
    public static final Registry<Item> ITEMS = new Registry<Item>();
    public static final Registry<Potion> POTIONS = new Registry<Potion>();

    static {
        // Loading these classes fills the registries.
        Items.field_151074_bl.getClass();
        Potion.register(null, null);
    }

    private ForgeRegistries() {}

    public static final class Registry<V> {
        private final Map<ResourceLocation, V> entries = new LinkedHashMap<ResourceLocation, V>();

        /**
         * A missing key gives null here; Forge's item registry gives its default, air, instead.
         */
        public V getValue(ResourceLocation key) { return entries.get(key); }

        public boolean containsKey(ResourceLocation key) { return entries.containsKey(key); }

        public void register(ResourceLocation key, V value) { entries.put(key, value); }
    }
}
