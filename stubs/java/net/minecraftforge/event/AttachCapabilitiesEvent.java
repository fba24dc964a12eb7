// Stand-in for Forge's AttachCapabilitiesEvent (stubs/, not shipped): posted when an entity or item stack is
// created; handlers add capability providers under a key.
package net.minecraftforge.event;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.util.ResourceLocation;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.fml.common.eventhandler.GenericEvent;

public class AttachCapabilitiesEvent<T> extends GenericEvent<T> {
    private final T object;
    private final Map<ResourceLocation, ICapabilityProvider> capabilities =
            new LinkedHashMap<ResourceLocation, ICapabilityProvider>();

    public AttachCapabilitiesEvent(Class<T> type, T object) {
        super(type);
        this.object = object;
    }

    public T getObject() { return object; }

    public void addCapability(ResourceLocation key, ICapabilityProvider provider) {
        if (capabilities.containsKey(key)) throw new IllegalStateException("Duplicate Capability Key: " + key + " " + provider);
        capabilities.put(key, provider);
    }

    /**
     * Returns the live map; Forge's view is read-only, so a put that works here throws in the
     * game.
     */
    public Map<ResourceLocation, ICapabilityProvider> getCapabilities() { return capabilities; }
}
