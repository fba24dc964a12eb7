// Stand-in for Baubles' BaublesCapabilities (stubs/, not shipped): the player inventory and item bauble capabilities,
// registered when the stand-in game loads Baubles.
package baubles.api.cap;

import java.util.concurrent.Callable;

import baubles.api.BaubleType;
import baubles.api.IBauble;
import net.minecraft.nbt.NBTBase;
import net.minecraft.util.EnumFacing;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityInject;
import net.minecraftforge.common.capabilities.CapabilityManager;

public class BaublesCapabilities {
    @CapabilityInject(IBaublesItemHandler.class)
    public static Capability<IBaublesItemHandler> CAPABILITY_BAUBLES = null;

    @CapabilityInject(IBauble.class)
    public static Capability<IBauble> CAPABILITY_ITEM_BAUBLE = null;

    /** What the stand-in Baubles mod does when it loads. */
    public static void load() {
        CapabilityManager.INSTANCE.register(IBaublesItemHandler.class, new NoStorage<IBaublesItemHandler>(),
                new Callable<IBaublesItemHandler>() {
                    @Override public IBaublesItemHandler call() { return new BaublesContainer(); }
                });
        CapabilityManager.INSTANCE.register(IBauble.class, new NoStorage<IBauble>(), new Callable<IBauble>() {
            @Override public IBauble call() { return new BaubleItem(BaubleType.TRINKET); }
        });
        MinecraftForge.EVENT_BUS.register(new BaublesContainer.Attach());
    }

    /** The stand-in saves no bauble inventory. */
    private static final class NoStorage<T> implements Capability.IStorage<T> {
        @Override public NBTBase writeNBT(Capability<T> capability, T instance, EnumFacing side) { return null; }

        @Override public void readNBT(Capability<T> capability, T instance, EnumFacing side, NBTBase nbt) {}
    }
}
