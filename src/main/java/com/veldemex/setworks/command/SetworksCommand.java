/*
 * Runs the /setworks server command, which picks a subcommand from the first argument and builds a
 * list of text lines: a listing of definitions and locations, the registry's validation report, or
 * one online player's set state. Each line is sent to the sender as chat text, then the whole run
 * is logged. Inspect reads the running tracker's state and formats it through InspectReport with
 * the runtime's bonus detail resolver. The devprobe subcommand runs only when the dev probe is
 * registered, and tab completion never offers it.
 */
package com.veldemex.setworks.command;

import com.veldemex.setworks.SetworksMod;
import com.veldemex.setworks.api.ILocation;
import com.veldemex.setworks.api.definition.BonusDefinition;
import com.veldemex.setworks.api.definition.SetDefinition;
import com.veldemex.setworks.core.definition.FrozenDefinitions;
import com.veldemex.setworks.core.eval.PlayerSetState;
import com.veldemex.setworks.core.eval.PlayerStateTracker;
import com.veldemex.setworks.examples.DevProbe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.command.CommandBase;
import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.command.WrongUsageException;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.TextComponentString;

/**
 * /setworks <list|validate|inspect <player>>, permission level 2.
 * Each line of output is sent to the sender and also logged.
 */
public final class SetworksCommand extends CommandBase {

    private static final String USAGE = "/setworks <list|validate|inspect <player>>";

    @Override
    public String func_71517_b() {
        return "setworks";
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return USAGE;
    }

    @Override
    public int func_82362_a() {
        return 2;
    }

    @Override
    public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args)
            throws CommandException {
        if (args.length == 0) {
            throw new WrongUsageException(USAGE);
        }
        List<String> lines;
        // The subcommand is lowercased before matching, so "LIST" and "list" both select the list
        // branch.
        switch (args[0].toLowerCase()) {
            case "list":
                lines = list();
                break;
            case "validate":
                lines = SetworksMod.runtime().registry().report().lines();
                break;
            case "inspect":
                if (args.length < 2) {
                    throw new WrongUsageException("/setworks inspect <player>");
                }
                // Only the second argument is used, so any further arguments are ignored.
                lines = inspect(server, args[1]);
                break;
            case "devprobe":
                // Treated as unknown unless the dev probe is registered.
                if (!DevProbe.isRegistered()) {
                    throw new WrongUsageException(USAGE);
                }
                lines = DevProbe.command(sender, args);
                break;
            default:
                throw new WrongUsageException(USAGE);
        }
        // Output goes to the sender first. The log then gets a header with the subcommand, the
        // sender's name and the line count, followed by each line indented by two spaces.
        for (String line : lines) {
            sender.func_145747_a(new TextComponentString(line));
        }
        SetworksMod.LOGGER.info("/setworks {} by {}: {} lines", args[0], sender.func_70005_c_(), lines.size());
        for (String line : lines) {
            SetworksMod.LOGGER.info("  {}", line);
        }
    }

    @Override
    public List<String> func_184883_a(MinecraftServer server, ICommandSender sender, String[] args,
                                     BlockPos targetPos) {
        if (args.length == 1) {
            // The first argument completes against the three public subcommands only.
            return func_71530_a(args, "list", "validate", "inspect");
        }
        // Completion for the second argument is offered only after inspect, matched
        // case-insensitively like the dispatch above.
        if (args.length == 2 && args[0].equalsIgnoreCase("inspect")) {
            return func_71530_a(args, server.func_71213_z());
        }
        return new ArrayList<>();
    }

    private static List<String> inspect(MinecraftServer server, String name) {
        // Each failed lookup returns one explanatory line instead of throwing, so the command
        // still succeeds and its output is logged. The checks run in order: online player, then a
        // running tracker, then that player's state.
        EntityPlayerMP target = server.func_184103_al().func_152612_a(name);
        if (target == null) {
            return Arrays.asList("no online player named " + name);
        }
        PlayerStateTracker tracker = SetworksMod.runtime().tracker();
        if (tracker == null) {
            // The tracker is null until evaluation has started, so inspect can run before any
            // state exists.
            return Arrays.asList("evaluation is not running yet");
        }
        PlayerSetState state = tracker.stateOf(target.func_110124_au());
        if (state == null) {
            return Arrays.asList("no state for " + name + " (fake player, or not evaluated yet)");
        }
        return InspectReport.lines(state, tracker.evaluator().definitions(), SetworksMod.runtime().bonusDetails());
    }

    private static List<String> list() {
        FrozenDefinitions definitions = SetworksMod.runtime().registry().definitions();
        List<String> lines = new ArrayList<>();
        // The header counts enabled entries against all of them. Disabled entries are still listed
        // below, marked DISABLED.
        lines.add("sets: " + definitions.enabledSetCount() + " enabled of " + definitions.allSets().size());
        for (FrozenDefinitions.Entry<SetDefinition> entry : definitions.allSets()) {
            SetDefinition set = entry.definition();
            lines.add(" " + set.id()
                    + " \"" + set.displayName() + "\""
                    + " pieces=" + set.pieces().size()
                    + " mode=" + set.thresholdMode().name().toLowerCase()
                    + (entry.enabled() ? "" : " DISABLED")
                    + " source=" + entry.source().describe());
        }
        lines.add("bonuses: " + definitions.enabledBonusCount() + " enabled of " + definitions.allBonuses().size());
        for (FrozenDefinitions.Entry<BonusDefinition> entry : definitions.allBonuses()) {
            BonusDefinition bonus = entry.definition();
            lines.add(" " + bonus.id()
                    + " requires=" + bonus.requirements()
                    + (bonus.description() == null ? "" : " \"" + bonus.description() + "\"")
                    + " visibility=" + bonus.visibility().name().toLowerCase()
                    + (bonus.isScripted() ? " scripted" : " effects=" + bonus.effects().size())
                    + (bonus.conditions().isEmpty() ? "" : " conditions=" + bonus.conditions().size())
                    + (entry.enabled() ? "" : " DISABLED")
                    + " source=" + entry.source().describe());
        }
        lines.add("locations: " + SetworksMod.runtime().locations().all().size());
        // The single-slot locations collapse to one range line instead of
        // one line per slot.
        int slots = 0;
        String slotSource = null;
        for (ILocation location : SetworksMod.runtime().locations().all()) {
            // A location with no source is shown as "unknown".
            String source = location.source() == null ? "unknown" : location.source().describe();
            // Locations whose id starts with "slot:" are only counted here. Their source is
            // overwritten each time, so the range line shows the source of the last one met.
            if (location.id().startsWith("slot:")) {
                slots++;
                slotSource = source;
                continue;
            }
            lines.add(" " + location.id() + " source=" + source);
        }
        if (slots > 0) {
            // The range is built from the count alone, so three slot locations give " slot:0 to
            // slot:2 (3 single slots)". No per-id check is made.
            lines.add(" slot:0 to slot:" + (slots - 1) + " (" + slots + " single slots)"
                    + " source=" + slotSource);
        }
        return lines;
    }
}
