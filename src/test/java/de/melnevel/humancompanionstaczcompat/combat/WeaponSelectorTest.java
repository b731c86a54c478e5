/*
 * Checks the order in which WeaponSelector.choose ranks a companion's inventory against a zombie
 * 18 blocks away. chosenSlot turns the choice into its slot, or -1 when nothing is chosen.
 */
package de.melnevel.humancompanionstaczcompat.combat;

import static de.melnevel.humancompanionstaczcompat.TestWorld.gun;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.justinwon777.humancompanions.entity.Archer;
import com.tacz.guns.api.item.builder.AmmoItemBuilder;

import de.melnevel.humancompanionstaczcompat.TestWorld;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;

import org.junit.jupiter.api.Test;

class WeaponSelectorTest {
    private final TestWorld world = new TestWorld();

    private static int chosenSlot(Archer companion, Zombie target, int currentSlot) {
        return WeaponSelector.choose(companion, target, currentSlot).map(WeaponChoice::inventorySlot).orElse(-1);
    }

    @Test
    void loadedGunBeatsReloadableGunWhichBeatsMeleeAndUnusableGunsAreNeverChosen() {
        ItemStack ammo = AmmoItemBuilder.create().setId(ResourceLocation.m_135820_("tacz:762x39")).setCount(30).build();
        // Slot 5 holds tacz:762x39, the battle rifle's ammo in TimelessAPI. The loaded pistol in
        // slot 6 wins first, then the empty rifle that the ammo can reload, then the sword. Once
        // these are cleared nothing is left: the rpg7, the empty pistol and the unknown gun are
        // never chosen here.
        Archer companion = world.companion(0, 0, gun("tacz:rpg7", 1), gun("tacz:service_pistol", 0),
                gun("tacz:unknown", 5), new ItemStack(new SwordItem(50, -2.4), 1), gun("tacz:battle_rifle", 0),
                ammo, gun("tacz:service_pistol", 5));
        Zombie target = world.zombie(18, 0, 20);

        assertEquals(6, chosenSlot(companion, target, -1));
        companion.inventory.m_6836_(6, ItemStack.f_41583_);
        assertEquals(4, chosenSlot(companion, target, -1));
        companion.inventory.m_6836_(5, ItemStack.f_41583_);
        assertEquals(3, chosenSlot(companion, target, -1));
        companion.inventory.m_6836_(3, ItemStack.f_41583_);
        assertTrue(WeaponSelector.choose(companion, target, -1).isEmpty());
    }

    @Test
    void rangePenaltyIsOutweighedByTheHeldSlotAndTheEarliestSlotWinsATie() {
        Archer companion = world.companion(0, 0, gun("tacz:service_pistol", 5), gun("tacz:service_pistol", 5),
                gun("tacz:battle_rifle", 5));
        Zombie target = world.zombie(18, 0, 20);

        // With all three loaded, the rifle in slot 2 wins when nothing is held, and holding slot 1
        // keeps slot 1. Without the rifle, the two equal pistols tie and slot 0 wins.
        assertEquals(2, chosenSlot(companion, target, -1));
        assertEquals(1, chosenSlot(companion, target, 1));
        companion.inventory.m_6836_(2, ItemStack.f_41583_);
        assertEquals(0, chosenSlot(companion, target, -1));
    }
}
