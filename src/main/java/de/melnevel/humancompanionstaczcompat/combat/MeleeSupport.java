/*
 * Decides whether a stack counts as a melee weapon and gives its swing cooldown, reach and a
 * damage score. When lrtactical is loaded, its weapons take the bridge's values; other items are
 * judged by vanilla item classes and their main-hand attribute modifiers. TaczCombatGoal uses
 * reach and cooldown while swinging, and isMeleeWeapon to decide whether a melee pick may
 * continue.
 */
package de.melnevel.humancompanionstaczcompat.combat;

import com.google.common.collect.Multimap;
import com.tacz.guns.api.item.IGun;

import java.util.Collection;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TieredItem;
import net.minecraftforge.fml.ModList;

public final class MeleeSupport {
    /**
     * Read once when the class initializes; it guards every call into LrTacticalMeleeBridge.
     */
    private static final boolean LR_TACTICAL_LOADED = ModList.get().isLoaded("lrtactical");

    private MeleeSupport() {
    }

    /**
     * Empty stacks and TaCZ guns never count. Any item whose main-hand modifiers include an
     * f_22281_ entry counts too, even without a tiered item class.
     */
    public static boolean isMeleeWeapon(ItemStack stack) {
        if (stack.m_41619_() || stack.m_41720_() instanceof IGun) {
            return false;
        }
        if (LR_TACTICAL_LOADED && LrTacticalMeleeBridge.isMeleeWeapon(stack)) {
            return true;
        }
        return stack.m_41720_() instanceof SwordItem
                || stack.m_41720_() instanceof AxeItem
                || stack.m_41720_() instanceof TieredItem
                || !stack.m_41638_(EquipmentSlot.MAINHAND).get(Attributes.f_22281_).isEmpty();
    }

    /**
     * Items outside LR Tactical get their cooldown from the attribute-based attack speed below.
     */
    public static int cooldownTicks(ItemStack stack) {
        if (LR_TACTICAL_LOADED && LrTacticalMeleeBridge.isMeleeWeapon(stack)) {
            return LrTacticalMeleeBridge.cooldownTicks(stack);
        }
        return CombatMath.attackCooldownTicks(attackSpeed(stack));
    }

    /**
     * Everything outside LR Tactical gets a reach of 2.5.
     */
    public static double reach(ItemStack stack) {
        if (LR_TACTICAL_LOADED && LrTacticalMeleeBridge.isMeleeWeapon(stack)) {
            return LrTacticalMeleeBridge.reach(stack);
        }
        return 2.5D;
    }

    /**
     * Sums only the ADDITION modifiers of f_22281_ and ignores multipliers; a stack with none
     * scores 0. For example, additions of +6 and +1 score 7.
     */
    public static double attackDamageScore(ItemStack stack) {
        double damage = 0.0D;
        Collection<AttributeModifier> modifiers = stack.m_41638_(EquipmentSlot.MAINHAND)
                .get(Attributes.f_22281_);
        for (AttributeModifier modifier : modifiers) {
            if (modifier.m_22217_() == AttributeModifier.Operation.ADDITION) {
                damage += modifier.m_22218_();
            }
        }
        return damage;
    }

    /**
     * Yields the speed that the item's f_22283_ modifiers produce, which cooldownTicks turns into
     * ticks.
     */
    private static double attackSpeed(ItemStack stack) {
        // Base speed 4. Additions apply first, then base multipliers scale the sum so far, then
        // total multipliers.
        // Example: an addition of -2.4 gives 1.6, and a total multiplier of 0.1 then gives 1.76.
        double speed = 4.0D;
        Multimap<Attribute, AttributeModifier> modifiers = stack.m_41638_(EquipmentSlot.MAINHAND);
        for (AttributeModifier modifier : modifiers.get(Attributes.f_22283_)) {
            if (modifier.m_22217_() == AttributeModifier.Operation.ADDITION) {
                speed += modifier.m_22218_();
            }
        }
        // Every base multiplier scales this one snapshot, so they add up rather than compound:
        // after 1.6, two 0.5 multipliers give 1.6 + 0.8 + 0.8 = 3.2.
        double base = speed;
        for (AttributeModifier modifier : modifiers.get(Attributes.f_22283_)) {
            if (modifier.m_22217_() == AttributeModifier.Operation.MULTIPLY_BASE) {
                speed += base * modifier.m_22218_();
            }
        }
        // Total multipliers do compound: two of 0.1 scale the speed by 1.1 × 1.1 = 1.21.
        for (AttributeModifier modifier : modifiers.get(Attributes.f_22283_)) {
            if (modifier.m_22217_() == AttributeModifier.Operation.MULTIPLY_TOTAL) {
                speed *= 1.0D + modifier.m_22218_();
            }
        }
        return speed;
    }
}
