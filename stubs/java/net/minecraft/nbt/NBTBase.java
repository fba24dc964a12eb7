/* Stand-in for Minecraft's NBTBase (stubs/, not shipped): the common type of all tags, with its
 * type id, a deep copy, SNBT text and deep, type-sensitive equality. */
package net.minecraft.nbt;

public abstract class NBTBase {

    /** The tag type: 1 byte, 2 short, 3 int, 4 long, 5 float, 6 double, 8 string, 9 list, 10 compound. */
    public abstract byte getId();

    /** A deep copy (copy()). */
    public abstract NBTBase func_74737_b();

    /** The SNBT text. */
    @Override
    public abstract String toString();

    @Override
    public abstract boolean equals(Object other);

    @Override
    public abstract int hashCode();
}
