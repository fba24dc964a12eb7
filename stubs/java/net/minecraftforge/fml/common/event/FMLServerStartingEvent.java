// Stand-in for FML's FMLServerStartingEvent (stubs/, not shipped): the phase that registers server commands.
package net.minecraftforge.fml.common.event;

import net.minecraft.command.CommandBase;
import net.minecraft.server.MinecraftServer;

public class FMLServerStartingEvent {
    private final MinecraftServer server;

    public FMLServerStartingEvent(MinecraftServer server) { this.server = server; }

    public void registerServerCommand(CommandBase command) { server.registerCommand(command); }
}
