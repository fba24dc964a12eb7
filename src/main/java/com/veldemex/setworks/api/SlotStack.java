package com.veldemex.setworks.api;

import net.minecraft.item.ItemStack;

/** One equipped stack tagged with its slot key; a null stack becomes the empty stack. */
public final class SlotStack {

    private final String slotKey;
    private final ItemStack stack;

    public SlotStack(String slotKey, ItemStack stack) {
        this.slotKey = slotKey;
        // Null is swapped for ItemStack.field_190927_a, so stack() never hands back a null that
        // was passed in.
        this.stack = stack == null ? ItemStack.field_190927_a : stack;
    }

    public String slotKey() {
        return slotKey;
    }

    public ItemStack stack() {
        return stack;
    }
}
