/* Stand-in for Minecraft's NBTTagShort (stubs/, not shipped): a short number tag (type 2). */
package net.minecraft.nbt;

public class NBTTagShort extends NBTPrimitive {

    private final short data;

    public NBTTagShort(short data) {
        this.data = data;
    }

    @Override
    public byte getId() {
        return 2;
    }

    @Override
    public NBTTagShort func_74737_b() {
        return new NBTTagShort(data);
    }

    @Override
    Number value() {
        return data;
    }

    @Override
    String suffix() {
        return "s";
    }
}
