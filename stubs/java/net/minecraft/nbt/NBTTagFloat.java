/* Stand-in for Minecraft's NBTTagFloat (stubs/, not shipped): a float number tag (type 5). */
package net.minecraft.nbt;

public class NBTTagFloat extends NBTPrimitive {

    private final float data;

    public NBTTagFloat(float data) {
        this.data = data;
    }

    @Override
    public byte getId() {
        return 5;
    }

    @Override
    public NBTTagFloat func_74737_b() {
        return new NBTTagFloat(data);
    }

    @Override
    Number value() {
        return data;
    }

    @Override
    String suffix() {
        return "f";
    }
}
