// Stand-in for Forge's Capability (stubs/, not shipped): a registered capability type.
package net.minecraftforge.common.capabilities;

import net.minecraft.nbt.NBTBase;
import net.minecraft.util.EnumFacing;

public class Capability<T> {
    private final String name;

    /**
     * Keeps no storage or factory, unlike Forge's, so no default instance.
     */
    Capability(String name) { this.name = name; }

    @SuppressWarnings("unchecked")
    public <R> R cast(T instance) { return (R) instance; }

    @Override public String toString() { return name; }

    public interface IStorage<T> {
        NBTBase writeNBT(Capability<T> capability, T instance, EnumFacing side);

        void readNBT(Capability<T> capability, T instance, EnumFacing side, NBTBase nbt);
    }
}
