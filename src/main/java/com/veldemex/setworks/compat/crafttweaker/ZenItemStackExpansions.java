/*
 * Adds setworksSets() to script item stacks. It converts the stack to a Minecraft ItemStack and
 * returns, as a String array, the ids of every set that lists it.
 */
package com.veldemex.setworks.compat.crafttweaker;

import com.veldemex.setworks.api.SetworksApi;

import crafttweaker.annotations.ZenRegister;
import crafttweaker.api.item.IItemStack;
import crafttweaker.api.minecraft.CraftTweakerMC;

import java.util.List;

import net.minecraft.item.ItemStack;

import stanhebben.zenscript.annotations.ZenExpansion;
import stanhebben.zenscript.annotations.ZenMethod;

/** ZenScript-facing item-stack extensions. */
@ZenRegister
@ZenExpansion("crafttweaker.item.IItemStack")
public final class ZenItemStackExpansions {

    private ZenItemStackExpansions() {
    }

    @ZenMethod
    public static String[] setworksSets(IItemStack stack) {
        // A null stack gives an empty array and never reaches the query.
        if (stack == null) return new String[0];
        ItemStack internal = CraftTweakerMC.getItemStack(stack);
        List<String> setIds = SetworksApi.query().setsOf(internal);
        return setIds.toArray(new String[setIds.size()]);
    }
}
