// Stand-in for Human Companions: the archer companion.
package com.github.justinwon777.humancompanions.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Archer extends AbstractHumanCompanionEntity {
    public Archer(EntityType<Archer> type, Level level) {
        super(type, level);
    }
}
