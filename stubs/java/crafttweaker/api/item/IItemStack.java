/* Stand-in for CraftTweaker's IItemStack (stubs/, not shipped): a script's item, e.g. <minecraft:wool:11>, wrapping
   an ItemStack. Scripts get one from BracketHandlers.item. */
package crafttweaker.api.item;

import crafttweaker.api.data.IData;
import crafttweaker.api.minecraft.CraftTweakerMC;

import java.util.Collections;
import java.util.List;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

public class IItemStack implements IIngredient {

    /** The metadata of a pattern that matches every subtype (written * in a script). */
    static final int ANY_METADATA = 32767;

    private final ItemStack stack;

    public IItemStack(ItemStack stack) {
        this.stack = stack;
    }

    /** The wrapped stack (what CraftTweakerMC.getItemStack hands out). */
    public ItemStack getInternal() {
        return stack;
    }

    /** The item, or null for an empty stack. */
    public IItemDefinition getDefinition() {
        return stack.func_190926_b() ? null : new IItemDefinition(stack.func_77973_b());
    }

    public int getDamage() {
        return stack.func_77952_i();
    }

    public boolean getHasSubtypes() {
        return stack.func_77973_b().func_77614_k();
    }

    /** The stack's tag, or null when it has none. */
    public IData getTag() {
        final NBTTagCompound tag = stack.func_77978_p();
        return tag == null ? null : new IData(tag);
    }

    /** A script's {@code <item>.withTag({...})}: a copy of this item with the tag. */
    public IItemStack withTag(IData tag) {
        final ItemStack copy = stack.func_77946_l();
        copy.func_77982_d(CraftTweakerMC.getNBTCompound(tag));
        return new IItemStack(copy);
    }

    @Override
    public List<IItemStack> getItems() {
        return Collections.singletonList(this);
    }

    /** E.g. {@code <minecraft:wool:11>}, {@code <minecraft:wool:*>}, {@code <minecraft:iron_sword>.withTag({...})}. */
    @Override
    public String toCommandString() {
        if (stack.func_190926_b()) {
            return "<minecraft:air>";
        }
        final int damage = getDamage();
        final NBTTagCompound tag = stack.func_77978_p();
        // The tag prints as the compound's SNBT, e.g. {Unbreakable:1b}, while CraftTweaker prints
        // it in script syntax, e.g. {Unbreakable: 1 as byte}.
        return "<" + stack.func_77973_b().getRegistryName()
                + (damage == ANY_METADATA ? ":*" : damage != 0 ? ":" + damage : "") + ">"
                + (tag == null ? "" : ".withTag(" + tag + ")");
    }
}
