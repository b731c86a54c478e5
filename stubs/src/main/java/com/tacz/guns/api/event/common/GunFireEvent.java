// Stand-in for TaCZ: A round was taken; cancelling it keeps the bullet from flying.
package com.tacz.guns.api.event.common;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.LogicalSide;

public class GunFireEvent extends GunEvent {
    public GunFireEvent(LivingEntity shooter, ItemStack gunItemStack, LogicalSide logicalSide) {
        super(shooter, gunItemStack, logicalSide);
    }
}
