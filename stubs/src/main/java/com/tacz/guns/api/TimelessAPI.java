// Stand-in for TaCZ: serves the gun indexes of a small built-in table.
package com.tacz.guns.api;

import com.tacz.guns.api.item.gun.FireMode;
import com.tacz.guns.resource.index.CommonGunIndex;
import com.tacz.guns.resource.pojo.data.gun.BulletData;
import com.tacz.guns.resource.pojo.data.gun.ExplosionData;
import com.tacz.guns.resource.pojo.data.gun.GunData;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public final class TimelessAPI {
    private static final Map<ResourceLocation, CommonGunIndex> GUNS = new LinkedHashMap<>();

    static {
        // This stub knows only these four guns and gives empty for any other id, while TaCZ itself
        // builds its indexes from the gun packs it loads.
        gun("tacz:service_pistol", "pistol", "tacz:9mm", 15, 5.0F, null, FireMode.SEMI);
        gun("tacz:battle_rifle", "rifle", "tacz:762x39", 30, 7.0F, null, FireMode.SEMI, FireMode.AUTO);
        gun("tacz:rpg7", "rpg", "tacz:rpg_rocket", 1, 20.0F, new ExplosionData(true, 3.0F), FireMode.SEMI);
        gun("daffas_arsenal:burst_carbine", "rifle", "tacz:556x45", 30, 6.0F, null, FireMode.BURST, FireMode.SEMI);
    }

    private TimelessAPI() {
    }

    private static void gun(String id, String type, String ammoId, int magazineSize, float damage,
            ExplosionData explosion, FireMode... fireModes) {
        GUNS.put(ResourceLocation.m_135820_(id), new CommonGunIndex(type,
                new GunData(ResourceLocation.m_135820_(ammoId), magazineSize, List.of(fireModes)),
                new BulletData(damage, explosion)));
    }

    public static Optional<CommonGunIndex> getCommonGunIndex(ResourceLocation gunId) {
        return Optional.ofNullable(GUNS.get(gunId));
    }

    public static Set<Map.Entry<ResourceLocation, CommonGunIndex>> getAllCommonGunIndex() {
        return Collections.unmodifiableMap(GUNS).entrySet();
    }
}
