// Stand-in for the integrated server (stubs/, not shipped): one world, the player list, the command manager and
// the tick; logins, logouts, respawns and dimension changes post the events the game posts. A player's serializable
// capabilities are saved at logout and read back at the next login of the same name.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.command.CommandBase;
import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.command.WrongUsageException;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTBase;
import net.minecraft.server.management.PlayerList;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.INBTSerializable;
import net.minecraftforge.event.entity.living.LivingEquipmentChangeEvent;
import net.minecraftforge.event.entity.player.PlayerEvent.Clone;
import net.minecraftforge.fml.common.gameevent.PlayerEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.common.network.FMLNetworkEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MinecraftServer implements ICommandSender {
    private static final Logger LOGGER = LogManager.getLogger("Minecraft");

    private final World world = new World();
    private final PlayerList playerList = new PlayerList();
    private final Map<String, CommandBase> commands = new TreeMap<String, CommandBase>();
    private final Map<String, Map<ResourceLocation, NBTBase>> savedCapabilities = new HashMap<String, Map<ResourceLocation, NBTBase>>();
    private final Map<EntityLivingBase, Map<EntityEquipmentSlot, ItemStack>> lastEquipment =
            new IdentityHashMap<EntityLivingBase, Map<EntityEquipmentSlot, ItemStack>>();
    private String localPlayer;

    public World world() { return world; }

    /** getPlayerList() */
    public PlayerList func_184103_al() { return playerList; }

    /** getOnlinePlayerNames() */
    public String[] func_71213_z() {
        List<String> names = new ArrayList<String>();
        for (EntityPlayerMP player : playerList.getPlayers()) names.add(player.func_70005_c_());
        return names.toArray(new String[0]);
    }

    /** The player of this single-player client, the first to log in; null when none is online. */
    public String localPlayer() { return localPlayer; }

    public EntityPlayerMP player(String name) {
        EntityPlayerMP player = playerList.func_152612_a(name);
        if (player == null) throw new IllegalArgumentException("no online player named " + name);
        return player;
    }

    public void registerCommand(CommandBase command) { commands.put(command.func_71517_b(), command); }

    @Override public String func_70005_c_() { return "Server"; }

    @Override public void func_145747_a(ITextComponent component) { LOGGER.info(component.getUnformattedText()); }

    /** Runs a command line (without its slash) as the sender and shows failures as the game shows them. */
    public void executeCommand(ICommandSender sender, String line) {
        String[] words = line.trim().split(" ", -1);
        CommandBase command = commands.get(words[0]);
        if (command == null) {
            sender.func_145747_a(new TextComponentString("Unknown command. Try /help for a list of commands"));
            return;
        }
        String[] args = new String[words.length - 1];
        System.arraycopy(words, 1, args, 0, args.length);
        try {
            // No permission check runs first; the game's command handler tells the sender they
            // lack permission instead of running a command they may not use.
            command.func_184881_a(this, sender, args);
        } catch (WrongUsageException e) {
            sender.func_145747_a(new TextComponentString("Usage: " + e.getMessage()));
        } catch (CommandException e) {
            sender.func_145747_a(new TextComponentString(e.getMessage()));
        } catch (RuntimeException e) {
            LOGGER.error("Couldn't process command: " + line, e);
            sender.func_145747_a(new TextComponentString("An unknown error occurred while attempting to perform this command"));
        }
    }

    /** The completions the sender gets for a partial command line (without its slash). */
    public List<String> tabComplete(ICommandSender sender, String line) {
        String[] words = line.split(" ", -1);
        if (words.length == 1) {
            return CommandBase.func_71530_a(words, commands.keySet().toArray(new String[0]));
        }
        CommandBase command = commands.get(words[0]);
        if (command == null) return new ArrayList<String>();
        String[] args = new String[words.length - 1];
        System.arraycopy(words, 1, args, 0, args.length);
        // The target block is always null in this stub; the game passes the block the player is
        // looking at, or null when there is none.
        return command.func_184883_a(this, sender, args, null);
    }

    public EntityPlayerMP login(String name) {
        if (playerList.func_152612_a(name) != null) throw new IllegalArgumentException(name + " is already online");
        EntityPlayerMP player = new EntityPlayerMP(world, name);
        restoreCapabilities(player);
        playerList.getPlayers().add(player);
        if (localPlayer == null) localPlayer = name;
        LOGGER.info("{} joined the game", name);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    public void logout(String name) {
        EntityPlayerMP player = player(name);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        saveCapabilities(player);
        playerList.getPlayers().remove(player);
        lastEquipment.remove(player);
        LOGGER.info("{} left the game", name);
        if (name.equals(localPlayer)) {
            localPlayer = null;
            MinecraftForge.EVENT_BUS.post(new FMLNetworkEvent.ClientDisconnectionFromServerEvent());
        }
    }

    /** A new entity for the player, keeping its inventory; Clone then PlayerRespawnEvent. */
    public EntityPlayerMP respawn(String name) {
        EntityPlayerMP original = player(name);
        EntityPlayerMP player = new EntityPlayerMP(world, original.func_70005_c_());
        // The inventory is always copied here; the game keeps it after a death only when the
        // keepInventory rule is on.
        player.field_71071_by.copyFrom(original.field_71071_by);
        MinecraftForge.EVENT_BUS.post(new Clone(player, original));
        List<EntityPlayerMP> players = playerList.getPlayers();
        players.set(players.indexOf(original), player);
        lastEquipment.remove(original);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player));
        return player;
    }

    public void changeDimension(String name, int dimension) {
        EntityPlayerMP player = player(name);
        int from = player.field_71093_bK;
        // Only the number changes and there is one world; the game moves the player into the other
        // dimension's world.
        player.field_71093_bK = dimension;
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(player, from, dimension));
    }

    /** One tick: equipment changes, then each player's tick, then the server tick. */
    public void tick() {
        world.tick();
        List<EntityPlayerMP> players = new ArrayList<EntityPlayerMP>(playerList.getPlayers());
        // Equipment events fire before the player's START tick here; in the game they fire inside
        // the entity update, between START and END.
        for (EntityPlayerMP player : players) postEquipmentChanges(player);
        for (EntityPlayerMP player : players) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, player));
            player.onUpdate();
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
        }
        // Both server phases are posted back to back after the players tick; FML posts START
        // before the world and entities update and END after.
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
    }

    private void postEquipmentChanges(EntityPlayer player) {
        Map<EntityEquipmentSlot, ItemStack> seen = lastEquipment.get(player);
        if (seen == null) {
            seen = new HashMap<EntityEquipmentSlot, ItemStack>();
            lastEquipment.put(player, seen);
        }
        for (EntityEquipmentSlot slot : EntityEquipmentSlot.values()) {
            ItemStack before = seen.containsKey(slot) ? seen.get(slot) : ItemStack.field_190927_a;
            ItemStack now = player.func_184582_a(slot);
            if (!sameStack(before, now)) {
                seen.put(slot, now.func_77946_l());
                MinecraftForge.EVENT_BUS.post(new LivingEquipmentChangeEvent(player, slot));
            }
        }
    }

    private static boolean sameStack(ItemStack a, ItemStack b) {
        if (a.func_190926_b() || b.func_190926_b()) return a.func_190926_b() == b.func_190926_b();
        return a.func_77973_b() == b.func_77973_b() && a.func_77960_j() == b.func_77960_j()
                && a.func_190916_E() == b.func_190916_E()
                && (a.func_77978_p() == null ? b.func_77978_p() == null : a.func_77978_p().equals(b.func_77978_p()));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void saveCapabilities(EntityPlayerMP player) {
        Map<ResourceLocation, NBTBase> saved = new HashMap<ResourceLocation, NBTBase>();
        for (Map.Entry<ResourceLocation, ICapabilityProvider> e : player.capabilities().entrySet()) {
            if (e.getValue() instanceof INBTSerializable) saved.put(e.getKey(), ((INBTSerializable) e.getValue()).serializeNBT());
        }
        // Kept in memory under the name, and only the capabilities; the game saves the whole
        // player to disk, keyed by UUID.
        savedCapabilities.put(player.func_70005_c_(), saved);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void restoreCapabilities(EntityPlayerMP player) {
        Map<ResourceLocation, NBTBase> saved = savedCapabilities.get(player.func_70005_c_());
        if (saved == null) return;
        for (Map.Entry<ResourceLocation, ICapabilityProvider> e : player.capabilities().entrySet()) {
            if (e.getValue() instanceof INBTSerializable && saved.containsKey(e.getKey())) {
                ((INBTSerializable) e.getValue()).deserializeNBT(saved.get(e.getKey()));
            }
        }
    }
}
