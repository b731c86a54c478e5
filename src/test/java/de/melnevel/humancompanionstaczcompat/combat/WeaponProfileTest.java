/*
 * Checks WeaponProfile.fromType for each gun type string, including an upper-case type and null.
 */
package de.melnevel.humancompanionstaczcompat.combat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class WeaponProfileTest {
    @Test
    void typesMapToRangesWithExplosivesKeepingTheirBlastDistance() {
        // Explosive types keep a first value above their blast distance: 3.0 gives 10, 7.0 gives
        // 12 and 15.0 gives 20. RPG and grenade_launcher come out explosive even when false is
        // passed, and "RPG" in upper case is still matched.
        assertEquals(new WeaponProfile(10, 24, 48, true), WeaponProfile.fromType("rifle", true, 3.0F));
        assertEquals(new WeaponProfile(12, 24, 48, true), WeaponProfile.fromType("RPG", false, 7.0F));
        assertEquals(new WeaponProfile(20, 28, 48, true), WeaponProfile.fromType("grenade_launcher", false, 15.0F));
        assertEquals(new WeaponProfile(12, 28, 48, false), WeaponProfile.fromType("sniper", false, 0.0F));
        assertEquals(new WeaponProfile(4, 8, 16, false), WeaponProfile.fromType("shotgun", false, 0.0F));
        assertEquals(new WeaponProfile(5, 12, 24, false), WeaponProfile.fromType("machine_pistol", false, 0.0F));
        assertEquals(new WeaponProfile(5, 13, 26, false), WeaponProfile.fromType("smg", false, 0.0F));
        assertEquals(new WeaponProfile(8, 20, 38, false), WeaponProfile.fromType("lmg", false, 0.0F));
        // A null type falls back to (7, 18, 36, false).
        assertEquals(new WeaponProfile(7, 18, 36, false), WeaponProfile.fromType(null, false, 0.0F));
    }
}
