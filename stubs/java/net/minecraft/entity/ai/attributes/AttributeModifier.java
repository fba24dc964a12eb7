// Stand-in for Minecraft's AttributeModifier (stubs/, not shipped): id, name, amount, operation 0/1/2.
package net.minecraft.entity.ai.attributes;

import java.util.UUID;

public class AttributeModifier {
    private final UUID id;
    private final String name;
    private final double amount;
    private final int operation;
    private boolean saved = true;

    public AttributeModifier(UUID id, String name, double amount, int operation) {
        // Only the operation is checked; the game also rejects an empty name.
        if (operation < 0 || operation > 2) throw new IllegalArgumentException("Invalid operation " + operation);
        this.id = id;
        this.name = name;
        this.amount = amount;
        this.operation = operation;
    }

    /** getID() */
    public UUID func_111167_a() { return id; }

    /** getAmount() */
    public double func_111164_d() { return amount; }

    /** getOperation() */
    public int func_111169_c() { return operation; }

    /** setSaved(boolean) */
    public AttributeModifier func_111168_a(boolean saved) {
        this.saved = saved;
        return this;
    }

    @Override public String toString() { return name + " " + amount + " op " + operation + (saved ? "" : " unsaved"); }
}
