// Stand-in for TaCZ: a bullet's explosion.
package com.tacz.guns.resource.pojo.data.gun;

public record ExplosionData(boolean explode, float radius) {
    public boolean isExplode() {
        return explode;
    }

    public float getRadius() {
        return radius;
    }
}
