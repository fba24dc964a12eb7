/*
 * Client-side proxy: it loads the client config at pre-init and registers the tooltip handler and
 * itself on the Forge event bus. It then forwards received snapshots, states and discoveries to
 * the shared ClientStore. Every store change, including the clear on disconnect, is wrapped in a
 * Runnable and queued rather than run at once.
 */
package com.veldemex.setworks.proxy;

import com.veldemex.setworks.client.ClientConfig;
import com.veldemex.setworks.client.ClientStore;
import com.veldemex.setworks.client.TooltipHandler;
import com.veldemex.setworks.network.DisplaySnapshot;
import com.veldemex.setworks.network.DisplayState;

import java.io.File;

import net.minecraft.client.Minecraft;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.network.FMLNetworkEvent;

public class ClientProxy extends CommonProxy {

    @Override
    public void preInit(File configFile) {
        // Overrides the empty common hook, so this config is loaded only by the client proxy.
        ClientConfig.load(configFile);
    }

    @Override
    public void init() {
        // Client-only tooltip handler.
        MinecraftForge.EVENT_BUS.register(new TooltipHandler());
        // Clear the store when the connection to a server ends.
        MinecraftForge.EVENT_BUS.register(this);
    }

    // The messages may arrive off the client thread, so every store update
    // is scheduled onto the client thread.
    @Override
    public void receiveSnapshot(final DisplaySnapshot snapshot) {
        // The parameter is final so the anonymous Runnable can capture it; the store sees the
        // snapshot only when the queued task runs, not when this method returns.
        Minecraft.func_71410_x().func_152344_a(new Runnable() {
            @Override
            public void run() {
                ClientStore.get().acceptSnapshot(snapshot);
            }
        });
    }

    @Override
    public void receiveState(final DisplayState state) {
        Minecraft.func_71410_x().func_152344_a(new Runnable() {
            @Override
            public void run() {
                ClientStore.get().acceptState(state);
            }
        });
    }

    @Override
    public void receiveDiscovery(final DisplaySnapshot added) {
        Minecraft.func_71410_x().func_152344_a(new Runnable() {
            @Override
            public void run() {
                // A discovery goes to acceptDiscovery, not acceptSnapshot, even though it carries
                // the same snapshot type.
                ClientStore.get().acceptDiscovery(added);
            }
        });
    }

    /**
     * Called only because init registers this instance on the event bus; without that registration
     * the store would keep the previous server's data.
     */
    @SubscribeEvent
    public void onDisconnect(FMLNetworkEvent.ClientDisconnectionFromServerEvent event) {
        // Clear on the client thread, like the receivers.
        Minecraft.func_71410_x().func_152344_a(new Runnable() {
            @Override
            public void run() {
                ClientStore.get().clear();
            }
        });
    }
}
