// Stand-in for Baubles' IBauble (stubs/, not shipped): what an item bauble is.
package baubles.api;

import net.minecraft.item.ItemStack;

/**
 * Baubles' IBauble also declares default hooks such as onWornTick and canEquip; this stub has only
 * getBaubleType.
 */
public interface IBauble {
    BaubleType getBaubleType(ItemStack stack);
}
