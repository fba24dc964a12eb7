/*
 * Turns an ItemFilter into a matcher and does the string work once, at construction: NBT paths are
 * split on "/", and exact-NBT text is parsed, with a parse failure rethrown as
 * IllegalArgumentException. matches then applies its checks in a fixed order with early exits. The
 * private helpers walk a split path through nested compounds and compare a found tag to a rule's
 * text.
 */
package com.veldemex.setworks.core.match;

import com.veldemex.setworks.api.ItemFilter;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.JsonToNBT;
import net.minecraft.nbt.NBTBase;
import net.minecraft.nbt.NBTException;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagString;

/**
 * An {@link ItemFilter} compiled for matching.
 *
 * <p>The filter stays plain data; this class holds the parsed state (split
 * NBT paths, the exact-match tag).
 */
public final class ItemPredicate
{
    /** A path that must exist, split once instead of on every match. */
    private static final class NbtRequirement
    {
        final String[] path;
        final String value; // null = key presence only
        NbtRequirement(String path, String value)
        {
            // Example: "display/Name" becomes ["display", "Name"]; a path with no slash is a
            // single top-level key.
            this.path = path.split("/");
            this.value = value;
        }
    }

    private final ItemFilter filter;

    private final String itemId;
    private final int metadata;
    private final String oreName;
    private final List<NbtRequirement> required = new ArrayList<NbtRequirement>();
    private final List<String[]> absent = new ArrayList<String[]>();
    private final NBTTagCompound exact;

    private ItemPredicate(ItemFilter filter)
    {
        this.filter = filter;
        this.itemId = filter.itemId();
        this.metadata = filter.metadata();
        this.oreName = filter.oreName();
        for (ItemFilter.NbtRule rule : filter.requiredNbt())
            required.add(new NbtRequirement(rule.path(), rule.value()));
        for (String path : filter.absentNbt()) absent.add(path.split("/"));

        NBTTagCompound parsed = null;
        if (filter.exactNbt() != null)
        {
            try
            {
                parsed = JsonToNBT.func_180713_a(filter.exactNbt());
            }
            catch (NBTException ex)
            {
                // The cause is kept, so the parser's message reaches the caller.
                throw new IllegalArgumentException("exact NBT text is not valid: " + filter.exactNbt(), ex);
            }
        }
        this.exact = parsed;
    }

    public static ItemPredicate compile(ItemFilter filter)
    {
        return new ItemPredicate(filter);
    }

    public ItemFilter filter()
    {
        return filter;
    }

    public boolean matches(ItemView item)
    {
        if (item == null || item.isEmpty()) return false;

        // When an ore name is set it decides alone; item id, metadata and every NBT rule go
        // unchecked.
        if (oreName != null) return item.oreNames().contains(oreName);
        // Reached only when oreName is null; itemId must then be non-null, or this call throws
        // NullPointerException.
        if (!itemId.equals(item.registryName())) return false;
        if (metadata != ItemFilter.ANY_METADATA && metadata != item.metadata()) return false;
        // With no NBT rules of any kind, any tag, or none, is accepted.
        if (required.isEmpty() && absent.isEmpty() && exact == null) return true;

        NBTTagCompound nbt = item.nbt();
        // Exact takes precedence, and required and absent rules are skipped when it is set.
        // Equality covers the whole compound, so one extra key fails the match.
        if (exact != null) return nbt != null && exact.equals(nbt);

        for (NbtRequirement requirement : required)
        {
            NBTBase tag = find(nbt, requirement.path);
            // A missing path fails even a presence-only rule; a null value on the next line means
            // presence alone is enough.
            if (tag == null) return false;
            if (requirement.value == null) continue;
            if (!valueMatches(tag, requirement.value)) return false;
        }
        for (String[] path : absent)
            if (find(nbt, path) != null) return false;
        return true;
    }

    private static NBTBase find(NBTTagCompound root, String[] path)
    {
        if (root == null) return null;
        NBTBase current = root;
        for (String segment : path)
        {
            // A segment that lands on a non-compound tag, such as a list, ends the walk as not
            // found.
            if (!(current instanceof NBTTagCompound)) return null;
            NBTTagCompound compound = (NBTTagCompound) current;
            if (!compound.func_74764_b(segment)) return null;
            current = compound.func_74781_a(segment);
        }
        return current;
    }

    /**
     * Compare a tag as SNBT. Strings compare unquoted, so a rule written as
     * {@code gem="diamond"} matches the string {@code diamond} rather than
     * the literal quoted text.
     */
    private static boolean valueMatches(NBTBase tag, String expected)
    {
        if (tag instanceof NBTTagString)
        {
            String text = ((NBTTagString) tag).func_150285_a_();
            String wanted = expected;
            // Example: an expected text of "diamond" including its quotes becomes diamond; a lone
            // quote is shorter than 2 characters and stays as it is.
            if (wanted.length() >= 2 && wanted.startsWith("\"") && wanted.endsWith("\""))
                wanted = wanted.substring(1, wanted.length() - 1);
            return text.equals(wanted);
        }
        // Tags that are not strings compare by their exact toString text, with no quote stripping
        // or number parsing.
        return tag.toString().equals(expected);
    }

    @Override
    public String toString()
    {
        return filter.describe();
    }
}
