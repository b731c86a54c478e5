// Stand-in for LR Tactical: serves the melee indexes of a small built-in table.
package me.xjqsh.lrtactical.api;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import me.xjqsh.lrtactical.api.melee.MeleeAction;
import me.xjqsh.lrtactical.api.melee.MeleeData;
import me.xjqsh.lrtactical.api.melee.MeleeIndex;
import me.xjqsh.lrtactical.item.MeleeWeaponItem;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public final class LrTacticalAPI {
    private static final List<MeleeIndex> MELEE = List.of(
            new MeleeIndex(ResourceLocation.m_135820_("lrtactical:fire_axe"), new MeleeData(9.0F,
                    new MeleeData.Attacks(Map.of(MeleeAction.LEFT,
                            new MeleeData.AttackInfo(16, new MeleeData.Hitbox(3.0)))))));

    private LrTacticalAPI() {
    }

    public static Optional<MeleeIndex> getMeleeIndex(ItemStack stack) {
        return stack.m_41720_() instanceof MeleeWeaponItem item ? Optional.of(item.index()) : Optional.empty();
    }

    public static Collection<MeleeIndex> getMeleeIndexes() {
        return MELEE;
    }
}
