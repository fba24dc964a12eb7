// Stand-in for FML's FMLPreInitializationEvent (stubs/, not shipped): the phase that hands out the config file.
package net.minecraftforge.fml.common.event;

import java.io.File;

public class FMLPreInitializationEvent {
    private final File configFile;

    public FMLPreInitializationEvent(File configFile) { this.configFile = configFile; }

    /** <game dir>/config/<modid>.cfg */
    public File getSuggestedConfigurationFile() { return configFile; }
}
