// Stand-in for FML's FMLInitializationEvent (stubs/, not shipped): a loading phase.
package net.minecraftforge.fml.common.event;

public class FMLInitializationEvent {
}
