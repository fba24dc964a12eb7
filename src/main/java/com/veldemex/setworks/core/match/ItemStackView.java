package com.veldemex.setworks.core.match;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.oredict.OreDictionary;

/**
 * Reads state out of live {@link ItemStack}s.
 *
 * <p>Ore names are cached in a shared map keyed by registry name plus item
 * damage, and additionally per view. {@link #clearCache()} empties the shared
 * map.
 */
public final class ItemStackView implements ItemView
{
    /**
     * Shared by every view, so it is a concurrent map. Values are unmodifiable or empty sets and
     * are never changed after being stored.
     */
    private static final Map<String, Set<String>> ORE_CACHE = new ConcurrentHashMap<String, Set<String>>();

    private final ItemStack stack;
    private final String registryName;
    private Set<String> oreNames;

    public ItemStackView(ItemStack stack)
    {
        // A null stack is stored as the empty stack, so no getter needs a null check.
        this.stack = stack == null ? ItemStack.field_190927_a : stack;
        ResourceLocation key = this.stack.func_190926_b() ? null : this.stack.func_77973_b().getRegistryName();
        this.registryName = key == null ? null : key.toString();
    }

    public ItemStack stack()
    {
        return stack;
    }

    @Override public String registryName()
    {
        return registryName;
    }

    @Override public int metadata()
    {
        // An empty stack reports metadata 0.
        return stack.func_190926_b() ? 0 : stack.func_77960_j();
    }

    @Override public NBTTagCompound nbt()
    {
        return stack.func_190926_b() ? null : stack.func_77978_p();
    }

    @Override public Set<String> oreNames()
    {
        // The per-view set is checked first, then the shared cache, and the ore dictionary is
        // queried only on a miss in both.
        if (oreNames != null) return oreNames;
        if (stack.func_190926_b() || registryName == null)
        {
            oreNames = Collections.emptySet();
            return oreNames;
        }
        // Key form is "registryName@damage", e.g. "minecraft:wool@14".
        String cacheKey = registryName + '@' + stack.func_77952_i();
        Set<String> names = ORE_CACHE.get(cacheKey);
        if (names == null)
        {
            names = resolve(stack);
                    ORE_CACHE.put(cacheKey, names);
        }
        oreNames = names;
        return names;
    }

    private static Set<String> resolve(ItemStack stack)
    {
        int[] ids = OreDictionary.getOreIDs(stack);
        // A stack with no ore ids gets the shared empty set.
        if (ids.length == 0) return Collections.emptySet();
        Set<String> names = new HashSet<String>(ids.length);
        for (int id : ids) names.add(OreDictionary.getOreName(id));
        return Collections.unmodifiableSet(names);
    }

    @Override public boolean isEmpty()
    {
        return stack.func_190926_b();
    }

    /** Drop the shared ore-name cache. */
    public static void clearCache()
    {
        // Views that already resolved their ore names keep them. Only later lookups see a cleared
        // cache.
        ORE_CACHE.clear();
    }

    /**
     * The notion of "same item" used for location diffing: same item and
     * metadata, NBT ignored. Two empty stacks count as the same; an empty and
     * a non-empty one do not.
     */
    public static boolean sameItemAndMeta(ItemStack a, ItemStack b)
    {
        // If either stack is empty, the two count as the same only when both are empty.
        if (a.func_190926_b() || b.func_190926_b()) return a.func_190926_b() == b.func_190926_b();
        return a.func_77973_b() == b.func_77973_b() && a.func_77960_j() == b.func_77960_j();
    }
}
