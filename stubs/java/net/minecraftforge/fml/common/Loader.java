// Stand-in for FML's Loader (stubs/, not shipped): the ids of the loaded mods, the stand-in ones chosen at start
// (baubles, crafttweaker) and those of the @Mod classes.
package net.minecraftforge.fml.common;

import java.util.LinkedHashSet;
import java.util.Set;

public class Loader {
    private static final Loader INSTANCE = new Loader();

    private final Set<String> modIds = new LinkedHashSet<String>();

    public static Loader instance() { return INSTANCE; }

    public static boolean isModLoaded(String modid) { return INSTANCE.modIds.contains(modid); }

    public void addMod(String modid) { modIds.add(modid); }

    /** The resource domains: minecraft and every loaded mod. */
    public Set<String> domains() {
        Set<String> domains = new LinkedHashSet<String>();
        domains.add("minecraft");
        domains.addAll(modIds);
        return domains;
    }
}
