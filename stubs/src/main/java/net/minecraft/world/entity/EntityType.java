// Stand-in for Minecraft: an entity type with its factory and box size.
package net.minecraft.world.entity;

import java.util.function.BiFunction;

import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    private final BiFunction<EntityType<T>, Level, T> factory;
    private final String id;
    final float width;
    final float height;

    public EntityType(BiFunction<EntityType<T>, Level, T> factory, String id, float width, float height) {
        this.factory = factory;
        this.id = id;
        this.width = width;
        this.height = height;
    }

    public T m_20615_(Level level) {
        return factory.apply(this, level);
    }

    @Override
    public String toString() {
        return id;
    }
}
