// Stand-in for Human Companions: its registered entity types.
package com.github.justinwon777.humancompanions.core;

import com.github.justinwon777.humancompanions.entity.Archer;

import java.util.function.Supplier;

import net.minecraft.world.entity.EntityType;

public final class EntityInit {
    private static final EntityType<Archer> ARCHER_TYPE =
            new EntityType<>(Archer::new, "humancompanions:archer", 0.6F, 1.8F);
    /**
     * A plain supplier of one fixed type here, whereas the Human Companions field is a registry
     * entry.
     */
    public static final Supplier<EntityType<Archer>> Archer = () -> ARCHER_TYPE;

    private EntityInit() {
    }
}
