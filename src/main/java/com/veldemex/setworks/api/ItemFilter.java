package com.veldemex.setworks.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Describes which itemstacks a set piece accepts. Two forms:
 *
 * <ul>
 *   <li><b>Item form</b> - by registry id, metadata and NBT rules.</li>
 *   <li><b>Ore form</b> - by ore dictionary name (example "ingotTin").</li>
 * </ul>
 *
 * <p>NBT rules: "has path", "has path with value", "does not have path",
 * "NBT equals exactly" ({@code exactNbt}, given as text).</p>
 */
public final class ItemFilter {

    /** Matches any metadata. */
    public static final int ANY_METADATA = -1;

    /**
     * One NBT rule: a path and an optional value. A null value means presence-only.
     */
    public static final class NbtRule {
        private final String path;
        private final String value;

        /** @param value null or empty for presence-only, or the required value at the path */
        public NbtRule(String path, String value) {
            this.path = requireText(path, "path");
            // An empty value is stored as null, so ("a", "") and ("a", null) are the same
            // presence-only rule.
            this.value = (value == null || value.isEmpty()) ? null : value;
        }

        public String path() {
            return path;
        }

        /** Required value at the path, or null for presence-only. */
        public String value() {
            return value;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof NbtRule)) return false;
            NbtRule other = (NbtRule) o;
            return path.equals(other.path) && Objects.equals(value, other.value);
        }

        @Override
        public int hashCode() {
            return Objects.hash(path, value);
        }

        @Override
        public String toString() {
            // Shows "path" for presence-only rules and "path=value" when a value is required.
            return value == null ? path : path + "=" + value;
        }
    }

    // Ore form: the dictionary name. Item form: the registry id, metadata and NBT rules.
    private final String itemId;
    /**
     * ANY_METADATA (-1) for metadata-agnostic filters; the public factories never store any other
     * negative value.
     */
    private final int metadata;
    private final List<NbtRule> requiredNbt;
    private final List<String> absentNbt;
    private final String exactNbt;
    private final String oreName;

    private ItemFilter(String itemId, int metadata, List<NbtRule> requiredNbt,
                       List<String> absentNbt, String exactNbt, String oreName) {
        this.itemId = itemId;
        this.metadata = metadata;
        // The rule lists are copied and wrapped, so the with* methods never change an existing
        // filter; each returns a new one.
        this.requiredNbt = Collections.unmodifiableList(new ArrayList<>(requiredNbt));
        this.absentNbt = Collections.unmodifiableList(new ArrayList<>(absentNbt));
        // Null unless an exact NBT text has been set.
        this.exactNbt = exactNbt;
        // Non-null only in ore form; isOre tests just this field.
        this.oreName = oreName;
    }

    /** Matches by item registry id, any metadata, no NBT rules. */
    public static ItemFilter item(String itemId) {
        return new ItemFilter(requireText(itemId, "itemId"), ANY_METADATA,
                Collections.<NbtRule>emptyList(), Collections.<String>emptyList(), null, null);
    }

    /**
     * Matches by item registry id and metadata, no NBT rules. The metadata must
     * be 0 or more.
     */
    public static ItemFilter item(String itemId, int metadata) {
        // Negative values are rejected, so -1 (ANY_METADATA) can only come from the one-argument
        // factory.
        if (metadata < 0) {
            throw new IllegalArgumentException("metadata must be 0 or more");
        }
        return new ItemFilter(requireText(itemId, "itemId"), metadata,
                Collections.<NbtRule>emptyList(), Collections.<String>emptyList(), null, null);
    }

    /** Matches any stack registered in the ore dictionary under this name. */
    public static ItemFilter ore(String oreName) {
        return new ItemFilter(null, ANY_METADATA, Collections.<NbtRule>emptyList(),
                Collections.<String>emptyList(), null, requireText(oreName, "oreName"));
    }

    /**
     * Adds a required NBT rule: presence of the path, or with a {@code value}
     * the value at the path. Item form only.
     */
    public ItemFilter withRequiredNbt(String path, String value) {
        // Ore filters throw IllegalStateException for any NBT rule.
        requireItemForm("requiredNbt");
        List<NbtRule> rules = new ArrayList<>(requiredNbt);
        rules.add(new NbtRule(path, value));
        return new ItemFilter(itemId, metadata, rules, absentNbt, exactNbt, oreName);
    }

    /** Adds an NBT rule: the path must NOT be present. Item form only. */
    public ItemFilter withAbsentNbt(String path) {
        requireItemForm("absentNbt");
        List<String> paths = new ArrayList<>(absentNbt);
        // Paths are trimmed, so " a" and "a" make equal filters.
        paths.add(requireText(path, "path"));
        return new ItemFilter(itemId, metadata, requiredNbt, paths, exactNbt, oreName);
    }

    /**
     * The stack's NBT must equal the given text exactly. Item form only.
     */
    public ItemFilter withExactNbt(String nbtText) {
        requireItemForm("exactNbt");
        // A second call replaces the earlier exact text.
        return new ItemFilter(itemId, metadata, requiredNbt, absentNbt,
                requireText(nbtText, "nbtText"), oreName);
    }

    public boolean isOre() {
        return oreName != null;
    }

    public String itemId() {
        return itemId;
    }

    /** {@link #ANY_METADATA} for metadata-agnostic filters. */
    public int metadata() {
        return metadata;
    }

    public List<NbtRule> requiredNbt() {
        return requiredNbt;
    }

    public List<String> absentNbt() {
        return absentNbt;
    }

    public String exactNbt() {
        return exactNbt;
    }

    public String oreName() {
        return oreName;
    }

    /** True when the filter carries NBT rules (exact, required or absent). */
    public boolean hasNbtRules() {
        return !requiredNbt.isEmpty() || !absentNbt.isEmpty() || exactNbt != null;
    }

    /** Single-line form for listings and diagnostics: {@code ore:ingotTin}, {@code tutorial:hero_sword@2}. */
    public String describe() {
        if (isOre()) {
            return "ore:" + oreName;
        }
        StringBuilder sb = new StringBuilder(itemId);
        if (metadata != ANY_METADATA) {
            // Item "tutorial:hero_sword" with metadata 2 gives "tutorial:hero_sword@2".
            sb.append('@').append(metadata);
        }
        for (NbtRule rule : requiredNbt) {
            // Required rules are marked "+", absent paths "-" and exact NBT "=", each after a
            // space.
            sb.append(" +").append(rule);
        }
        for (String path : absentNbt) {
            sb.append(" -").append(path);
        }
        if (exactNbt != null) {
            sb.append(" =").append(exactNbt);
        }
        return sb.toString();
    }

    private void requireItemForm(String what) {
        if (isOre()) {
            throw new IllegalStateException(what + " cannot be combined with an ore dictionary filter");
        }
    }

    private static String requireText(String text, String what) {
        if (text == null || text.trim().isEmpty()) {
            throw new IllegalArgumentException(what + " must not be empty");
        }
        // Returns the trimmed text, so stored ids and paths have no surrounding whitespace.
        return text.trim();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ItemFilter)) return false;
        ItemFilter other = (ItemFilter) o;
        // Objects.equals is used for fields that are null in one of the two forms.
        return metadata == other.metadata
                && Objects.equals(itemId, other.itemId)
                && requiredNbt.equals(other.requiredNbt)
                && absentNbt.equals(other.absentNbt)
                && Objects.equals(exactNbt, other.exactNbt)
                && Objects.equals(oreName, other.oreName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(itemId, metadata, requiredNbt, absentNbt, exactNbt, oreName);
    }

    @Override
    public String toString() {
        return describe();
    }
}
