package com.veldemex.setworks.proxy;

import com.veldemex.setworks.network.DisplaySnapshot;
import com.veldemex.setworks.network.DisplayState;

import java.io.File;

/**
 * Server-side implementations. The client proxy overrides the receive
 * callbacks; on the server they stay no-ops.
 */
public class CommonProxy {

    /**
     * Empty here, so the server reads no config and configFile goes unused.
     */
    public void preInit(File configFile) {}

    public void init() {}

    public void receiveSnapshot(DisplaySnapshot snapshot) {}

    public void receiveState(DisplayState state) {}

    public void receiveDiscovery(DisplaySnapshot added) {}
}
