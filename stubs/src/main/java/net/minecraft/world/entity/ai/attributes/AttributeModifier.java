// Stand-in for Minecraft: a change to an attribute.
package net.minecraft.world.entity.ai.attributes;

public record AttributeModifier(double amount, Operation operation) {
    public Operation m_22217_() {
        return operation;
    }

    public double m_22218_() {
        return amount;
    }

    public enum Operation {
        ADDITION, MULTIPLY_BASE, MULTIPLY_TOTAL
    }
}
