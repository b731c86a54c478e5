// Stand-in for TaCZ: A shot is about to be taken; cancelling it keeps the round.
package com.tacz.guns.api.event.common;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.LogicalSide;

public class GunShootEvent extends GunEvent {
    public GunShootEvent(LivingEntity shooter, ItemStack gunItemStack, LogicalSide logicalSide) {
        super(shooter, gunItemStack, logicalSide);
    }
}
