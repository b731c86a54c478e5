// Stand-in for Minecraft: a tool or weapon with main-hand attack damage and speed modifiers.
package net.minecraft.world.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class TieredItem extends Item {
    private final Multimap<Attribute, AttributeModifier> modifiers;

    public TieredItem(double attackDamage, double attackSpeed) {
        modifiers = ImmutableMultimap.of(
                Attributes.f_22281_, new AttributeModifier(attackDamage, AttributeModifier.Operation.ADDITION),
                Attributes.f_22283_, new AttributeModifier(attackSpeed, AttributeModifier.Operation.ADDITION));
    }

    /**
     * Returned for every slot; the game gives these only for the main hand.
     */
    @Override
    public Multimap<Attribute, AttributeModifier> modifiers(EquipmentSlot slot) {
        return modifiers;
    }
}
