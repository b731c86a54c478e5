// Stand-in for Minecraft: walks straight toward an entity or a point and stops near it.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    /** Blocks a tick at speed 1. */
    private static final double WALKING_SPEED = 0.25;
    private static final double NEAR = 1.0;
    private final Mob mob;
    private Entity targetEntity;
    private Vec3 targetPoint;
    private double speed;

    public PathNavigation(Mob mob) {
        this.mob = mob;
    }

    public void m_26573_() {
        targetEntity = null;
        targetPoint = null;
    }

    public boolean m_5624_(Entity entity, double speed) {
        m_26573_();
        targetEntity = entity;
        this.speed = speed;
        // Always true; the game returns false when it finds no path.
        return true;
    }

    public boolean m_26519_(double x, double y, double z, double speed) {
        m_26573_();
        targetPoint = new Vec3(x, y, z);
        this.speed = speed;
        return true;
    }

    public void tick() {
        Vec3 destination = targetEntity != null ? targetEntity.m_20182_() : targetPoint;
        if (destination == null) {
            return;
        }
        Vec3 way = destination.m_82546_(mob.m_20182_());
        double length = Math.sqrt(way.m_82556_());
        if (length <= NEAR) {
            m_26573_();
            return;
        }
        // Moves straight through blocks, with no pathfinding or collision.
        mob.setPos(mob.m_20182_().m_82549_(way.m_82541_().m_82490_(Math.min(speed * WALKING_SPEED, length - NEAR))));
    }
}
