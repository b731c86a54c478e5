/*
 * Tests MeleeSupport's melee check, cooldown, reach and damage score on items whose attribute
 * modifiers the test fixes. withModifiers wraps a given modifier map in an anonymous Item, so each
 * case controls exactly what the item reports. The melee and damage cases use f_22281_ modifiers
 * and the cooldown cases use f_22283_.
 */
package de.melnevel.humancompanionstaczcompat.combat;

import static de.melnevel.humancompanionstaczcompat.TestWorld.gun;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import com.tacz.guns.api.item.gun.AbstractGunItem;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TieredItem;

import org.junit.jupiter.api.Test;

class MeleeSupportTest {
    /**
     * The slot argument is ignored, so the same map is reported for every equipment slot.
     */
    private static ItemStack withModifiers(Multimap<Attribute, AttributeModifier> modifiers) {
        return new ItemStack(new Item() {
            @Override
            public Multimap<Attribute, AttributeModifier> modifiers(EquipmentSlot slot) {
                return modifiers;
            }
        }, 1);
    }

    @Test
    void gunsAreNeverMeleeWhileSwordsAxesTieredAndAttackDamageItemsAre() {
        // A gun item that reports an f_22281_ addition of 5 is still expected not to be melee, so
        // being a gun outranks the damage modifier.
        ItemStack gunWithDamage = new ItemStack(new AbstractGunItem() {
            @Override
            public Multimap<Attribute, AttributeModifier> modifiers(EquipmentSlot slot) {
                return ImmutableMultimap.of(Attributes.f_22281_, new AttributeModifier(5, Operation.ADDITION));
            }
        }, 1);
        assertFalse(MeleeSupport.isMeleeWeapon(gunWithDamage));
        assertFalse(MeleeSupport.isMeleeWeapon(gun("tacz:service_pistol", 5)));
        assertFalse(MeleeSupport.isMeleeWeapon(new ItemStack(new Item(), 1)));
        assertFalse(MeleeSupport.isMeleeWeapon(ItemStack.f_41583_));
        assertTrue(MeleeSupport.isMeleeWeapon(new ItemStack(new SwordItem(3, -2.4), 1)));
        assertTrue(MeleeSupport.isMeleeWeapon(new ItemStack(new AxeItem(5, -3), 1)));
        // A TieredItem with no modifiers still counts as melee, and so does a plain item whose
        // only f_22281_ modifier is MULTIPLY_TOTAL.
        assertTrue(MeleeSupport.isMeleeWeapon(new ItemStack(new TieredItem(0, 0) {
            @Override
            public Multimap<Attribute, AttributeModifier> modifiers(EquipmentSlot slot) {
                return ImmutableMultimap.of();
            }
        }, 1)));
        assertTrue(MeleeSupport.isMeleeWeapon(withModifiers(
                ImmutableMultimap.of(Attributes.f_22281_, new AttributeModifier(1, Operation.MULTIPLY_TOTAL)))));
    }

    @Test
    void cooldownComesFromAttackSpeedOrFromLrTactical() {
        // The expected values fit vanilla attribute math on a base attack speed of 4 fed to
        // attackCooldownTicks. (4 - 2.4) x 1.1 = 1.76 and 20 / 1.76 = 11.4 give 12; 4 + 4 x 0.5 =
        // 6 and 20 / 6 = 3.3 give 4; (4 - 2) + 2 x 0.5 = 3 and 20 / 3 = 6.7 give 7.
        assertEquals(12, MeleeSupport.cooldownTicks(withModifiers(ImmutableMultimap.of(
                Attributes.f_22283_, new AttributeModifier(-2.4, Operation.ADDITION),
                Attributes.f_22283_, new AttributeModifier(0.1, Operation.MULTIPLY_TOTAL)))));
        assertEquals(4, MeleeSupport.cooldownTicks(withModifiers(ImmutableMultimap.of(
                Attributes.f_22283_, new AttributeModifier(0.5, Operation.MULTIPLY_BASE)))));
        assertEquals(7, MeleeSupport.cooldownTicks(withModifiers(ImmutableMultimap.of(
                Attributes.f_22283_, new AttributeModifier(-2, Operation.ADDITION),
                Attributes.f_22283_, new AttributeModifier(0.5, Operation.MULTIPLY_BASE)))));
        // The LrTactical fire axe is expected to get a 16-tick cooldown and 3.0 reach, against 2.5
        // for a plain SwordItem.
        ItemStack fireAxe = LrTacticalMeleeBridge.registeredMeleeWeapon(ResourceLocation.m_135820_("lrtactical:fire_axe"));
        assertEquals(16, MeleeSupport.cooldownTicks(fireAxe));
        assertEquals(3.0, MeleeSupport.reach(fireAxe));
        assertEquals(2.5, MeleeSupport.reach(new ItemStack(new SwordItem(3, -2.4), 1)));
    }

    @Test
    void damageScoreCountsAdditionsOnly() {
        // Only the two ADDITION modifiers count, 5 + 2 = 7; the MULTIPLY_TOTAL one adds nothing.
        assertEquals(7.0, MeleeSupport.attackDamageScore(withModifiers(ImmutableMultimap.of(
                Attributes.f_22281_, new AttributeModifier(5, Operation.ADDITION),
                Attributes.f_22281_, new AttributeModifier(2, Operation.ADDITION),
                Attributes.f_22281_, new AttributeModifier(1, Operation.MULTIPLY_TOTAL)))));
    }
}
