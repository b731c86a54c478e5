// Stand-in for Minecraft: an entity with a position, a box and rotations; it moves only when told.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private final EntityType<?> type;
    private final Level level;
    private final UUID uuid = UUID.randomUUID();
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot;
    private float xRot;
    private boolean removed;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public Level m_9236_() {
        return level;
    }

    public EntityType<?> m_6095_() {
        return type;
    }

    public UUID uuid() {
        return uuid;
    }

    public boolean m_6084_() {
        return !removed;
    }

    public boolean isRemoved() {
        return removed;
    }

    public Vec3 m_20182_() {
        return position;
    }

    public void setPos(Vec3 position) {
        this.position = position;
    }

    public Vec3 m_146892_() {
        return position.m_82549_(new Vec3(0, type.height * 0.85, 0));
    }

    /** The move of the last tick. */
    public Vec3 m_20184_() {
        return deltaMovement;
    }

    public AABB m_20191_() {
        double half = type.width / 2.0;
        return new AABB(position.f_82479_ - half, position.f_82480_, position.f_82481_ - half,
                position.f_82479_ + half, position.f_82480_ + type.height, position.f_82481_ + half);
    }

    public float m_20270_(Entity other) {
        return (float) Math.sqrt(m_20280_(other));
    }

    public double m_20280_(Entity other) {
        return position.m_82546_(other.position).m_82556_();
    }

    /** Teams decide alliances, and this world has none. */
    public boolean m_7307_(Entity other) {
        return false;
    }

    public void m_146870_() {
        removed = true;
        level.removeEntity(this);
    }

    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        position = new Vec3(x, y, z);
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public void m_146922_(float yRot) {
        this.yRot = yRot;
    }

    public void m_146926_(float xRot) {
        this.xRot = xRot;
    }

    /** Runs one tick and records the move it made. */
    public final void baseTick() {
        Vec3 before = position;
        tick();
        deltaMovement = position.m_82546_(before);
    }

    /**
     * Empty, and run by baseTick, which is the reverse of Minecraft, where tick calls baseTick.
     */
    protected void tick() {
    }
}
