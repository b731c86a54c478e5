// Stand-in for TaCZ: a living entity's use of the gun in its main hand.
package com.tacz.guns.api.entity;

import java.util.function.Supplier;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public interface IGunOperator {
    static IGunOperator fromLivingEntity(LivingEntity entity) {
        return ShooterOperator.OPERATORS.computeIfAbsent(entity, ShooterOperator::new);
    }

    void aim(boolean aiming);

    void draw(Supplier<ItemStack> gun);

    void reload();

    void bolt();

    ShootResult shoot(Supplier<Float> pitch, Supplier<Float> yaw);

    ReloadState getSynReloadState();
}
