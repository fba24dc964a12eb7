/* Stand-in for CraftTweaker's IData (stubs/, not shipped): a script's data map, here an NBT compound. Scripts get one
   from BracketHandlers.data("{...}"). */
package crafttweaker.api.data;

import net.minecraft.nbt.NBTTagCompound;

public class IData {

    private final NBTTagCompound compound;

    public IData(NBTTagCompound compound) {
        this.compound = compound;
    }

    /** The wrapped compound (what CraftTweakerMC.getNBTCompound hands out). */
    public NBTTagCompound getInternal() {
        return compound;
    }
}
