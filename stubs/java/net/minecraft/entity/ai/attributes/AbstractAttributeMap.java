// Stand-in for Minecraft's attribute map (stubs/, not shipped): attributes by name, each a base value plus
// modifiers combined as the game does: base + sum(op 0), then x(1 + sum(op 1)), then x(1 + amount) per op 2.
package net.minecraft.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class AbstractAttributeMap {
    private final Map<String, IAttributeInstance> attributes = new LinkedHashMap<String, IAttributeInstance>();

    /**
     * Registering a name twice silently replaces it; the game throws instead.
     */
    public void registerAttribute(String name, double base) {
        attributes.put(name, new Instance(base));
    }

    /** getAttributeInstanceByName(String) */
    public IAttributeInstance func_111152_a(String name) { return attributes.get(name); }

    public Map<String, IAttributeInstance> all() { return attributes; }

    private static final class Instance implements IAttributeInstance {
        private final double base;
        private final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<UUID, AttributeModifier>();

        Instance(double base) { this.base = base; }

        @Override public double getBaseValue() { return base; }

        /**
         * The result is recomputed on each call and never clamped; the game caches it and clamps
         * it to the attribute's range.
         */
        @Override public double func_111126_e() {
            double value = base;
            for (AttributeModifier m : modifiers.values()) if (m.func_111169_c() == 0) value += m.func_111164_d();
            double sum = 0;
            for (AttributeModifier m : modifiers.values()) if (m.func_111169_c() == 1) sum += m.func_111164_d();
            value *= 1 + sum;
            for (AttributeModifier m : modifiers.values()) if (m.func_111169_c() == 2) value *= 1 + m.func_111164_d();
            return value;
        }

        @Override public AttributeModifier func_111127_a(UUID id) { return modifiers.get(id); }

        @Override public void func_111121_a(AttributeModifier modifier) {
            if (modifiers.containsKey(modifier.func_111167_a())) throw new IllegalArgumentException("Modifier is already applied on this attribute!");
            modifiers.put(modifier.func_111167_a(), modifier);
        }

        @Override public void func_188479_b(UUID id) { modifiers.remove(id); }
    }
}
