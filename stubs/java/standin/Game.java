// The stand-in game (stubs/, not shipped): loads the mods as FML does (@Mod, @SidedProxy with the client proxy,
// the @Mod.EventHandler phases in order), starts the integrated server, then reads console lines from standard
// input until quit or end of input. See the README for its options and lines.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import baubles.api.cap.BaublesCapabilities;
import baubles.api.cap.IBaublesItemHandler;
import crafttweaker.CraftTweakerAPI;
import crafttweaker.runtime.CrTTweaker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.resources.I18n;
import net.minecraft.entity.ai.attributes.IAttributeInstance;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.JsonToNBT;
import net.minecraft.potion.PotionEffect;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.SidedProxy;
import net.minecraftforge.fml.common.event.FMLConstructionEvent;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.event.FMLLoadCompleteEvent;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;
import net.minecraftforge.fml.common.event.FMLServerStartingEvent;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class Game {
    private static final Logger LOGGER = LogManager.getLogger("StandIn");
    private static final String SETWORKS = "com.veldemex.setworks.SetworksMod";

    private final MinecraftServer server = new MinecraftServer();
    private final List<Object> mods = new ArrayList<Object>();

    /**
     * Options: --gameDir DIR (default run), --with baubles,crafttweaker (the stand-in mods to load),
     * --mod CLASS (a further @Mod class, loaded after Setworks in the order given),
     * --script LOADER:FILE=CLASS (a CraftTweaker script of that loader, in the order given).
     */
    public static void main(String[] args) throws Exception {
        Game game;
        try {
            game = start(args);
        } catch (Exception e) {
            System.out.println("Game stopped: " + e.getMessage());
            System.exit(1);
            return;
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("quit")) {
            game.run(line);
        }
        LOGGER.info("Stopping the game");
    }

    public static Game start(String[] args) throws Exception {
        File gameDir = new File("run");
        List<String> modClasses = new ArrayList<String>(Arrays.asList(SETWORKS));
        Game game = new Game();
        for (int i = 0; i + 1 < args.length; i += 2) {
            String value = args[i + 1];
            if (args[i].equals("--gameDir")) {
                gameDir = new File(value);
            } else if (args[i].equals("--with")) {
                for (String mod : value.split(",")) game.loadStandInMod(mod.trim());
            } else if (args[i].equals("--mod")) {
                modClasses.add(value);
            } else if (args[i].equals("--script")) {
                int colon = value.indexOf(':');
                int eq = value.indexOf('=');
                if (!Loader.isModLoaded("crafttweaker")) throw new IllegalArgumentException("--script needs --with crafttweaker first");
                ((CrTTweaker) CraftTweakerAPI.tweaker).addScript(value.substring(0, colon), value.substring(colon + 1, eq), value.substring(eq + 1));
            } else {
                throw new IllegalArgumentException("unknown option " + args[i]);
            }
        }
        List<Class<?>> types = new ArrayList<Class<?>>();
        // FML orders mods by the dependencies they declare, but here the list order stands.
        for (String name : modClasses) types.add(Class.forName(name));
        // As FML does, each mod is made and gets its construction event before the next one is made.
        for (Class<?> type : types) game.phase(game.construct(type), new FMLConstructionEvent());
        for (Object mod : game.mods) {
            String modid = mod.getClass().getAnnotation(Mod.class).modid();
            game.phase(mod, new FMLPreInitializationEvent(new File(new File(gameDir, "config"), modid + ".cfg")));
        }
        // FML also sends FMLPostInitializationEvent between these two phases; none is sent here.
        game.phase(new FMLInitializationEvent());
        game.phase(new FMLLoadCompleteEvent());
        FMLCommonHandler.instance().setMinecraftServerInstance(game.server);
        // FML also sends FMLServerAboutToStartEvent before this phase and FMLServerStartedEvent
        // after it; only the starting event is sent here.
        game.phase(new FMLServerStartingEvent(game.server));
        LOGGER.info("Done: the stand-in game is running ({} mods)", game.mods.size());
        return game;
    }

    private void loadStandInMod(String modid) {
        if (modid.equals("baubles")) {
            BaublesCapabilities.load();
        } else if (!modid.equals("crafttweaker")) {
            throw new IllegalArgumentException("no stand-in mod " + modid);
        }
        Loader.instance().addMod(modid);
        LOGGER.info("Loaded stand-in mod {}", modid);
    }

    private Object construct(Class<?> type) throws Exception {
        Mod mod = type.getAnnotation(Mod.class);
        if (mod == null) throw new IllegalArgumentException(type.getName() + " has no @Mod");
        Loader.instance().addMod(mod.modid());
        // Single-player: client and integrated server in one process, so the client proxy is injected.
        for (Field field : type.getDeclaredFields()) {
            SidedProxy proxy = field.getAnnotation(SidedProxy.class);
            if (proxy != null && Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                // The proxy is set before the mod's constructor runs, and only on static fields of
                // the @Mod class itself; FML injects it after making the instance, into any class
                // of the mod that has @SidedProxy.
                field.set(null, Class.forName(proxy.clientSide()).newInstance());
            }
        }
        LOGGER.info("Found mod {} ({} {})", mod.modid(), mod.name(), mod.version());
        // No @Mod.EventBusSubscriber classes are registered, unlike FML, which registers them
        // while it constructs the mod.
        Object instance = type.newInstance();
        mods.add(instance);
        return instance;
    }

    private void phase(Object event) throws Exception {
        for (Object mod : mods) phase(mod, event);
    }

    private void phase(Object mod, Object event) throws Exception {
        for (Method method : mod.getClass().getMethods()) {
            if (method.isAnnotationPresent(Mod.EventHandler.class) && method.getParameterTypes().length == 1
                    && method.getParameterTypes()[0] == event.getClass()) {
                try {
                    method.invoke(mod, event);
                } catch (InvocationTargetException e) {
                    Throwable cause = e.getCause();
                    LOGGER.fatal("{} failed in {}", mod.getClass().getName(), event.getClass().getSimpleName(), cause);
                    throw cause instanceof Exception ? (Exception) cause : new RuntimeException(cause);
                }
            }
        }
    }

    /** One console line. */
    public void run(String line) {
        String[] w = line.trim().split("\\s+");
        try {
            if (w[0].isEmpty() || w[0].startsWith("#")) {
                return;
            } else if (w[0].startsWith("/")) {
                server.executeCommand(server, line.trim().substring(1));
            } else if (w[0].equals("as")) {
                server.executeCommand(server.player(w[1]), rest(line, 2).substring(1));
            } else if (w[0].equals("tab")) {
                String partial = line.substring(line.indexOf('/') + 1);
                System.out.println("[tab] " + server.tabComplete(server.player(w[1]), partial));
            } else if (w[0].equals("login")) {
                server.login(w[1]);
            } else if (w[0].equals("logout")) {
                server.logout(w[1]);
            } else if (w[0].equals("equip")) {
                equip(server.player(w[1]), w[2], stack(w[3], w.length > 4 ? rest(line, 4) : null));
            } else if (w[0].equals("use")) {
                EntityPlayerMP player = server.player(w[1]);
                (Character.isDigit(w[2].charAt(0)) ? player.field_71071_by.field_70462_a.get(Integer.parseInt(w[2]))
                        : player.func_184582_a(EntityEquipmentSlot.valueOf(w[2].toUpperCase()))).func_190918_g(1);
            } else if (w[0].equals("tick")) {
                int n = w.length > 1 ? Integer.parseInt(w[1]) : 1;
                for (int i = 0; i < n; i++) {
                    server.tick();
                    // Client tasks run right after each server tick on the same thread; in the
                    // real game the integrated server has its own thread, so this order is not
                    // fixed there.
                    Minecraft.func_71410_x().runScheduledTasks();
                }
            } else if (w[0].equals("sneak")) {
                server.player(w[1]).setSneaking(w[2].equals("on"));
            } else if (w[0].equals("health")) {
                server.player(w[1]).func_70606_j(Float.parseFloat(w[2]));
            } else if (w[0].equals("respawn")) {
                server.respawn(w[1]);
            } else if (w[0].equals("dimension")) {
                server.changeDimension(w[1], Integer.parseInt(w[2]));
            } else if (w[0].equals("gamemode")) {
                server.player(w[1]).setSpectator(w[2].equals("spectator"));
            } else if (w[0].equals("status")) {
                status(server.player(w[1]));
            } else if (w[0].equals("hover")) {
                hover(line);
            } else {
                System.out.println("[console] unknown line: " + line);
            }
        } catch (RuntimeException e) {
            System.out.println("[console] " + line + ": " + e);
        }
        Minecraft.func_71410_x().runScheduledTasks();
    }

    private static String rest(String line, int words) {
        String rest = line.trim();
        for (int i = 0; i < words; i++) rest = rest.substring(rest.indexOf(' ') + 1).trim();
        return rest;
    }

    /** item[@meta], with an optional SNBT tag. */
    private static ItemStack stack(String spec, String snbt) {
        if (spec.equals("air")) return ItemStack.field_190927_a;
        int at = spec.indexOf('@');
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(at < 0 ? spec : spec.substring(0, at)));
        if (item == null) throw new IllegalArgumentException("unknown item " + spec);
        ItemStack stack = new ItemStack(item, 1, at < 0 ? 0 : Integer.parseInt(spec.substring(at + 1)));
        if (snbt != null) {
            try {
                stack.func_77982_d(JsonToNBT.func_180713_a(snbt));
            } catch (Exception e) {
                throw new IllegalArgumentException("bad tag " + snbt + ": " + e.getMessage());
            }
        }
        return stack;
    }

    private static void equip(EntityPlayerMP player, String slot, ItemStack stack) {
        if (slot.startsWith("bauble:")) {
            IBaublesItemHandler baubles = BaublesCapabilities.CAPABILITY_BAUBLES == null
                    ? null : player.getCapability(BaublesCapabilities.CAPABILITY_BAUBLES, null);
            int index = Integer.parseInt(slot.substring(7));
            if (baubles == null) throw new IllegalArgumentException("Baubles is not loaded");
            if (!baubles.isItemValidForSlot(index, stack, player)) {
                System.out.println("[console] " + stack + " does not fit bauble slot " + index);
                return;
            }
            baubles.setStackInSlot(index, stack);
        } else if (Character.isDigit(slot.charAt(0))) {
            player.field_71071_by.field_70462_a.set(Integer.parseInt(slot), stack);
        } else {
            player.func_184201_a(EntityEquipmentSlot.valueOf(slot.toUpperCase()), stack);
        }
    }

    private static void status(EntityPlayerMP player) {
        System.out.println("[status] " + player.func_70005_c_() + " health " + player.func_110143_aJ() + "/"
                + player.func_110138_aP() + " alive " + player.func_70089_S() + " dimension " + player.field_71093_bK
                + " sneaking " + player.func_70093_af() + " spectator " + player.func_175149_v());
        for (Map.Entry<String, IAttributeInstance> e : player.func_110140_aT().all().entrySet()) {
            if (e.getValue().func_111126_e() != e.getValue().getBaseValue()) {
                System.out.println("[status]   " + e.getKey() + " " + e.getValue().func_111126_e()
                        + " (base " + e.getValue().getBaseValue() + ")");
            }
        }
        for (PotionEffect effect : player.activeEffects().values()) {
            System.out.println("[status]   " + effect.getPotion() + " amplifier " + effect.func_76458_c()
                    + " duration " + effect.func_76459_b());
        }
    }

    /** hover item[@meta] [snbt] [shift]: the local player's tooltip for that stack. */
    private void hover(String line) {
        String spec = rest(line, 1);
        boolean shift = spec.endsWith(" shift");
        if (shift) spec = spec.substring(0, spec.length() - 6).trim();
        int space = spec.indexOf(' ');
        ItemStack stack = stack(space < 0 ? spec : spec.substring(0, space), space < 0 ? null : spec.substring(space + 1));
        GuiScreen.setShiftDown(shift);
        List<String> tooltip = new ArrayList<String>();
        // Only the translated name goes in before the event, and a custom name in the tag is
        // ignored; Minecraft's getTooltip uses the custom name and also adds the item's own lines
        // before it posts ItemTooltipEvent.
        tooltip.add(I18n.func_135052_a(stack.func_77977_a() + ".name"));
        String local = server.localPlayer();
        MinecraftForge.EVENT_BUS.post(new ItemTooltipEvent(stack, local == null ? null : server.player(local), tooltip));
        GuiScreen.setShiftDown(false);
        for (String text : tooltip) System.out.println("[tooltip] " + text);
    }
}
