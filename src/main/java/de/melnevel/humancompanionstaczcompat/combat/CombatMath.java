package de.melnevel.humancompanionstaczcompat.combat;

import net.minecraft.world.phys.Vec3;

public final class CombatMath {
    private CombatMath() {
    }

    /**
     * Ticks between melee attacks for a speed in attacks per second: 20 / speed rounded up, at least
     * 1. A speed of 0 or less gives 20, the same default as the LrTactical bridge.
     */
    public static int attackCooldownTicks(double attackSpeed) {
        if (attackSpeed <= 0.0D) {
            return 20;
        }
        return Math.max(1, (int) Math.ceil(20.0D / attackSpeed));
    }

    /**
     * Squared distance from point to the nearest point of the segment. A segment without length
     * measures to its start.
     */
    public static double distanceToSegmentSqr(Vec3 point, Vec3 start, Vec3 end) {
        Vec3 segment = end.m_82546_(start);
        double lengthSqr = segment.m_82556_();
        if (lengthSqr == 0.0D) {
            return point.m_82546_(start).m_82556_();
        }
        Vec3 fromStart = point.m_82546_(start);
        double along = (fromStart.f_82479_ * segment.f_82479_
                + fromStart.f_82480_ * segment.f_82480_
                + fromStart.f_82481_ * segment.f_82481_) / lengthSqr;
        double clamped = Math.max(0.0D, Math.min(1.0D, along));
        return point.m_82546_(start.m_82549_(segment.m_82490_(clamped))).m_82556_();
    }
}
