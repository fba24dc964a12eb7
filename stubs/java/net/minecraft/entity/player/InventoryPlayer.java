// Stand-in for Minecraft's InventoryPlayer (stubs/, not shipped): 36 main slots (0-8 the hotbar, slot 0 held in the
// main hand), four armour slots and the offhand.
package net.minecraft.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.item.ItemStack;

public class InventoryPlayer {
    /** mainInventory */
    public final List<ItemStack> field_70462_a = new ArrayList<ItemStack>(Collections.nCopies(36, ItemStack.field_190927_a));
    /** FEET, LEGS, CHEST, HEAD */
    public final List<ItemStack> armorInventory = new ArrayList<ItemStack>(Collections.nCopies(4, ItemStack.field_190927_a));
    /**
     * These lists, like the two above, are plain ArrayLists that accept null; the game's
     * NonNullList rejects it.
     */
    public final List<ItemStack> offHandInventory = new ArrayList<ItemStack>(Collections.nCopies(1, ItemStack.field_190927_a));
    public int currentItem;

    public void copyFrom(InventoryPlayer other) {
        for (int i = 0; i < 36; i++) field_70462_a.set(i, other.field_70462_a.get(i));
        for (int i = 0; i < 4; i++) armorInventory.set(i, other.armorInventory.get(i));
        offHandInventory.set(0, other.offHandInventory.get(0));
        currentItem = other.currentItem;
    }
}
