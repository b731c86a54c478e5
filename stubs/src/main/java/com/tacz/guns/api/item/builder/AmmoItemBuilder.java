// Stand-in for TaCZ: builds an ammo stack; its ammo id lives in the stack's tag.
package com.tacz.guns.api.item.builder;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class AmmoItemBuilder {
    private static final Item AMMO = new Item();
    private static final String AMMO_ID = "AmmoId";
    private ResourceLocation id;
    private int count = 1;

    private AmmoItemBuilder() {
    }

    public static AmmoItemBuilder create() {
        return new AmmoItemBuilder();
    }

    public static boolean isAmmo(ItemStack stack, ResourceLocation ammoId) {
        return !stack.m_41619_() && stack.m_41720_() == AMMO && ammoId.equals(stack.tag.get(AMMO_ID));
    }

    public AmmoItemBuilder setId(ResourceLocation id) {
        this.id = id;
        return this;
    }

    public AmmoItemBuilder setCount(int count) {
        this.count = count;
        return this;
    }

    public ItemStack build() {
        ItemStack ammo = new ItemStack(AMMO, count);
        ammo.tag.put(AMMO_ID, id);
        return ammo;
    }
}
