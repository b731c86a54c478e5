/*
 * Builds a server level for tests, with CompatEvents on the Forge bus and a fake player that owns
 * each companion at creation. Tests make companions and zombies through the factory methods, which
 * place them and add them to a level. They then advance time with tick or tickUntil, each of which
 * calls level.tick() once per step. The static helpers count a companion's running TaczCombatGoal
 * instances and build gun stacks set to the first fire mode that TimelessAPI lists for the id.
 */
package de.melnevel.humancompanionstaczcompat;

import com.github.justinwon777.humancompanions.core.EntityInit;
import com.github.justinwon777.humancompanions.entity.Archer;
import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.item.builder.GunItemBuilder;

import de.melnevel.humancompanionstaczcompat.ai.TaczCombatGoal;
import de.melnevel.humancompanionstaczcompat.event.CompatEvents;
import de.melnevel.humancompanionstaczcompat.inventory.CompanionInventoryAccess;

import java.util.function.BooleanSupplier;

import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.common.util.FakePlayerFactory;
import net.minecraftforge.common.util.LazyOptional;

/** A stand-in server level with the mod's events registered on the bus, as the host does. */
public final class TestWorld {
    static {
        // A static initializer runs once when the class loads, so every TestWorld a test creates
        // shares this one registration.
        MinecraftForge.EVENT_BUS.register(CompatEvents.class);
    }

    public final ServerLevel level = new ServerLevel();
    public final FakePlayer owner = FakePlayerFactory.getMinecraft(level);

    /**
     * A companion owned by the fake player, at x and z, holding the items from slot 0
     * on. Its item-handler capability is the one the mixin adds on the server.
     */
    public Archer companion(Level in, double x, double z, ItemStack... items) {
        // The anonymous subclass answers ITEM_HANDLER requests with
        // CompanionInventoryAccess.get(this) and passes every other capability to the superclass.
        Archer companion = new Archer(EntityInit.Archer.get(), in) {
            @Override
            public <T> LazyOptional<T> getCapability(Capability<T> capability, Direction side) {
                return capability == ForgeCapabilities.ITEM_HANDLER
                        ? CompanionInventoryAccess.get(this).cast() : super.getCapability(capability, side);
            }
        };
        companion.m_7678_(x, 0, z, 0, 0);
        companion.m_21828_(owner);
        // Item i goes into slot i, so a test picks slot numbers by argument order; with no items
        // the inventory is left as built.
        for (int slot = 0; slot < items.length; slot++) {
            companion.inventory.m_6836_(slot, items[slot]);
        }
        // The companion joins the level passed in, which may be a client Level rather than this
        // world's server level, as CompatEventsTest uses.
        in.m_7967_(companion);
        return companion;
    }

    public Archer companion(double x, double z, ItemStack... items) {
        return companion(level, x, z, items);
    }

    public Zombie zombie(double x, double z, double health) {
        Zombie zombie = new Zombie(level);
        zombie.m_7678_(x, 0, z, 0, 0);
        zombie.m_21557_(true);
        zombie.m_21051_(Attributes.f_22276_).m_22100_(health);
        zombie.m_21153_((float) health);
        level.m_7967_(zombie);
        return zombie;
    }

    public void tick(int ticks) {
        for (int tick = 0; tick < ticks; tick++) {
            level.tick();
        }
    }

    /** Ticks until done holds, for at most limit ticks. */
    public void tickUntil(BooleanSupplier done, int limit) {
        // The condition is checked before each tick, so a condition that already holds means no
        // tick at all; running out of limit ends the loop silently, so the caller's assertions
        // must catch a timeout.
        for (int tick = 0; tick < limit && !done.getAsBoolean(); tick++) {
            level.tick();
        }
    }

    public static long runningCombatGoals(Archer companion) {
        // Counts the entries of f_21345_.m_25386_() whose m_26015_() is a TaczCombatGoal, so two
        // goals added to one companion count as 2.
        return companion.f_21345_.m_25386_().filter(goal -> goal.m_26015_() instanceof TaczCombatGoal).count();
    }

    public static ItemStack gun(String id, int rounds) {
        ResourceLocation gunId = ResourceLocation.m_135820_(id);
        // When TimelessAPI has no index for the id, the fire mode is set to null instead of
        // failing, which lets tests build stacks for ids such as tacz:unknown.
        return GunItemBuilder.create().setId(gunId).setAmmoCount(rounds)
                .setFireMode(TimelessAPI.getCommonGunIndex(gunId)
                        .map(index -> index.getGunData().getFireModeSet().get(0)).orElse(null))
                .build();
    }
}
