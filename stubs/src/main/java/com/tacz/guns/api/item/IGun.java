// Stand-in for TaCZ: what can be asked of a gun stack.
package com.tacz.guns.api.item;

import com.tacz.guns.api.item.gun.FireMode;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public interface IGun {
    ResourceLocation getGunId(ItemStack gun);

    boolean hasBulletInBarrel(ItemStack gun);

    int getCurrentAmmoCount(ItemStack gun);

    boolean useInventoryAmmo(ItemStack gun);

    boolean hasInventoryAmmo(LivingEntity shooter, ItemStack gun, boolean needCheckAmmo);

    FireMode getFireMode(ItemStack gun);

    void setFireMode(ItemStack gun, FireMode fireMode);
}
