/* Stand-in for Minecraft's NBTTagByte (stubs/, not shipped): a byte number tag (type 1). */
package net.minecraft.nbt;

public class NBTTagByte extends NBTPrimitive {

    private final byte data;

    public NBTTagByte(byte data) {
        this.data = data;
    }

    @Override
    public byte getId() {
        return 1;
    }

    @Override
    public NBTTagByte func_74737_b() {
        return new NBTTagByte(data);
    }

    @Override
    Number value() {
        return data;
    }

    @Override
    String suffix() {
        return "b";
    }
}
