package com.veldemex.setworks.core.effect;

/**
 * The table of known attribute names.
 *
 * A name in a known namespace that is not in the table is reported as not existing.
 * A known add-on attribute whose mod is not loaded is reported with the name and id
 * of the mod that provides it.
 */
public final class KnownAttributes {

    // Add-on mods are referenced by id, with no compile-time dependency.
    private static final String POTION_CORE_ID = "potioncore";
    /**
     * Used only in the message for an add-on attribute whose mod is not loaded.
     */
    private static final String POTION_CORE_NAME = "Potion Core";

    /** Namespaces whose names are checked against the table. */
    private static final java.util.List<String> KNOWN_NAMESPACES =
            java.util.Collections.unmodifiableList(java.util.Arrays.asList("generic", "forge", POTION_CORE_ID));

    /** A known attribute with its display name and where it comes from. */
    private static final class Entry {
        final String displayName;
        final String modId;    // null for vanilla
        final String modName;  // null for vanilla

        Entry(String displayName, String modId, String modName) {
            this.displayName = displayName;
            this.modId = modId;
            this.modName = modName;
        }
    }

    /** Whether an add-on mod is loaded. */
    public interface ModPresence {
        boolean isLoaded(String modId);
    }

    /**
     * Filled only by the static block below. Its insertion order is the order names() returns.
     */
    private static final java.util.Map<String, Entry> TABLE = new java.util.LinkedHashMap<String, Entry>();

    // The default presence check delegates to Forge's loader.
    private static final ModPresence FORGE = new ModPresence() {
        @Override
        public boolean isLoaded(String modId) {
            return net.minecraftforge.fml.common.Loader.isModLoaded(modId);
        }
    };

    /**
     * Static and shared, so setModPresence changes the check for every caller. forgePresence
     * returns the default, so it can be put back.
     */
    private static ModPresence presence = FORGE;

    static {
        vanilla("generic.maxHealth", "Max Health");
        vanilla("generic.knockbackResistance", "Knockback Resistance");
        vanilla("generic.movementSpeed", "Movement Speed");
        vanilla("generic.armor", "Armor");
        vanilla("generic.armorToughness", "Armor Toughness");
        vanilla("generic.attackDamage", "Attack Damage");
        vanilla("generic.attackSpeed", "Attack Speed");
        vanilla("generic.luck", "Luck");
        vanilla("generic.reachDistance", "Reach");
        vanilla("forge.swimSpeed", "Swim Speed");

        potionCore("potioncore.damageResistance", "Damage Resistance");
        potionCore("potioncore.digSpeed", "Dig Speed");
        potionCore("potioncore.jumpHeight", "Jump Height");
        potionCore("potioncore.magicDamage", "Magic Damage");
        potionCore("potioncore.magicShielding", "Magic Shielding");
        potionCore("potioncore.projectileDamage", "Projectile Damage");
        potionCore("potioncore.stepHeight", "Step Height");
    }

    private KnownAttributes() {
    }

    private static void vanilla(String name, String displayName) {
        TABLE.put(name, new Entry(displayName, null, null));
    }

    private static void potionCore(String name, String displayName) {
        TABLE.put(name, new Entry(displayName, POTION_CORE_ID, POTION_CORE_NAME));
    }

    /** Swaps in a different presence check. */
    public static void setModPresence(ModPresence modPresence) {
        presence = modPresence;
    }

    public static ModPresence forgePresence() {
        return FORGE;
    }

    /**
     * What is wrong with this attribute name, or null when it checks out.
     *
     * A name in an unknown namespace is accepted without a check.
     */
    public static String problem(String name) {
        // name must be non-null; a null name throws NullPointerException here.
        int dot = name.indexOf('.');
        // The namespace is the text before the first dot. "generic.maxHealth" gives "generic", and
        // a name with no dot is its own namespace.
        String namespace = dot < 0 ? name : name.substring(0, dot);
        if (!KNOWN_NAMESPACES.contains(namespace)) {
            return null;
        }
        Entry entry = TABLE.get(name);
        // A name in a known namespace but absent from the table, such as "generic.foo", is
        // rejected.
        if (entry == null) {
            return "attribute " + name + " does not exist on players";
        }
        // Only add-on entries carry a mod id, so vanilla names never query presence.
        if (entry.modId != null && !presence.isLoaded(entry.modId)) {
            return "attribute " + name + " needs " + entry.modName + " (" + entry.modId
                    + "), which is not loaded";
        }
        return null;
    }

    /** The attribute's display name, or null when unknown. */
    public static String displayName(String name) {
        Entry entry = TABLE.get(name);
        return entry == null ? null : entry.displayName;
    }

    /** Every known attribute name. */
    public static java.util.List<String> names() {
        // Copied into a new list, so callers cannot reach the table.
        return java.util.Collections.unmodifiableList(new java.util.ArrayList<String>(TABLE.keySet()));
    }
}
