/* Stand-in for Minecraft's number tags (stubs/, not shipped): one class for the byte, short, int, long, float and
 * double tags (types 1-6), which the mod's code never names. A number tag renders as its value plus its type
 * suffix and equals only a tag of the same type and value. */
package net.minecraft.nbt;

public final class NBTPrimitive extends NBTBase {

    /** The SNBT suffix by type id: byte "b", short "s", int "", long "L", float "f", double "d". */
    private static final String[] SUFFIX = {null, "b", "s", "", "L", "f", "d"};

    private final byte id;
    private final Number value;

    NBTPrimitive(int id, Number value) {
        this.id = (byte) id;
        this.value = value;
    }

    @Override
    public byte getId() {
        return id;
    }

    /** Immutable, so the copy is the tag itself. */
    @Override
    public NBTPrimitive func_74737_b() {
        return this;
    }

    @Override
    public String toString() {
        return value + SUFFIX[id];
    }

    @Override
    public boolean equals(Object other) {
        // Compares with Number.equals, so 0.0 and -0.0 differ and NaN equals NaN, the reverse of
        // the game's ==.
        return other instanceof NBTPrimitive && ((NBTPrimitive) other).id == id
                && value.equals(((NBTPrimitive) other).value);
    }

    @Override
    public int hashCode() {
        return value.hashCode() * 31 + id;
    }
}
