// Stand-in for Minecraft: a sword.
package net.minecraft.world.item;

public class SwordItem extends TieredItem {
    public SwordItem(double attackDamage, double attackSpeed) {
        super(attackDamage, attackSpeed);
    }
}
