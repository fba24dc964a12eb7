// Stand-in for Minecraft's CommandBase (stubs/, not shipped): a server command.
package net.minecraft.command;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;

public abstract class CommandBase {
    /** getName() */
    public abstract String func_71517_b();

    /** getUsage(ICommandSender) */
    public abstract String func_71518_a(ICommandSender sender);

    /** getRequiredPermissionLevel() */
    public int func_82362_a() { return 4; }

    /** execute(MinecraftServer, ICommandSender, String[]) */
    public abstract void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException;

    /** getTabCompletions(MinecraftServer, ICommandSender, String[], BlockPos) */
    public List<String> func_184883_a(MinecraftServer server, ICommandSender sender, String[] args, BlockPos targetPos) {
        return Collections.emptyList();
    }

    /** getListOfStringsMatchingLastWord(String[], String...): the options that start with the last argument. */
    public static List<String> func_71530_a(String[] args, String... options) {
        String last = args[args.length - 1].toLowerCase();
        List<String> matching = new ArrayList<String>();
        for (String option : options) {
            if (option.toLowerCase().startsWith(last)) matching.add(option);
        }
        return matching;
    }
}
