/* Stand-in for Minecraft's NBTTagCompound (stubs/, not shipped): a compound tag (type 10), a map of
 * named tags. getKeySet keeps insertion order; toString lists the keys sorted, so equal compounds
 * render the same text, with a key quoted only when it is not made of letters, digits and _-.+ */
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Pattern;

public class NBTTagCompound extends NBTBase {

    static final Pattern SIMPLE = Pattern.compile("[A-Za-z0-9._+-]+");

    /**
     * Insertion order is kept here; the game's compound is a HashMap, so its key set has no set
     * order.
     */
    private final Map<String, NBTBase> tags = new LinkedHashMap<String, NBTBase>();

    /** getKeySet(): the live key set. */
    public Set<String> func_150296_c() {
        return tags.keySet();
    }

    /** getTag(key): the live tag, or null. */
    public NBTBase func_74781_a(String key) {
        return tags.get(key);
    }

    /** hasKey(key). */
    public boolean func_74764_b(String key) {
        return tags.containsKey(key);
    }

    /** hasKey(key, type): the tag exists with that type id; 99 accepts any number type (1-6). */
    public boolean func_150297_b(String key, int type) {
        NBTBase tag = tags.get(key);
        if (tag == null) return false;
        int id = tag.getId();
        return id == type || (type == 99 && id >= 1 && id <= 6);
    }

    /** setTag(key, tag). */
    public void func_74782_a(String key, NBTBase tag) {
        if (tag == null) throw new IllegalArgumentException("Invalid null NBT value with key " + key);
        tags.put(key, tag);
    }

    /**
     * getTagList(key, elementType): the live list under key, or a new empty list when there is
     * none or its elements are of another type. An empty stored list is returned as it is.
     */
    public NBTTagList func_150295_c(String key, int elementType) {
        NBTBase tag = tags.get(key);
        if (tag instanceof NBTTagList) {
            NBTTagList list = (NBTTagList) tag;
            if (list.tagType() == 0 || list.tagType() == elementType) return list;
        }
        return new NBTTagList();
    }

    @Override
    public byte getId() {
        return 10;
    }

    @Override
    public NBTTagCompound func_74737_b() {
        NBTTagCompound copy = new NBTTagCompound();
        for (Map.Entry<String, NBTBase> e : tags.entrySet()) {
            copy.tags.put(e.getKey(), e.getValue().func_74737_b());
        }
        return copy;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        // Keys are always sorted here; the game sorts them only while debug logging is on, so its
        // text order can differ.
        for (String key : new TreeSet<String>(tags.keySet())) {
            if (sb.length() > 1) sb.append(',');
            sb.append(SIMPLE.matcher(key).matches() ? key : NBTTagString.quote(key));
            sb.append(':').append(tags.get(key));
        }
        return sb.append('}').toString();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof NBTTagCompound && tags.equals(((NBTTagCompound) other).tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode() * 31 + 10;
    }
}
