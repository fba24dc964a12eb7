/* Stand-in for Minecraft's NBTTagList (stubs/, not shipped): a list tag (type 9) whose elements all
 * share one type, set by the first element; an element of another type is not added. */
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;

public class NBTTagList extends NBTBase {

    private final List<NBTBase> tags = new ArrayList<NBTBase>();
    /** The element type, 0 while the list is empty. */
    private byte tagType;

    /** appendTag(tag). */
    public void func_74742_a(NBTBase tag) {
        if (tag == null) throw new IllegalArgumentException("Null tag not allowed");
        // A tag of another type is dropped with no notice; the game also drops it but logs a
        // warning.
        if (tags.isEmpty()) tagType = tag.getId();
        else if (tag.getId() != tagType) return;
        tags.add(tag);
    }

    /** tagCount(). */
    public int func_74745_c() {
        return tags.size();
    }

    /** getStringTagAt(index): the string at that index, or "" when out of range or not a string. */
    public String func_150307_f(int index) {
        if (index < 0 || index >= tags.size()) return "";
        NBTBase tag = tags.get(index);
        return tag instanceof NBTTagString ? ((NBTTagString) tag).func_150285_a_() : "";
    }

    byte tagType() {
        return tags.isEmpty() ? 0 : tagType;
    }

    @Override
    public byte getId() {
        return 9;
    }

    @Override
    public NBTTagList func_74737_b() {
        NBTTagList copy = new NBTTagList();
        for (NBTBase tag : tags) copy.func_74742_a(tag.func_74737_b());
        return copy;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < tags.size(); i++) {
            if (i > 0) sb.append(',');
            sb.append(tags.get(i));
        }
        return sb.append(']').toString();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof NBTTagList && tags.equals(((NBTTagList) other).tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode() * 31 + 9;
    }
}
