// Stand-in for Baubles' BaubleItem (stubs/, not shipped): a bauble of one fixed type.
package baubles.api.cap;

import baubles.api.BaubleType;
import baubles.api.IBauble;
import net.minecraft.item.ItemStack;

public class BaubleItem implements IBauble {
    private final BaubleType type;

    public BaubleItem(BaubleType type) { this.type = type; }

    @Override public BaubleType getBaubleType(ItemStack stack) { return type; }
}
