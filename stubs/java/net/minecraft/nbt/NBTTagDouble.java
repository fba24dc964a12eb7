/* Stand-in for Minecraft's NBTTagDouble (stubs/, not shipped): a double number tag (type 6). */
package net.minecraft.nbt;

public class NBTTagDouble extends NBTPrimitive {

    private final double data;

    public NBTTagDouble(double data) {
        this.data = data;
    }

    @Override
    public byte getId() {
        return 6;
    }

    @Override
    public NBTTagDouble func_74737_b() {
        return new NBTTagDouble(data);
    }

    @Override
    Number value() {
        return data;
    }

    @Override
    String suffix() {
        return "d";
    }
}
