// Stand-in for Minecraft: equipment slots; this world has only the main hand.
package net.minecraft.world.entity;

public enum EquipmentSlot {
    MAINHAND
}
