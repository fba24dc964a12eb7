package com.veldemex.setworks.client;

import java.io.File;

import net.minecraftforge.common.config.Configuration;
import net.minecraftforge.common.config.Property;

/**
 * The client-side (visual only) config. Values are read once by
 * {@link #load(File)}; a changed file needs a client restart to take effect.
 */
public final class ClientConfig {

    public static final String CATEGORY = "client";

    public static final String KEY_SHOW_TOOLTIPS = "showTooltips";

    static final String COMMENT_SHOW_TOOLTIPS =
            "Show the Setworks set block in item tooltips on this client (set name with "
                    + "the worn count, the bonus lines, and the piece list while Shift is held). "
                    + "Default true. Does not change what the server applies. Needs a restart.";

    /**
     * Volatile so a value switched by setShowTooltips is seen by the tooltip handler's next read
     * without locking.
     */
    private static volatile boolean showTooltips = true;

    private ClientConfig() {
    }

    /** The live value, read by the tooltip handler on every hover. */
    public static boolean showTooltips() {
        return showTooltips;
    }

    /** Switch the live value. */
    public static void setShowTooltips(boolean value) {
        showTooltips = value;
    }

    /** Read the file into the live value, saving it back if defaults were added. */
    public static void load(File file) {
        Configuration configuration = new Configuration(file);
        configuration.load();
        // Registers the key, default and comment if the file lacks them, which marks the
        // configuration changed.
        Property property = configuration.get(CATEGORY, KEY_SHOW_TOOLTIPS, true, COMMENT_SHOW_TOOLTIPS);
        // getBoolean(true) also yields true when the stored value cannot be read as a boolean.
        showTooltips = property.getBoolean(true);
        // Save only when defaults were added, so an unchanged file is not rewritten.
        if (configuration.hasChanged()) {
            configuration.save();
        }
    }
}
