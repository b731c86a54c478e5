/*
 * Immutable pick passed from WeaponSelector to TaczCombatGoal. gunIndex may be null, and the goal
 * reselects when a GUN pick lacks it.
 */
package de.melnevel.humancompanionstaczcompat.combat;

import com.tacz.guns.resource.index.CommonGunIndex;

import javax.annotation.Nullable;

import net.minecraft.world.item.ItemStack;

public record WeaponChoice(
        int inventorySlot,
        ItemStack stack,
        Kind kind,
        @Nullable CommonGunIndex gunIndex
) {
    public enum Kind {
        GUN,
        MELEE
    }
}
