// Stand-in for TaCZ: the one gun operator of each living entity.
package com.tacz.guns.api.entity;

import com.tacz.guns.api.event.common.GunFireEvent;
import com.tacz.guns.api.event.common.GunShootEvent;
import com.tacz.guns.api.item.gun.AbstractGunItem;
import com.tacz.guns.entity.EntityKineticBullet;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Supplier;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.LogicalSide;

final class ShooterOperator implements IGunOperator {
    static final Map<LivingEntity, IGunOperator> OPERATORS = Collections.synchronizedMap(new WeakHashMap<>());
    private static final int RELOAD_TICKS = 20;
    private final LivingEntity shooter;
    private ItemStack drawn = ItemStack.f_41583_;
    private boolean aiming;
    private long reloadEndTick = Long.MIN_VALUE;

    ShooterOperator(LivingEntity shooter) {
        this.shooter = shooter;
    }

    @Override
    public void aim(boolean aiming) {
        this.aiming = aiming;
    }

    /** Drawing is instant. */
    @Override
    public void draw(Supplier<ItemStack> gun) {
        drawn = gun.get();
    }

    /** Fills the magazine at once from matching inventory ammo; the state then reports reloading for a while. */
    @Override
    public void reload() {
        ItemStack gun = shooter.m_21205_();
        if (isReloading() || !(gun.m_41720_() instanceof AbstractGunItem item) || !item.canReload(shooter, gun)) {
            return;
        }
        int loaded = item.getCurrentAmmoCount(gun);
        int missing = item.index(gun).getGunData().getMagazineSize() - loaded;
        item.setCurrentAmmoCount(gun, loaded + item.takeAmmo(shooter, gun, missing, false));
        reloadEndTick = shooter.m_9236_().m_46467_() + RELOAD_TICKS;
    }

    /** The stand-in guns keep no round in a barrel, so there is no bolt to work. */
    @Override
    public void bolt() {
    }

    /**
     * Shots are not limited by a fire-rate cooldown and are not blocked while a reload runs,
     * unlike TaCZ, which refuses a shot in either case.
     */
    @Override
    public ShootResult shoot(Supplier<Float> pitch, Supplier<Float> yaw) {
        ItemStack gun = shooter.m_21205_();
        if (gun != drawn) {
            return ShootResult.NOT_DRAW;
        }
        if (!(gun.m_41720_() instanceof AbstractGunItem item)) {
            return ShootResult.NOT_GUN;
        }
        int loaded = item.getCurrentAmmoCount(gun);
        if (loaded <= 0) {
            return ShootResult.NO_AMMO;
        }
        LogicalSide side = shooter.m_9236_().m_5776_() ? LogicalSide.CLIENT : LogicalSide.SERVER;
        if (MinecraftForge.EVENT_BUS.post(new GunShootEvent(shooter, gun, side))) {
            return ShootResult.FORGE_EVENT_CANCEL;
        }
        item.setCurrentAmmoCount(gun, loaded - 1);
        if (!MinecraftForge.EVENT_BUS.post(new GunFireEvent(shooter, gun, side))) {
            shooter.m_9236_().m_7967_(new EntityKineticBullet(shooter, item.getGunId(gun),
                    item.index(gun).getBulletData().getDamage(), pitch.get(), yaw.get()));
        }
        return ShootResult.SUCCESS;
    }

    @Override
    public ReloadState getSynReloadState() {
        return new ReloadState(isReloading() ? ReloadState.StateType.RELOADING : ReloadState.StateType.NOT_RELOAD);
    }

    private boolean isReloading() {
        return shooter.m_9236_().m_46467_() < reloadEndTick;
    }
}
