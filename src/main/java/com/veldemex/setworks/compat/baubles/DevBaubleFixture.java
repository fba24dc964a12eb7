package com.veldemex.setworks.compat.baubles;

import baubles.api.BaubleType;
import baubles.api.IBauble;
import baubles.api.cap.BaubleItem;
import baubles.api.cap.BaublesCapabilities;

import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

/**
 * Development stand-in: attaches a ring bauble capability to one vanilla item so the Baubles locations can be
 * exercised without a bauble-providing mod.
 */
public final class DevBaubleFixture {

    /** Capability attach key. */
    private static final ResourceLocation KEY = new ResourceLocation("setworks", "dev_ring");

    /** One shared ring bauble for every matching stack. */
    private static final IBauble RING = new BaubleItem(BaubleType.RING);

    private DevBaubleFixture() { }

    /**
     * The Forge bus object to register; the subscriptions live on the inner {@link Events} class.
     *
     * @return the subscribed bus object
     */
    public static Object handler() {
        // Each call builds a new subscriber; register it once, since a second one would add KEY to
        // the same stack twice.
        return new Events();
    }

    /** The bus subscriptions. */
    public static final class Events {

        @SubscribeEvent
        public void onAttach(final AttachCapabilitiesEvent<ItemStack> event) {
            final ItemStack stack = event.getObject();
            // Only non-empty stacks of this one item get the capability; every other stack is left
            // untouched.
            if (stack != null && !stack.func_190926_b() && stack.func_77973_b() == Items.field_151074_bl) {
                // Each matching stack gets its own provider, but all of them hand out the one
                // shared RING.
                event.addCapability(KEY, new ICapabilityProvider() {
                    @Override
                    public boolean hasCapability(final Capability<?> capability, final EnumFacing facing) {
                        // The facing is ignored; only the item bauble capability is offered.
                        return capability == BaublesCapabilities.CAPABILITY_ITEM_BAUBLE;
                    }

                    @Override
                    public <T> T getCapability(final Capability<T> capability, final EnumFacing facing) {
                        // Must agree with hasCapability: any other capability gets null.
                        return capability == BaublesCapabilities.CAPABILITY_ITEM_BAUBLE
                                ? BaublesCapabilities.CAPABILITY_ITEM_BAUBLE.cast(RING) : null;
                    }
                });
            }
        }
    }
}
