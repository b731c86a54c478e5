// Stand-in for TaCZ: a gun's common data.
package com.tacz.guns.resource.index;

import com.tacz.guns.resource.pojo.data.gun.BulletData;
import com.tacz.guns.resource.pojo.data.gun.GunData;

public record CommonGunIndex(String type, GunData gunData, BulletData bulletData) {
    public String getType() {
        return type;
    }

    public GunData getGunData() {
        return gunData;
    }

    public BulletData getBulletData() {
        return bulletData;
    }
}
