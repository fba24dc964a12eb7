package com.veldemex.setworks.api;

import java.util.Objects;

/**
 * Where a definition came from.
 */
public final class DefinitionSource {

    /** Where a definition came from. */
    public enum Kind {
        /** Registered by a mod. */
        MOD,
        /** A script file. */
        SCRIPT,
        /** Built-in definitions. */
        BUILTIN
    }

    private final Kind kind;
    private final String name;
    private final String detail;

    private DefinitionSource(Kind kind, String name, String detail) {
        // A null kind or name fails at once with a NullPointerException.
        this.kind = Objects.requireNonNull(kind, "kind");
        this.name = Objects.requireNonNull(name, "name");
        // Detail is never null, so script(f, null) and script(f, "") are equal and describe can
        // test isEmpty.
        this.detail = detail == null ? "" : detail;
    }

    /** A registration identified by the registering mod. */
    public static DefinitionSource mod(String modId) {
        return new DefinitionSource(Kind.MOD, modId, null);
    }

    /** A script file; {@code detail} is an extra pointer within it. */
    public static DefinitionSource script(String file, String detail) {
        return new DefinitionSource(Kind.SCRIPT, file, detail);
    }

    /** The built-in definitions. */
    public static DefinitionSource builtin(String name) {
        return new DefinitionSource(Kind.BUILTIN, name, null);
    }

    public Kind kind() {
        return kind;
    }

    public String name() {
        return name;
    }

    public String detail() {
        return detail;
    }

    /** Single-line form for logs: {@code mod:other_mod}, {@code script:pack.lua:3}. */
    public String describe() {
        switch (kind) {
            case MOD:
                return "mod:" + name;
            case SCRIPT:
                // A file "pack.lua" with detail "3" gives "script:pack.lua:3", and with no detail
                // gives "script:pack.lua".
                return detail.isEmpty() ? "script:" + name : "script:" + name + ":" + detail;
            case BUILTIN:
            default:
                // A built-in source shows only its name, with no prefix.
                return name;
        }
    }

    @Override
    public String toString() {
        return describe();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DefinitionSource)) return false;
        DefinitionSource other = (DefinitionSource) o;
        // All three fields must match; name and detail are never null, so plain equals is used.
        return kind == other.kind && name.equals(other.name) && detail.equals(other.detail);
    }

    @Override
    public int hashCode() {
        return Objects.hash(kind, name, detail);
    }
}
