// Stand-in for TaCZ: builds a gun stack.
package com.tacz.guns.api.item.builder;

import com.tacz.guns.api.item.gun.AbstractGunItem;
import com.tacz.guns.api.item.gun.FireMode;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public final class GunItemBuilder {
    private static final AbstractGunItem GUN = new AbstractGunItem() {
    };
    private ResourceLocation id;
    private FireMode fireMode = FireMode.SEMI;
    private int ammoCount;

    private GunItemBuilder() {
    }

    public static GunItemBuilder create() {
        return new GunItemBuilder();
    }

    public GunItemBuilder setId(ResourceLocation id) {
        this.id = id;
        return this;
    }

    public GunItemBuilder setFireMode(FireMode fireMode) {
        this.fireMode = fireMode;
        return this;
    }

    public GunItemBuilder setAmmoCount(int ammoCount) {
        this.ammoCount = ammoCount;
        return this;
    }

    public ItemStack build() {
        ItemStack gun = new ItemStack(GUN, 1);
        GUN.setGunId(gun, id);
        GUN.setFireMode(gun, fireMode);
        GUN.setCurrentAmmoCount(gun, ammoCount);
        return gun;
    }
}
