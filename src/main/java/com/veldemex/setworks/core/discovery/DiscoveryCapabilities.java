/*
 * Registers the per-player discovery record with Forge, using the record's own NBT methods for
 * storage and an empty record as the default. The Events handlers attach a fresh Provider to each
 * player entity and copy the record onto the replacement entity when a player is cloned. Until
 * register() has run and Forge has injected CAPABILITY, of() returns null, so lookups quietly
 * yield nothing instead of failing.
 */
package com.veldemex.setworks.core.discovery;

import java.util.concurrent.Callable;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTBase;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityInject;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

/**
 * Forge registration of the per-player {@link DiscoveryCapability} and its event wiring.
 */
public final class DiscoveryCapabilities {

    /** The attach-capability registry key. */
    public static final ResourceLocation KEY = new ResourceLocation("setworks", "discovery");

    /** Injected by Forge once the capability is registered. */
    @CapabilityInject(DiscoveryCapability.class)
    public static Capability<DiscoveryCapability> CAPABILITY = null;

    /**
     * Static holder; never instantiated.
     */
    private DiscoveryCapabilities() {
    }

    /** Registers the capability with Forge. */
    public static void register() {
        // Storage and factory used by Forge for this capability; both delegate to
        // DiscoveryCapability, so the saved form is the compound with the discovered-id list.
        CapabilityManager.INSTANCE.register(DiscoveryCapability.class,
                new Capability.IStorage<DiscoveryCapability>() {
                    @Override
                    public NBTBase writeNBT(Capability<DiscoveryCapability> capability,
                            DiscoveryCapability instance, EnumFacing side) {
                        return instance.writeNBT();
                    }

                    @Override
                    public void readNBT(Capability<DiscoveryCapability> capability,
                            DiscoveryCapability instance, EnumFacing side, NBTBase nbt) {
                        // Any non-compound tag is passed as null, which readNBT treats as "leave
                        // the record unchanged".
                        instance.readNBT(nbt instanceof NBTTagCompound ? (NBTTagCompound) nbt : null);
                    }
                },
                new Callable<DiscoveryCapability>() {
                    @Override
                    public DiscoveryCapability call() {
                        return new DiscoveryCapability();
                    }
                });
    }

    /**
     * The discovery record of a player, or null if the player is null, the capability is
     * not registered, or the player does not carry it.
     */
    public static DiscoveryCapability of(EntityPlayer player) {
        // CAPABILITY stays null until Forge injects it after register(), so this check keeps the
        // lookup from running against an unregistered capability.
        if (player == null || CAPABILITY == null || !player.hasCapability(CAPABILITY, null)) {
            return null;
        }
        return player.getCapability(CAPABILITY, null);
    }

    /** The per-player instance provider the attach event wires in. */
    public static final class Provider implements ICapabilitySerializable<NBTTagCompound> {

        /**
         * Each attached provider owns its own record, so no two players share discovery state.
         */
        private final DiscoveryCapability instance = new DiscoveryCapability();

        @Override
        public boolean hasCapability(Capability<?> capability, EnumFacing facing) {
            // The facing is ignored; the capability answers on every side, including null.
            return capability == CAPABILITY;
        }

        @Override
        public <T> T getCapability(Capability<T> capability, EnumFacing facing) {
            // Any other capability gets null, matching hasCapability.
            return capability == CAPABILITY ? CAPABILITY.cast(instance) : null;
        }

        @Override
        public NBTTagCompound serializeNBT() {
            // Saving the entity goes through the same writeNBT as the Forge storage, so both paths
            // produce the same format.
            return instance.writeNBT();
        }

        @Override
        public void deserializeNBT(NBTTagCompound nbt) {
            // A compound without the discovered list leaves the fresh record empty, because
            // readNBT returns early.
            instance.readNBT(nbt);
        }
    }

    /** Attaches the capability to every player and carries it across player clones. */
    public static final class Events {

        @SubscribeEvent
        public void onAttach(AttachCapabilitiesEvent<Entity> event) {
            // Only players get a record; other entities are untouched.
            if (event.getObject() instanceof EntityPlayer) {
                event.addCapability(KEY, new Provider());
            }
        }

        @SubscribeEvent
        public void onClone(PlayerEvent.Clone event) {
            // Either side may be null; copyFrom ignores a null source.
            DiscoveryCapability from = of(event.getOriginal());
            DiscoveryCapability to = of(event.getEntityPlayer());
            if (to != null) {
                // copyFrom adds to the new record rather than replacing it, so ids the new entity
                // already holds are kept.
                to.copyFrom(from);
            }
        }
    }
}
