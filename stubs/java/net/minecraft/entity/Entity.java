// Stand-in for Minecraft's Entity (stubs/, not shipped): id, world, age, dimension, sneaking, and the capabilities
// attached through AttachCapabilitiesEvent<Entity> when the entity is created.
package net.minecraft.entity;

import java.util.Map;
import java.util.UUID;

import net.minecraft.command.ICommandSender;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.event.AttachCapabilitiesEvent;

public abstract class Entity implements ICommandSender, ICapabilityProvider {
    /** world */
    public World field_70170_p;
    /** ticksExisted */
    public int field_70173_aa;
    /** dimension */
    public int field_71093_bK;
    private final UUID uuid;
    private boolean sneaking;
    private Map<ResourceLocation, ICapabilityProvider> capabilities;

    protected Entity(World world, UUID uuid) {
        this.field_70170_p = world;
        this.uuid = uuid;
    }

    /** Fires AttachCapabilitiesEvent<Entity>; called once the subclass is set up, as the game does. */
    protected void gatherCapabilities() {
        AttachCapabilitiesEvent<Entity> event = new AttachCapabilitiesEvent<Entity>(Entity.class, this);
        MinecraftForge.EVENT_BUS.post(event);
        capabilities = event.getCapabilities();
    }

    public Map<ResourceLocation, ICapabilityProvider> capabilities() { return capabilities; }

    /** getUniqueID() */
    public UUID func_110124_au() { return uuid; }

    /** isSneaking() */
    public boolean func_70093_af() { return sneaking; }

    public void setSneaking(boolean sneaking) { this.sneaking = sneaking; }

    /** isEntityAlive() */
    public boolean func_70089_S() { return true; }

    /** onUpdate(): one tick of this entity. */
    public void onUpdate() { field_70173_aa++; }

    @Override public void func_145747_a(ITextComponent component) {}

    @Override public boolean hasCapability(Capability<?> capability, EnumFacing facing) {
        return getCapability(capability, facing) != null;
    }

    @Override public <T> T getCapability(Capability<T> capability, EnumFacing facing) {
        if (capabilities == null) return null;
        for (ICapabilityProvider provider : capabilities.values()) {
            if (provider.hasCapability(capability, facing)) return provider.getCapability(capability, facing);
        }
        return null;
    }
}
