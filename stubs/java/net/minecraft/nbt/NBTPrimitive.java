/* Stand-in for Minecraft's NBTPrimitive (stubs/, not shipped): the shared base of the number tags.
 * A number tag renders as its value plus its type suffix and equals only a tag of the same type
 * and value. */
package net.minecraft.nbt;

public abstract class NBTPrimitive extends NBTBase {

    abstract Number value();

    /** The SNBT suffix: "b", "s", "" (int), "L", "f" or "d". */
    abstract String suffix();

    @Override
    public String toString() {
        return value() + suffix();
    }

    @Override
    public boolean equals(Object other) {
        return other != null && other.getClass() == getClass()
                && value().equals(((NBTPrimitive) other).value());
    }

    @Override
    public int hashCode() {
        return value().hashCode() * 31 + getId();
    }
}
