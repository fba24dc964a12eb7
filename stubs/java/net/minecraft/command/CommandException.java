// Stand-in for Minecraft's CommandException (stubs/, not shipped): a command failure shown to its sender.
package net.minecraft.command;

public class CommandException extends Exception {
    /**
     * Formats the message at once, while Minecraft's keeps the message as a translation key, with
     * its arguments held apart.
     */
    public CommandException(String message, Object... args) { super(String.format(message, args)); }
}
