// Stand-in for TaCZ: a magazine-fed gun whose id, rounds and fire mode live in the stack's tag.
package com.tacz.guns.api.item.gun;

import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.item.IGun;
import com.tacz.guns.api.item.builder.AmmoItemBuilder;
import com.tacz.guns.resource.index.CommonGunIndex;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.ForgeCapabilities;

public abstract class AbstractGunItem extends Item implements IGun {
    private static final String GUN_ID = "GunId";
    private static final String AMMO_COUNT = "GunCurrentAmmoCount";
    private static final String FIRE_MODE = "GunFireMode";

    public CommonGunIndex index(ItemStack gun) {
        return TimelessAPI.getCommonGunIndex(getGunId(gun)).orElseThrow();
    }

    @Override
    public ResourceLocation getGunId(ItemStack gun) {
        return (ResourceLocation) gun.tag.get(GUN_ID);
    }

    public void setGunId(ItemStack gun, ResourceLocation gunId) {
        gun.tag.put(GUN_ID, gunId);
    }

    /** Every round stays in the magazine. */
    @Override
    public boolean hasBulletInBarrel(ItemStack gun) {
        return false;
    }

    @Override
    public int getCurrentAmmoCount(ItemStack gun) {
        return (Integer) gun.tag.getOrDefault(AMMO_COUNT, 0);
    }

    public void setCurrentAmmoCount(ItemStack gun, int count) {
        gun.tag.put(AMMO_COUNT, count);
    }

    @Override
    public boolean useInventoryAmmo(ItemStack gun) {
        // Fixed false for every gun in this stub, whereas TaCZ's answer depends on the gun's data.
        return false;
    }

    @Override
    public boolean hasInventoryAmmo(LivingEntity shooter, ItemStack gun, boolean needCheckAmmo) {
        return takeAmmo(shooter, gun, 1, true) > 0;
    }

    @Override
    public FireMode getFireMode(ItemStack gun) {
        // A stack whose mode was never set gives null in this stub, whereas TaCZ returns its
        // UNKNOWN fire mode.
        return (FireMode) gun.tag.get(FIRE_MODE);
    }

    @Override
    public void setFireMode(ItemStack gun, FireMode fireMode) {
        gun.tag.put(FIRE_MODE, fireMode);
    }

    public boolean canReload(LivingEntity shooter, ItemStack gun) {
        return getCurrentAmmoCount(gun) < index(gun).getGunData().getMagazineSize() && hasInventoryAmmo(shooter, gun, true);
    }

    /** Takes up to amount of the gun's ammo through the shooter's item handler, or counts it when simulating. */
    public int takeAmmo(LivingEntity shooter, ItemStack gun, int amount, boolean simulate) {
        ResourceLocation ammoId = index(gun).getGunData().getAmmoId();
        return shooter.getCapability(ForgeCapabilities.ITEM_HANDLER, null).map(handler -> {
            int taken = 0;
            for (int slot = 0; slot < handler.getSlots() && taken < amount; slot++) {
                if (AmmoItemBuilder.isAmmo(handler.getStackInSlot(slot), ammoId)) {
                    taken += handler.extractItem(slot, amount - taken, simulate).m_41613_();
                }
            }
            return taken;
        }).orElseGet(() -> 0);
    }
}
