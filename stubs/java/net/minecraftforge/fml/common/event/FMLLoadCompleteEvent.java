// Stand-in for FML's FMLLoadCompleteEvent (stubs/, not shipped): a loading phase.
package net.minecraftforge.fml.common.event;

public class FMLLoadCompleteEvent {
}
