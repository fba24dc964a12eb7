/* Stand-in for CraftTweaker's IOreDictEntry (stubs/, not shipped): a script's <ore:name>. */
package crafttweaker.api.oredict;

import crafttweaker.api.item.IIngredient;
import crafttweaker.api.item.IItemStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.item.ItemStack;
import net.minecraftforge.oredict.OreDictionary;

public class IOreDictEntry implements IIngredient {

    private final String name;

    public IOreDictEntry(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** The items registered under the name now (none for an unknown name). */
    @Override
    public List<IItemStack> getItems() {
        final List<IItemStack> items = new ArrayList<IItemStack>();
        for (ItemStack stack : OreDictionary.getOres(name, false)) {
            items.add(new IItemStack(stack));
        }
        return items;
    }

    @Override
    public String toCommandString() {
        return "<ore:" + name + ">";
    }
}
