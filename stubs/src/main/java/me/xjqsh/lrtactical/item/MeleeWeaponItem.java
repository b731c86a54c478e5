// Stand-in for LR Tactical: a melee weapon item carrying its damage as a main-hand addition.
package me.xjqsh.lrtactical.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import me.xjqsh.lrtactical.api.item.IMeleeWeapon;
import me.xjqsh.lrtactical.api.melee.MeleeAction;
import me.xjqsh.lrtactical.api.melee.MeleeIndex;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class MeleeWeaponItem extends Item implements IMeleeWeapon {
    private final MeleeIndex index;

    public MeleeWeaponItem(MeleeIndex index) {
        this.index = index;
    }

    public MeleeIndex index() {
        return index;
    }

    @Override
    public int getAttackCoolDown(ItemStack stack, MeleeAction action) {
        return index.getData().getAttackInfo().getAttackInfo(action).coolDownTicks();
    }

    @Override
    public Multimap<Attribute, AttributeModifier> modifiers(EquipmentSlot slot) {
        return ImmutableMultimap.of(Attributes.f_22281_,
                new AttributeModifier(index.getData().damage(), AttributeModifier.Operation.ADDITION));
    }
}
