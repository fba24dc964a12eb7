/* Stand-in for Minecraft's NBTTagLong (stubs/, not shipped): a long number tag (type 4). */
package net.minecraft.nbt;

public class NBTTagLong extends NBTPrimitive {

    private final long data;

    public NBTTagLong(long data) {
        this.data = data;
    }

    @Override
    public byte getId() {
        return 4;
    }

    @Override
    public NBTTagLong func_74737_b() {
        return new NBTTagLong(data);
    }

    @Override
    Number value() {
        return data;
    }

    @Override
    String suffix() {
        return "L";
    }
}
