// Stand-in for LR Tactical: a registered melee weapon with its own item.
package me.xjqsh.lrtactical.api.melee;

import me.xjqsh.lrtactical.item.MeleeWeaponItem;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public final class MeleeIndex {
    private final ResourceLocation id;
    private final MeleeData data;
    private final MeleeWeaponItem item = new MeleeWeaponItem(this);

    public MeleeIndex(ResourceLocation id, MeleeData data) {
        this.id = id;
        this.data = data;
    }

    public ResourceLocation getId() {
        return id;
    }

    public MeleeData getData() {
        return data;
    }

    public ItemStack createItemStack() {
        return new ItemStack(item, 1);
    }
}
