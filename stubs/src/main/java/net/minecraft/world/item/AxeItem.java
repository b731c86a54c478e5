// Stand-in for Minecraft: an axe.
package net.minecraft.world.item;

public class AxeItem extends TieredItem {
    public AxeItem(double attackDamage, double attackSpeed) {
        super(attackDamage, attackSpeed);
    }
}
