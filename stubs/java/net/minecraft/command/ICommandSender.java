// Stand-in for Minecraft's ICommandSender (stubs/, not shipped): who runs a command and sees its output.
package net.minecraft.command;

import net.minecraft.util.text.ITextComponent;

public interface ICommandSender {
    /** getName() */
    String func_70005_c_();

    /** sendMessage(ITextComponent) */
    void func_145747_a(ITextComponent component);
}
