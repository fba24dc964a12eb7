/* Stand-in for Minecraft's NBTTagInt (stubs/, not shipped): an int number tag (type 3). */
package net.minecraft.nbt;

public class NBTTagInt extends NBTPrimitive {

    private final int data;

    public NBTTagInt(int data) {
        this.data = data;
    }

    @Override
    public byte getId() {
        return 3;
    }

    @Override
    public NBTTagInt func_74737_b() {
        return new NBTTagInt(data);
    }

    @Override
    Number value() {
        return data;
    }

    @Override
    String suffix() {
        return "";
    }
}
