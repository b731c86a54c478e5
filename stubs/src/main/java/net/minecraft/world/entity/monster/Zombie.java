// Stand-in for Minecraft: a zombie.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Zombie extends Monster {
    private static final EntityType<Zombie> TYPE =
            new EntityType<>((type, level) -> new Zombie(level), "minecraft:zombie", 0.6F, 1.95F);

    public Zombie(Level level) {
        super(TYPE, level);
    }
}
