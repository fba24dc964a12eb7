// Stand-in for Baubles' BaublesContainer (stubs/, not shipped): the 7-slot bauble inventory every player carries
// while Baubles is loaded; a stack fits a slot only if its item bauble capability's type lists that slot.
package baubles.api.cap;

import java.util.Arrays;

import baubles.api.IBauble;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

public class BaublesContainer implements IBaublesItemHandler {
    private final ItemStack[] stacks = new ItemStack[7];

    public BaublesContainer() { Arrays.fill(stacks, ItemStack.field_190927_a); }

    @Override public int getSlots() { return stacks.length; }

    @Override public ItemStack getStackInSlot(int slot) { return stacks[slot]; }

    /**
     * Stores any stack, whereas Baubles' container refuses a non-empty stack that fails
     * isItemValidForSlot.
     */
    @Override public void setStackInSlot(int slot, ItemStack stack) { stacks[slot] = stack; }

    /**
     * A null or empty stack is valid here, where Baubles returns false, and canEquip is never
     * consulted.
     */
    @Override public boolean isItemValidForSlot(int slot, ItemStack stack, EntityLivingBase player) {
        if (stack == null || stack.func_190926_b()) return true;
        IBauble bauble = stack.getCapability(BaublesCapabilities.CAPABILITY_ITEM_BAUBLE, null);
        return bauble != null && bauble.getBaubleType(stack).hasSlot(slot);
    }

    /** Gives every player its bauble inventory. */
    public static final class Attach {
        @SubscribeEvent
        public void onAttach(AttachCapabilitiesEvent<Entity> event) {
            if (!(event.getObject() instanceof EntityPlayer)) return;
            final BaublesContainer container = new BaublesContainer();
            event.addCapability(new ResourceLocation("baubles", "container"), new ICapabilityProvider() {
                @Override public boolean hasCapability(Capability<?> capability, EnumFacing facing) {
                    return capability == BaublesCapabilities.CAPABILITY_BAUBLES;
                }

                @Override public <T> T getCapability(Capability<T> capability, EnumFacing facing) {
                    return capability == BaublesCapabilities.CAPABILITY_BAUBLES
                            ? BaublesCapabilities.CAPABILITY_BAUBLES.<T>cast(container) : null;
                }
            });
        }
    }
}
