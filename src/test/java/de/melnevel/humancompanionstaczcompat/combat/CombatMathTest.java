/*
 * Checks CombatMath's cooldown and segment-distance helpers against hand-worked values.
 */
package de.melnevel.humancompanionstaczcompat.combat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class CombatMathTest {
    @Test
    void cooldownRoundsUpAndFallsBackToTwentyForNonPositiveSpeed() {
        // 20 / 1.5 = 13.3 rounds up to 14, 20 / 4 is exactly 5, and 20 / 100 = 0.2 rounds up to
        // the one-tick floor.
        assertEquals(14, CombatMath.attackCooldownTicks(1.5));
        assertEquals(5, CombatMath.attackCooldownTicks(4.0));
        assertEquals(1, CombatMath.attackCooldownTicks(100.0));
        assertEquals(20, CombatMath.attackCooldownTicks(0.0));
        assertEquals(20, CombatMath.attackCooldownTicks(-1.0));
    }

    @Test
    void segmentDistanceMeasuresToTheNearestPointOfTheSegment() {
        Vec3 start = new Vec3(0, 0, 0);
        Vec3 end = new Vec3(4, 0, 0);
        // For the segment from the origin to (4,0,0), the point (2,2,0) projects inside it and
        // gives 2 squared, 4. The point (7,0,0) clamps to the end and gives 9, (-1,1,0) clamps to
        // the start and gives 1 + 1 = 2, and a zero-length segment measures to its start.
        assertEquals(4.0, CombatMath.distanceToSegmentSqr(new Vec3(2, 2, 0), start, end), 1.0E-9);
        assertEquals(9.0, CombatMath.distanceToSegmentSqr(new Vec3(7, 0, 0), start, end), 1.0E-9);
        assertEquals(2.0, CombatMath.distanceToSegmentSqr(new Vec3(-1, 1, 0), start, end), 1.0E-9);
        assertEquals(9.0, CombatMath.distanceToSegmentSqr(new Vec3(0, 3, 0), start, start), 1.0E-9);
    }
}
