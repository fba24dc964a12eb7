// Stand-in for Minecraft's EntityPlayerMP (stubs/, not shipped): a server player; its chat goes to the console.
package net.minecraft.entity.player;

import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.World;

public class EntityPlayerMP extends EntityPlayer {
    public EntityPlayerMP(World world, String name) {
        super(world, name);
        gatherCapabilities();
    }

    /**
     * Prints to the console; the game sends a chat packet to the client.
     */
    @Override public void func_145747_a(ITextComponent component) {
        System.out.println("[chat " + func_70005_c_() + "] " + component.getUnformattedText());
    }
}
