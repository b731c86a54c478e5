// Stand-in for Minecraft: an entity's value of one attribute.
package net.minecraft.world.entity.ai.attributes;

public class AttributeInstance {
    private double baseValue;

    public AttributeInstance(Attribute attribute) {
        baseValue = attribute.defaultValue();
    }

    public void m_22100_(double baseValue) {
        this.baseValue = baseValue;
    }

    public double value() {
        return baseValue;
    }
}
