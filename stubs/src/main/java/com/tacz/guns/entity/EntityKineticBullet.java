// Stand-in for TaCZ: a bullet that flies straight and hurts the first living entity in its path.
package com.tacz.guns.entity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class EntityKineticBullet extends Projectile {
    private static final EntityType<EntityKineticBullet> TYPE = new EntityType<>(null, "tacz:bullet", 0.1F, 0.1F);
    private static final double SPEED = 4.0;
    private static final int LIFETIME_TICKS = 40;
    private final ResourceLocation gunId;
    private final float damage;
    private final Vec3 velocity;
    private int age;

    /** Starts at the shooter's eyes, flying along pitch and yaw in degrees. */
    public EntityKineticBullet(LivingEntity shooter, ResourceLocation gunId, float damage, float pitch, float yaw) {
        super(TYPE, shooter.m_9236_(), shooter);
        this.gunId = gunId;
        this.damage = damage;
        double pitchRadians = Math.toRadians(pitch);
        double yawRadians = Math.toRadians(yaw);
        velocity = new Vec3(-Math.sin(yawRadians) * Math.cos(pitchRadians), -Math.sin(pitchRadians),
                Math.cos(yawRadians) * Math.cos(pitchRadians)).m_82490_(SPEED);
        setPos(shooter.m_146892_());
    }

    public ResourceLocation getGunId() {
        return gunId;
    }

    /**
     * Only living entities on each step's segment are tested, so blocks never stop the bullet and
     * no gravity bends its path, unlike TaCZ bullets, which drop and hit blocks.
     */
    @Override
    protected void tick() {
        Vec3 from = m_20182_();
        Vec3 to = from.m_82549_(velocity);
        LivingEntity hit = null;
        double nearest = Double.MAX_VALUE;
        for (LivingEntity candidate : m_9236_().m_45976_(LivingEntity.class, new AABB(from, to))) {
            double fraction = candidate.m_20191_().clip(from, to);
            if (candidate != m_19749_() && fraction >= 0.0 && fraction < nearest) {
                hit = candidate;
                nearest = fraction;
            }
        }
        if (hit != null) {
            hit.hurt(damage);
            m_146870_();
            return;
        }
        setPos(to);
        if (++age >= LIFETIME_TICKS) {
            m_146870_();
        }
    }
}
