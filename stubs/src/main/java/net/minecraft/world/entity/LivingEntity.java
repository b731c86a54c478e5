// Stand-in for Minecraft: a living entity with health, attributes and a main hand.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;

public class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private float health;
    private ItemStack mainHand = ItemStack.f_41583_;
    private boolean swinging;
    public float f_20885_;
    public float f_20883_;

    public LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
        health = m_21233_();
    }

    /**
     * Creates any missing instance, so this never gives null, where Minecraft gives null for an
     * attribute the entity lacks.
     */
    public AttributeInstance m_21051_(Attribute attribute) {
        return attributes.computeIfAbsent(attribute, AttributeInstance::new);
    }

    public float m_21223_() {
        return health;
    }

    public float m_21233_() {
        return (float) m_21051_(Attributes.f_22276_).value();
    }

    public void m_21153_(float health) {
        this.health = Math.max(0.0F, Math.min(health, m_21233_()));
    }

    /**
     * Lowers health directly, unlike Minecraft, whose hurt also takes a damage source and weighs
     * armor and invulnerability ticks.
     */
    public void hurt(float amount) {
        m_21153_(health - amount);
    }

    @Override
    public boolean m_6084_() {
        return super.m_6084_() && health > 0.0F;
    }

    public ItemStack m_21205_() {
        return mainHand;
    }

    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        mainHand = stack;
    }

    public void m_6674_(InteractionHand hand) {
        swinging = true;
    }

    public boolean isSwinging() {
        return swinging;
    }

    public boolean m_6779_(LivingEntity target) {
        return target.m_6084_();
    }

    public boolean m_142582_(Entity other) {
        return m_9236_().clearLine(m_146892_(), other.m_146892_());
    }

    public <T> LazyOptional<T> getCapability(Capability<T> capability, Direction side) {
        return LazyOptional.empty();
    }
}
