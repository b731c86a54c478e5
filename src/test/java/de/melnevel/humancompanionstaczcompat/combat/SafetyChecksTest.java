/*
 * Checks SafetyChecks' rules on valid enemies, friends on the firing line and explosive shots,
 * from one companion at the origin owned by the world's fake player.
 */
package de.melnevel.humancompanionstaczcompat.combat;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.justinwon777.humancompanions.entity.Archer;

import de.melnevel.humancompanionstaczcompat.TestWorld;

import net.minecraft.world.entity.monster.Zombie;
import net.minecraftforge.common.util.FakePlayer;

import org.junit.jupiter.api.Test;

class SafetyChecksTest {
    private final TestWorld world = new TestWorld();
    private final Archer companion = world.companion(0, 0);

    @Test
    void playersCompanionsItselfAndDeadTargetsAreNeverEnemies() {
        Zombie zombie = world.zombie(5, 0, 20);
        // stranger comes from a second TestWorld, so its owner is that world's fake player, yet it
        // is placed in this level and is still not an enemy.
        Archer stranger = new TestWorld().companion(world.level, 3, 0);
        assertTrue(SafetyChecks.isValidEnemy(companion, zombie));
        assertFalse(SafetyChecks.isValidEnemy(companion, world.owner));
        assertFalse(SafetyChecks.isValidEnemy(companion, new FakePlayer(world.level)));
        assertFalse(SafetyChecks.isValidEnemy(companion, stranger));
        assertFalse(SafetyChecks.isValidEnemy(companion, companion));
        // Setting the same zombie's health to 0 with m_21153_ makes it invalid.
        zombie.m_21153_(0);
        assertFalse(SafetyChecks.isValidEnemy(companion, zombie));
    }

    @Test
    void friendOnTheLineBlocksButAFriendBesideItOrAHostileDoNot() {
        Zombie target = world.zombie(12, 0, 20);
        world.zombie(6, 0, 20);
        // The friend stands half a block off the line from the origin to the target at x 12,
        // inside the 0.8 width, so the shot is refused. Moved to z 1 it no longer blocks, and the
        // zombie at x 6 on the line never blocks.
        Archer friend = world.companion(6, 0.5);
        assertFalse(SafetyChecks.clearFriendlyLine(companion, target, 0.8));
        friend.m_7678_(6, 0, 1, 0, 0);
        assertTrue(SafetyChecks.clearFriendlyLine(companion, target, 0.8));
    }

    @Test
    void explosiveShotIsRefusedInsideMinimumRangeOrWithTheCompanionOrAFriendNearTheTarget() {
        Zombie target = world.zombie(20, 0, 20);
        // The target is 20 blocks away, so a minimum range of 10 passes and 25 fails. A target 4
        // blocks away is refused even with a minimum range of 0, and a companion placed 4 blocks
        // beyond the target also refuses the shot.
        assertTrue(SafetyChecks.explosiveShotIsSafe(companion, target, 3.0F, 10.0));
        assertFalse(SafetyChecks.explosiveShotIsSafe(companion, target, 3.0F, 25.0));
        assertFalse(SafetyChecks.explosiveShotIsSafe(companion, world.zombie(4, 0, 20), 3.0F, 0.0));
        world.companion(24, 0);
        assertFalse(SafetyChecks.explosiveShotIsSafe(companion, target, 3.0F, 10.0));
    }
}
