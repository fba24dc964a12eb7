// Stand-in for Minecraft's GuiScreen (stubs/, not shipped): only the Shift key state.
package net.minecraft.client.gui;

public class GuiScreen {
    private static boolean shiftDown;

    /** isShiftKeyDown() */
    public static boolean func_146272_n() { return shiftDown; }

    public static void setShiftDown(boolean down) { shiftDown = down; }
}
