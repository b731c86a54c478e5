/*
 * Checks that LrTacticalMeleeBridge lookups give a stack whose item is an IMeleeWeapon for a known
 * id or namespace, and an empty stack (m_41619_ true) for an unknown id or namespace.
 */
package de.melnevel.humancompanionstaczcompat.combat;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import me.xjqsh.lrtactical.api.item.IMeleeWeapon;

import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;

class LrTacticalMeleeBridgeTest {
    @Test
    void lookupsGiveTheRegisteredWeaponOrTheEmptyStack() {
        assertTrue(LrTacticalMeleeBridge.registeredMeleeWeapon(ResourceLocation.m_135820_("lrtactical:fire_axe"))
                .m_41720_() instanceof IMeleeWeapon);
        // With no namespace argument, the first registered weapon is still expected to be an
        // IMeleeWeapon.
        assertTrue(LrTacticalMeleeBridge.firstRegisteredMeleeWeapon().m_41720_() instanceof IMeleeWeapon);
        assertFalse(LrTacticalMeleeBridge.firstRegisteredMeleeWeapon("lrtactical").m_41619_());
        assertTrue(LrTacticalMeleeBridge.registeredMeleeWeapon(ResourceLocation.m_135820_("lrtactical:spoon")).m_41619_());
        assertTrue(LrTacticalMeleeBridge.firstRegisteredMeleeWeapon("unknown").m_41619_());
    }
}
