// Stand-in for Minecraft's ResourceLocation (stubs/, not shipped): a "domain:path" id, domain minecraft by default.
package net.minecraft.util;

public class ResourceLocation {
    private final String namespace;
    private final String path;

    public ResourceLocation(String id) {
        this(id.indexOf(':') < 0 ? "minecraft" : id.substring(0, id.indexOf(':')),
                id.indexOf(':') < 0 ? id : id.substring(id.indexOf(':') + 1));
    }

    public ResourceLocation(String namespace, String path) {
        // Lowercases with the default locale in this stub, unlike Minecraft, which lowercases with
        // Locale.ROOT.
        this.namespace = (namespace.isEmpty() ? "minecraft" : namespace).toLowerCase();
        this.path = path.toLowerCase();
    }

    @Override public String toString() { return namespace + ":" + path; }

    @Override public boolean equals(Object o) {
        return o instanceof ResourceLocation && toString().equals(o.toString());
    }

    @Override public int hashCode() { return toString().hashCode(); }
}
