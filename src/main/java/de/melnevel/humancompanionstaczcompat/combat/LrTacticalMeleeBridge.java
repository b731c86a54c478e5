/*
 * Adapter over the LR Tactical API. It tells whether a stack is one of its melee weapons, reads
 * that weapon's left-attack cooldown and reach, and builds stacks of registered melee weapons by
 * order, namespace or id. MeleeSupport calls the first three only after checking that lrtactical
 * is loaded.
 */
package de.melnevel.humancompanionstaczcompat.combat;

import me.xjqsh.lrtactical.api.LrTacticalAPI;
import me.xjqsh.lrtactical.api.item.IMeleeWeapon;
import me.xjqsh.lrtactical.api.melee.MeleeAction;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public final class LrTacticalMeleeBridge {
    private LrTacticalMeleeBridge() {
    }

    /**
     * Needs both the IMeleeWeapon item type and a registered melee index for the stack.
     */
    public static boolean isMeleeWeapon(ItemStack stack) {
        return stack.m_41720_() instanceof IMeleeWeapon
                && LrTacticalAPI.getMeleeIndex(stack).isPresent();
    }

    /**
     * Returns 20 ticks when IMeleeWeapon.of gives null; otherwise the left-attack cooldown, raised
     * to at least 1.
     */
    public static int cooldownTicks(ItemStack stack) {
        IMeleeWeapon weapon = IMeleeWeapon.of(stack);
        return weapon == null ? 20 : Math.max(1, weapon.getAttackCoolDown(stack, MeleeAction.LEFT));
    }

    /**
     * Uses the left-attack hitbox's max range, with a floor of 2.0, and 2.5 if the index, the
     * attack data or the left attack is absent. For example, a 1.5 hitbox gives 2.0 and a 3.2
     * hitbox gives 3.2.
     */
    public static double reach(ItemStack stack) {
        return LrTacticalAPI.getMeleeIndex(stack)
                .map(index -> index.getData().getAttackInfo())
                .map(data -> data.getAttackInfo(MeleeAction.LEFT))
                .map(info -> Math.max(2.0, info.getHitbox().getMaxRange()))
                .orElse(2.5);
    }

    /**
     * Takes the first index in the API's stream order; ItemStack.f_41583_ when none is registered.
     */
    public static ItemStack firstRegisteredMeleeWeapon() {
        return LrTacticalAPI.getMeleeIndexes().stream()
                .findFirst()
                .map(index -> index.createItemStack())
                .orElse(ItemStack.f_41583_);
    }

    /**
     * Keeps only indexes whose id's m_135827_ equals namespace, with the same fallback.
     */
    public static ItemStack firstRegisteredMeleeWeapon(String namespace) {
        return LrTacticalAPI.getMeleeIndexes().stream()
                .filter(index -> index.getId().m_135827_().equals(namespace))
                .findFirst()
                .map(index -> index.createItemStack())
                .orElse(ItemStack.f_41583_);
    }

    /**
     * Needs an exact id match, with the same fallback.
     */
    public static ItemStack registeredMeleeWeapon(ResourceLocation id) {
        return LrTacticalAPI.getMeleeIndexes().stream()
                .filter(index -> index.getId().equals(id))
                .findFirst()
                .map(index -> index.createItemStack())
                .orElse(ItemStack.f_41583_);
    }
}
