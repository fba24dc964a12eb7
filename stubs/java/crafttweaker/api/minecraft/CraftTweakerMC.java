/* Stand-in for CraftTweaker's CraftTweakerMC (stubs/, not shipped): converts between script values and game
   objects. */
package crafttweaker.api.minecraft;

import crafttweaker.api.data.IData;
import crafttweaker.api.item.IItemStack;
import crafttweaker.api.player.IPlayer;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

public final class CraftTweakerMC {

    private CraftTweakerMC() { }

    /** The script's player for a game player; null for null. */
    public static IPlayer getIPlayer(EntityPlayer player) {
        return player == null ? null : new IPlayer(player);
    }

    /** The game player behind a script's player; null for null. */
    public static EntityPlayer getPlayer(IPlayer player) {
        return player == null ? null : player.getInternal();
    }

    /** The stack behind a script's item; the empty stack for null. */
    public static ItemStack getItemStack(IItemStack stack) {
        return stack == null ? ItemStack.field_190927_a : stack.getInternal();
    }

    /** The compound behind a script's data; null for null. */
    public static NBTTagCompound getNBTCompound(IData data) {
        return data == null ? null : data.getInternal();
    }
}
