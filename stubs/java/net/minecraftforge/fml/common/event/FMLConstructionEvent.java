// Stand-in for FML's FMLConstructionEvent (stubs/, not shipped): a loading phase.
package net.minecraftforge.fml.common.event;

public class FMLConstructionEvent {
}
