/* Stand-in for Minecraft's NBTTagString (stubs/, not shipped): a string tag (type 8), rendered
 * quoted with \ and " escaped. */
package net.minecraft.nbt;

/**
 * A string tag holding non-null text, with its type id, a copy, quoted and escaped SNBT, and value
 * equality.
 */
public class NBTTagString extends NBTBase {

    private final String data;

    public NBTTagString(String data) {
        if (data == null) throw new NullPointerException("Null string not allowed");
        this.data = data;
    }

    /** getString(): the text. */
    public String func_150285_a_() {
        return data;
    }

    @Override
    public byte getId() {
        return 8;
    }

    @Override
    public NBTTagString func_74737_b() {
        return new NBTTagString(data);
    }

    @Override
    public String toString() {
        return quote(data);
    }

    static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof NBTTagString && data.equals(((NBTTagString) other).data);
    }

    @Override
    public int hashCode() {
        return data.hashCode() * 31 + 8;
    }
}
