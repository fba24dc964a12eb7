// Stand-in for Minecraft's IAttributeInstance (stubs/, not shipped): one attribute of an entity.
package net.minecraft.entity.ai.attributes;

import java.util.UUID;

public interface IAttributeInstance {
    double getBaseValue();

    /** getAttributeValue() */
    double func_111126_e();

    /** getModifier(UUID), null when absent */
    AttributeModifier func_111127_a(UUID id);

    /** applyModifier(AttributeModifier) */
    void func_111121_a(AttributeModifier modifier);

    /** removeModifier(UUID) */
    void func_188479_b(UUID id);
}
