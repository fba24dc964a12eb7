/* Stand-in for CraftTweaker's IItemDefinition (stubs/, not shipped): the item of an item stack. */
package crafttweaker.api.item;

import net.minecraft.item.Item;

public class IItemDefinition {

    private final Item item;

    public IItemDefinition(Item item) {
        this.item = item;
    }

    /** The registry name, e.g. "minecraft:iron_helmet". */
    public String getId() {
        return item.getRegistryName().toString();
    }
}
