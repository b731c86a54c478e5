// Stand-in for TaCZ: what a gun's bullet does.
package com.tacz.guns.resource.pojo.data.gun;

public record BulletData(float damage, ExplosionData explosionData) {
    public float getDamage() {
        return damage;
    }

    public ExplosionData getExplosionData() {
        return explosionData;
    }
}
