// Stand-in for Forge's ItemTooltipEvent (stubs/, not shipped): posted on the client when a stack is hovered.
package net.minecraftforge.event.entity.player;

import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;

public class ItemTooltipEvent extends PlayerEvent {
    private final ItemStack stack;
    private final List<String> toolTip;

    /**
     * No tooltip flags; Forge's event also carries the advanced-tooltip flag.
     */
    public ItemTooltipEvent(ItemStack stack, EntityPlayer player, List<String> toolTip) {
        super(player);
        this.stack = stack;
        this.toolTip = toolTip;
    }

    public ItemStack getItemStack() { return stack; }

    public List<String> getToolTip() { return toolTip; }
}
