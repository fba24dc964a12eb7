// Stand-in for Minecraft's ItemStack (stubs/, not shipped): item, count, metadata, NBT tag and the
// capabilities attached through AttachCapabilitiesEvent<ItemStack> when the stack is created.
package net.minecraft.item;

import java.util.Collections;
import java.util.Map;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.event.AttachCapabilitiesEvent;

public final class ItemStack implements ICapabilityProvider {
    /** EMPTY */
    public static final ItemStack field_190927_a = new ItemStack((Item) null);

    private final Item item;
    private int count;
    private final int meta;
    private NBTTagCompound tag;
    private final Map<ResourceLocation, ICapabilityProvider> capabilities;

    public ItemStack(Item item) { this(item, 1); }

    public ItemStack(Item item, int count) { this(item, count, 0); }

    public ItemStack(Item item, int count, int meta) {
        this.item = item;
        this.count = count;
        this.meta = meta < 0 ? 0 : meta;
        if (item == null) {
            capabilities = Collections.emptyMap();
        } else {
            AttachCapabilitiesEvent<ItemStack> event = new AttachCapabilitiesEvent<ItemStack>(ItemStack.class, this);
            MinecraftForge.EVENT_BUS.post(event);
            capabilities = event.getCapabilities();
        }
    }

    /** isEmpty() */
    public boolean func_190926_b() { return this == field_190927_a || item == null || count <= 0; }

    /** getItem() */
    public Item func_77973_b() { return item; }

    /** getMetadata() */
    public int func_77960_j() { return meta; }

    /** getItemDamage() */
    public int func_77952_i() { return meta; }

    /** getCount() */
    public int func_190916_E() { return func_190926_b() ? 0 : count; }

    /** shrink(int): the stack stays in its slot, empty once the count reaches 0 */
    public void func_190918_g(int quantity) { count -= quantity; }

    /** getTagCompound(), may be null */
    public NBTTagCompound func_77978_p() { return tag; }

    /** setTagCompound(NBTTagCompound) */
    public void func_77982_d(NBTTagCompound tag) { this.tag = tag; }

    /** getUnlocalizedName() */
    public String func_77977_a() { return item.func_77667_c(this); }

    /** copy() */
    public ItemStack func_77946_l() {
        if (func_190926_b()) return field_190927_a;
        // The copy gets freshly attached capabilities; the game with Forge also carries over the
        // capabilities' serialised state.
        ItemStack copy = new ItemStack(item, count, meta);
        copy.tag = tag == null ? null : tag.func_74737_b();
        return copy;
    }

    @Override public boolean hasCapability(Capability<?> capability, EnumFacing facing) {
        return getCapability(capability, facing) != null;
    }

    /**
     * Capabilities are looked up through the item, and getItem in this stub still gives the item
     * after the count reaches 0, and null for the empty stack; the game gives air for any empty
     * stack.
     */
    @Override public <T> T getCapability(Capability<T> capability, EnumFacing facing) {
        for (ICapabilityProvider provider : capabilities.values()) {
            if (provider.hasCapability(capability, facing)) return provider.getCapability(capability, facing);
        }
        return null;
    }

    @Override public String toString() {
        return func_190926_b() ? "air" : count + "x" + item + "@" + meta + (tag == null ? "" : tag.toString());
    }
}
