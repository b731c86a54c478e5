// Stand-in for TaCZ: a gun's ammunition and fire modes.
package com.tacz.guns.resource.pojo.data.gun;

import com.tacz.guns.api.item.gun.FireMode;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

public record GunData(ResourceLocation ammoId, int magazineSize, List<FireMode> fireModeSet) {
    public ResourceLocation getAmmoId() {
        return ammoId;
    }

    public int getMagazineSize() {
        return magazineSize;
    }

    public List<FireMode> getFireModeSet() {
        return fireModeSet;
    }
}
