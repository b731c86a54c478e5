// Stand-in for Minecraft: an item type.
package net.minecraft.world.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

/**
 * Built with no properties here, whereas Minecraft's Item constructor takes Item.Properties.
 */
public class Item {
    public Multimap<Attribute, AttributeModifier> modifiers(EquipmentSlot slot) {
        return ImmutableMultimap.of();
    }
}
