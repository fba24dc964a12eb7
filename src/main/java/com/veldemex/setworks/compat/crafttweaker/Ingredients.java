package com.veldemex.setworks.compat.crafttweaker;

import com.veldemex.setworks.api.ItemFilter;

import crafttweaker.api.data.IData;
import crafttweaker.api.item.IIngredient;
import crafttweaker.api.item.IItemStack;
import crafttweaker.api.item.IngredientOr;
import crafttweaker.api.minecraft.CraftTweakerMC;
import crafttweaker.api.oredict.IOreDictEntry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.NBTTagCompound;

/**
 * Converts a script's reference to an item into the core's {@link ItemFilter}s; the rules behind each item
 * match are {@link FilterRules}.
 * <p>
 * An item, an ore entry, or items joined with {@code |} are accepted: each item is one {@link ItemFilter} and an
 * ore entry is one ore filter. Every other kind of ingredient is refused with an error.
 */
final class Ingredients {

    private Ingredients() { }

    /**
     * Converts one script reference into the filters it accepts — one per item of an {@code |} list, one for an
     * item or an ore entry.
     *
     * @param ingredient the script's reference
     * @param context    human label for error messages
     * @return the accepted filters, in ingredient order
     * @throws IllegalArgumentException for a null or unsupported reference
     */
    static List<ItemFilter> toFilters(final IIngredient ingredient, final String context) {
        if (ingredient == null) {
            throw new IllegalArgumentException(context + " must not be null");
        }
        final List<ItemFilter> filters = new ArrayList<>();
        // Kinds are tested in this order; the first match decides.
        if (ingredient instanceof IItemStack) {
            filters.add(fromStack((IItemStack) ingredient));
        } else if (ingredient instanceof IOreDictEntry) {
            // The ore itself, matched by ore name rather than expanded into its items.
            filters.add(ItemFilter.ore(((IOreDictEntry) ingredient).getName()));
        } else if (ingredient instanceof IngredientOr) {
            // Each alternative becomes its own item filter, in getItems order; duplicates are not
            // merged.
            for (final IItemStack alternative : ingredient.getItems()) {
                filters.add(fromStack(alternative));
            }
            // An | list that yields no items is an error rather than an empty filter list.
            if (filters.isEmpty()) {
                throw new IllegalArgumentException(context + ": " + ingredient.toCommandString() + " lists no item");
            }
        } else {
            // Conditions, transformers, amounts and other ingredient kinds are refused.
            throw new IllegalArgumentException(context + ": " + ingredient.toCommandString() + " is not supported; "
                    + "use an item, an ore entry, or items joined with |, without conditions, transformers, "
                    + "or amounts");
        }
        return filters;
    }

    /**
     * Converts a script's array of references, keeping order.
     *
     * @param ingredients the references
     * @param context     human label for error messages
     * @return the accepted filters, in ingredient order
     * @throws IllegalArgumentException when any reference is invalid or the array is empty
     */
    static List<ItemFilter> toFilters(final IIngredient[] ingredients, final String context) {
        // Null and empty arrays are refused here. Every element then adds at least one filter or
        // throws, so the result is never empty.
        if (ingredients == null || ingredients.length == 0) {
            throw new IllegalArgumentException(context + " needs at least one item");
        }
        final List<ItemFilter> out = new ArrayList<>();
        for (final IIngredient ingredient : ingredients) {
            // Every element's error carries the same context label, without the element's
            // position.
            out.addAll(toFilters(ingredient, context));
        }
        return out;
    }

    private static ItemFilter fromStack(final IItemStack stack) {
        // A pattern without a definition is refused before its tag or damage is read.
        if (stack == null || stack.getDefinition() == null) {
            throw new IllegalArgumentException("item pattern names no item");
        }
        NBTTagCompound requiredNbt = null;
        final IData data = stack.getTag();
        if (data != null) {
            final NBTTagCompound tag = CraftTweakerMC.getNBTCompound(data);
            if (tag != null && !tag.func_150296_c().isEmpty()) {
                // An empty compound adds no NBT requirement.
                requiredNbt = tag;
            }
        }
        // The wildcard metadata and the subtype check are settled in FilterRules, not here.
        return FilterRules.filterFor(
                stack.getDefinition().getId(), stack.getDamage(), stack.getHasSubtypes(), requiredNbt);
    }
}
