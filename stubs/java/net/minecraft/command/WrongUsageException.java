// Stand-in for Minecraft's WrongUsageException (stubs/, not shipped): shown to the sender as "Usage: ...".
package net.minecraft.command;

public class WrongUsageException extends CommandException {
    public WrongUsageException(String message, Object... args) { super(message, args); }
}
