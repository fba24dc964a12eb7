/* Stand-in only (stubs/, not shipped; CraftTweaker has no such class): what a stand-in script calls where a .zs file
   writes a bracket or a data map, since there is no ZenScript parser here.
     <minecraft:iron_helmet>              item("minecraft:iron_helmet")
     <minecraft:wool:11>, <minecraft:wool:*>   item("minecraft:wool:11"), item("minecraft:wool:*")
     <minecraft:iron_sword>.withTag({Unbreakable: 1 as byte})
                                          item("minecraft:iron_sword").withTag(data("{Unbreakable:1b}"))
     <ore:ingotIron>                      ore("ingotIron")
     a | b                                a.or(b)                                                          */
package crafttweaker.api.minecraft;

import crafttweaker.api.data.IData;
import crafttweaker.api.item.IItemStack;
import crafttweaker.api.oredict.IOreDictEntry;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.JsonToNBT;
import net.minecraft.nbt.NBTException;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

public final class BracketHandlers {

    private BracketHandlers() { }

    /**
     * An item: "domain:path" or "domain:path:meta", meta a number or * (any subtype).
     *
     * @throws IllegalArgumentException for a malformed name or an item that is not registered
     */
    public static IItemStack item(String name) {
        final String[] parts = name.split(":", -1);
        if (parts.length < 2 || parts.length > 3) {
            throw new IllegalArgumentException("not an item name: <" + name + ">");
        }
        int meta = 0;
        if (parts.length == 3) {
            try {
                meta = parts[2].equals("*") ? 32767 /* any subtype */ : Integer.parseInt(parts[2]);
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("bad metadata in <" + name + ">");
            }
        }
        final Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(parts[0], parts[1]));
        if (item == null) {
            throw new IllegalArgumentException("no item named <" + name + ">");
        }
        return new IItemStack(new ItemStack(item, 1, meta));
    }

    /** An ore dictionary entry; any name is accepted, an unknown one simply has no items. */
    public static IOreDictEntry ore(String name) {
        return new IOreDictEntry(name);
    }

    /**
     * A data map written as SNBT, e.g. {@code {display:{Name:"Sword"}}}.
     *
     * @throws IllegalArgumentException when the text is not valid SNBT
     */
    public static IData data(String snbt) {
        try {
            return new IData(JsonToNBT.func_180713_a(snbt));
        } catch (NBTException e) {
            throw new IllegalArgumentException("bad data " + snbt + ": " + e.getMessage(), e);
        }
    }
}
