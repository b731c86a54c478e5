/*
 * Target and fire-line filters for the combat goal. isValidEnemy screens targets,
 * clearFriendlyLine blocks shots whose eye-to-eye line passes near a friendly or a player, and
 * explosiveShotIsSafe rejects blasts that are too close to the shooter or near allies. All three
 * rely on isFriendly.
 */
package de.melnevel.humancompanionstaczcompat.combat;

import com.github.justinwon777.humancompanions.entity.AbstractHumanCompanionEntity;

import java.util.UUID;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class SafetyChecks {
    private SafetyChecks() {
    }

    /**
     * Players and other human companions are never enemies, whatever isFriendly says; the target
     * must also pass m_6084_ and the companion's m_6779_.
     */
    public static boolean isValidEnemy(AbstractHumanCompanionEntity companion, LivingEntity target) {
        return target.m_6084_()
                && target != companion
                && !(target instanceof Player)
                && !(target instanceof AbstractHumanCompanionEntity)
                && !isFriendly(companion, target)
                && companion.m_6779_(target);
    }

    public static boolean clearFriendlyLine(
            AbstractHumanCompanionEntity companion,
            LivingEntity target,
            double clearance
    ) {
        Vec3 start = companion.m_146892_();
        Vec3 end = target.m_146892_();
        // A box spanning both eye positions and grown by clearance narrows the entity query before
        // the exact distance test.
        AABB corridor = new AABB(start, end).m_82400_(clearance);
        for (LivingEntity candidate : companion.m_9236_().m_45976_(
                LivingEntity.class,
                corridor
        )) {
            // Players block the line even when not friendly; other entities block it only when
            // friendly.
            if (candidate == companion
                    || candidate == target
                    || !candidate.m_6084_()
                    || (!(candidate instanceof Player) && !isFriendly(companion, candidate))) {
                continue;
            }
            // The line is blocked when an eye point lies within clearance of the segment; with 0.8
            // that means a squared distance of 0.64 or less.
            if (CombatMath.distanceToSegmentSqr(candidate.m_146892_(), start, end)
                    <= clearance * clearance) {
                return false;
            }
        }
        return true;
    }

    public static boolean explosiveShotIsSafe(
            AbstractHumanCompanionEntity companion,
            LivingEntity target,
            float explosionRadius,
            double minimumRange
    ) {
        // For example, a radius of 3 gives 5, and any radius under 1 is treated as 1, giving 3.
        double radius = Math.max(explosionRadius, 1.0F) + 2.0D;
        // Too close to fire: with a minimum range of 10, any squared distance under 100 fails.
        if (companion.m_20280_(target) < minimumRange * minimumRange) {
            return false;
        }
        AABB danger = target.m_20191_().m_82400_(radius);
        for (LivingEntity candidate : companion.m_9236_().m_45976_(
                LivingEntity.class,
                danger
        )) {
            // The companion itself, any player or any friendly inside the grown target box makes
            // the shot unsafe.
            if (candidate != target
                    && candidate.m_6084_()
                    && (candidate == companion
                            || candidate instanceof Player
                            || isFriendly(companion, candidate))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Friendly when either side reports m_7307_ toward the other, when other is the companion's
     * m_269323_, or when both are companions with the same non-null m_21805_ UUID; a companion
     * without one shares it with nobody.
     */
    public static boolean isFriendly(AbstractHumanCompanionEntity companion, LivingEntity other) {
        if (companion.m_7307_(other) || other.m_7307_(companion)) {
            return true;
        }
        if (other == companion.m_269323_()) {
            return true;
        }
        if (other instanceof AbstractHumanCompanionEntity otherCompanion) {
            UUID owner = companion.m_21805_();
            return owner != null && owner.equals(otherCompanion.m_21805_());
        }
        return false;
    }
}
