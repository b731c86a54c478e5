/*
 * Tests CompatEvents through the Forge event bus that TestWorld registers it on: goals added on
 * joining a level, the capability dropped on leaving, and cancelling TaCZ shoot and fire events.
 */
package de.melnevel.humancompanionstaczcompat.event;

import static de.melnevel.humancompanionstaczcompat.TestWorld.gun;
import static de.melnevel.humancompanionstaczcompat.TestWorld.runningCombatGoals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.justinwon777.humancompanions.entity.Archer;
import com.tacz.guns.api.event.common.GunFireEvent;
import com.tacz.guns.api.event.common.GunShootEvent;

import de.melnevel.humancompanionstaczcompat.TestWorld;
import de.melnevel.humancompanionstaczcompat.inventory.CompanionInventoryAccess;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.items.IItemHandler;

import org.junit.jupiter.api.Test;

class CompatEventsTest {
    private final TestWorld world = new TestWorld();

    @Test
    void aServerCompanionGetsOneGoalPerStayAndAClientCompanionNone() {
        Archer companion = world.companion(0, 0, gun("tacz:service_pistol", 15));
        companion.m_6710_(world.zombie(10, 0, 1000));
        // Each EntityJoinLevelEvent adds one goal. After a leave and a second join the companion
        // has two, so a repeated join is not deduplicated.
        MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(companion, world.level));
        world.tick(1);
        assertEquals(1, runningCombatGoals(companion));

        // The handler is taken before the leave event and yields nothing afterwards, so leaving
        // the level invalidates the inventory capability.
        LazyOptional<IItemHandler> handler = CompanionInventoryAccess.get(companion);
        MinecraftForge.EVENT_BUS.post(new EntityLeaveLevelEvent(companion, world.level));
        assertNull(handler.orElseGet(() -> null));
        MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(companion, world.level));
        world.tick(1);
        assertEquals(2, runningCombatGoals(companion));

        // Level(true) builds a client-side level, and a companion ticked there with a target gets
        // no goal.
        Level client = new Level(true);
        Archer onClient = world.companion(client, 0, 0, gun("tacz:service_pistol", 15));
        onClient.m_6710_(world.zombie(10, 0, 1000));
        client.tick();
        assertEquals(0, runningCombatGoals(onClient));
    }

    private static boolean cancelled(boolean fire, LivingEntity shooter, String gunId, LogicalSide side) {
        ItemStack gun = gun(gunId, 1);
        // Forge's post returns true when a handler cancelled the event.
        return MinecraftForge.EVENT_BUS.post(fire ? new GunFireEvent(shooter, gun, side) : new GunShootEvent(shooter, gun, side));
    }

    @Test
    void explosiveShootAndFireEventsOfCompanionsAreCancelledOnTheServer() {
        Archer companion = world.companion(0, 0);
        // For both event kinds, only an rpg7 shot by a companion on the SERVER side is cancelled.
        // The client side, the fake-player owner as shooter and a service pistol all pass.
        for (boolean fire : new boolean[] {false, true}) {
            assertTrue(cancelled(fire, companion, "tacz:rpg7", LogicalSide.SERVER));
            assertFalse(cancelled(fire, companion, "tacz:rpg7", LogicalSide.CLIENT));
            assertFalse(cancelled(fire, world.owner, "tacz:rpg7", LogicalSide.SERVER));
            assertFalse(cancelled(fire, companion, "tacz:service_pistol", LogicalSide.SERVER));
        }
    }
}
