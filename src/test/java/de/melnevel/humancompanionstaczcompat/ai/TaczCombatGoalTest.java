/*
 * Drives TaczCombatGoal through a TestWorld: each test places companions holding a gun or a sword,
 * gives them zombie targets, ticks the level, then checks goal counts, distances, rounds left or
 * target health. The zombies get large health so that a target outlives the run.
 */
package de.melnevel.humancompanionstaczcompat.ai;

import static de.melnevel.humancompanionstaczcompat.TestWorld.gun;
import static de.melnevel.humancompanionstaczcompat.TestWorld.runningCombatGoals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.justinwon777.humancompanions.entity.Archer;
import com.tacz.guns.api.item.IGun;
import com.tacz.guns.api.item.gun.FireMode;

import de.melnevel.humancompanionstaczcompat.TestWorld;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

class TaczCombatGoalTest {
    private final TestWorld world = new TestWorld();

    private static int rounds(ItemStack gun) {
        return ((IGun) gun.m_41720_()).getCurrentAmmoCount(gun);
    }

    @Test
    void runsOnlyForATameStandingCompanionWithAValidTarget() {
        Archer companion = world.companion(0, 0, gun("tacz:service_pistol", 5));
        world.tick(1);
        assertEquals(0, runningCombatGoals(companion));
        companion.m_6710_(world.owner);
        world.tick(1);
        assertEquals(0, runningCombatGoals(companion));
        companion.m_6710_(world.zombie(10, 0, 100));
        companion.m_21839_(true);
        world.tick(1);
        assertEquals(0, runningCombatGoals(companion));
        companion.m_21839_(false);
        world.tick(1);
        assertEquals(1, runningCombatGoals(companion));

        // This second companion has the same zombie as its target, but m_21828_(null) clears its
        // owner, so it gets no goal.
        Archer untamed = world.companion(0, 0, gun("tacz:service_pistol", 5));
        untamed.m_21828_(null);
        untamed.m_6710_(companion.m_5448_());
        world.tick(1);
        assertEquals(0, runningCombatGoals(untamed));
    }

    @Test
    void gunApproachesRetreatsOrHoldsByRangeAndSwitchesBurstToSemi() {
        Archer far = world.companion(0, 0, gun("tacz:service_pistol", 5));
        far.m_6710_(world.zombie(30, 0, 1000));
        Archer near = world.companion(0, 10, gun("tacz:service_pistol", 5));
        near.m_6710_(world.zombie(2, 10, 1000));
        ItemStack burst = gun("daffas_arsenal:burst_carbine", 5);
        Archer holding = world.companion(0, 20, burst);
        holding.m_6710_(world.zombie(15, 20, 1000));
        world.tick(10);

        // After 10 ticks the companion that started 30 blocks away is already closer than 28.
        // After 70 more it is within 1 of 13, the one that started 2 blocks away has backed off
        // past 3.5, and the one at 15 has not moved by more than 1e-4.
        assertTrue(far.m_20270_(far.m_5448_()) < 28.0F);
        world.tick(70);
        assertEquals(13.0F, far.m_20270_(far.m_5448_()), 1.0F);
        assertTrue(near.m_20270_(near.m_5448_()) > 3.5F);
        assertEquals(15.0F, holding.m_20270_(holding.m_5448_()), 1.0E-4);
        // TimelessAPI lists BURST first for the burst carbine, so gun() builds it in BURST; the
        // goal is expected to have set it to SEMI.
        assertEquals(FireMode.SEMI, ((IGun) burst.m_41720_()).getFireMode(burst));
    }

    @Test
    void holdsFireBeyondMaximumRangeAndWithoutLineOfSight() {
        ItemStack outOfRange = gun("tacz:service_pistol", 5);
        world.companion(0, 0, outOfRange).m_6710_(world.zombie(40, 0, 100));
        ItemStack behindWall = gun("tacz:service_pistol", 5);
        world.companion(0, 10, behindWall).m_6710_(world.zombie(10, 10, 100));
        // A three-block-high column at x 5 stands between the second companion and its zombie at x
        // 10, while the first zombie is 40 blocks away.
        for (int y = 0; y < 3; y++) {
            world.level.m_46597_(new BlockPos(5, y, 10), Blocks.f_50069_.m_49966_());
        }
        world.tick(20);
        assertEquals(5, rounds(outOfRange));
        assertEquals(5, rounds(behindWall));
    }

    @Test
    void gunShotsAreAtLeastThirtyTicksApart() {
        ItemStack pistol = gun("tacz:service_pistol", 15);
        world.companion(0, 0, pistol).m_6710_(world.zombie(10, 0, 1000));
        // Ticks until the first shot drops the count below 15. Then 29 more ticks must leave 14
        // rounds and the 30th tick must bring 13, which pins the gap at exactly 30 ticks.
        world.tickUntil(() -> rounds(pistol) < 15, 100);
        world.tick(29);
        assertEquals(14, rounds(pistol));
        world.tick(1);
        assertEquals(13, rounds(pistol));
    }

    @Test
    void meleeChasesBeyondReachThenAttacksWithTheCooldownFromAttackSpeed() {
        // The asserts expect a 13-tick cooldown: attack speed 4 - 2.4 = 1.6 gives ceil(20 / 1.6) =
        // ceil(12.5) = 13 in CombatMath.attackCooldownTicks, and 12 ticks after the first hit
        // nothing changes while the 13th lands the second hit.
        Archer companion = world.companion(0, 0, new ItemStack(new SwordItem(3, -2.4), 1));
        Zombie zombie = world.zombie(6, 0, 1000);
        companion.m_6710_(zombie);
        // The zombie starts 6 blocks away, beyond the 2.5 reach that MeleeSupportTest expects for
        // this sword, so after 5 ticks the companion has closed in but not hit yet.
        world.tick(5);
        assertTrue(companion.m_20270_(zombie) < 6.0F);
        assertEquals(1000.0F, zombie.m_21223_());
        world.tickUntil(() -> zombie.m_21223_() < 1000.0F, 100);
        assertTrue(companion.m_20270_(zombie) <= 2.5F);
        assertTrue(companion.isSwinging());
        assertEquals(995.0F, zombie.m_21223_());
        world.tick(12);
        assertEquals(995.0F, zombie.m_21223_());
        world.tick(1);
        assertEquals(990.0F, zombie.m_21223_());
    }
}
