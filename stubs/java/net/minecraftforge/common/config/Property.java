/* Stand-in for Forge's Property (stubs/, not shipped): one config entry holding its type letter
 * (B, I, S...), its raw stored text, kept as-is even when it does not fit the type, and its comment. */
package net.minecraftforge.common.config;

public class Property {

    final String name;
    final char type;
    String value;
    String comment;

    Property(String name, char type, String value) {
        this.name = name;
        this.type = type;
        this.value = value;
    }

    /** The raw stored text. */
    public String getString() {
        return value;
    }

    /** The value as a boolean ("true" or "false", any case), or defaultValue when it is neither. */
    public boolean getBoolean(boolean defaultValue) {
        if (value.equalsIgnoreCase("true")) return true;
        if (value.equalsIgnoreCase("false")) return false;
        return defaultValue;
    }
}
