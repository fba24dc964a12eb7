// Stand-in for Minecraft's World (stubs/, not shipped): only the total time, advanced by the server tick.
package net.minecraft.world;

public class World {
    private long totalTime;

    /** getTotalWorldTime() */
    public long func_82737_E() { return totalTime; }

    public void tick() { totalTime++; }
}
