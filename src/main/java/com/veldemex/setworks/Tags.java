package com.veldemex.setworks;

/**
 * Build-level constants, referenced by the mod metadata annotation.
 */
public class Tags {
    /**
     * This is the Forge mod id. Changing it changes the mod's identity and config file name.
     */
    public static final String MOD_ID = "setworks";
    public static final String MOD_NAME = "Setworks";
    public static final String VERSION = "1.1.0";

    private Tags() {
    }
}
