// Stand-in for Minecraft: the attributes the mod reads.
package net.minecraft.world.entity.ai.attributes;

public final class Attributes {
    public static final Attribute f_22276_ = new Attribute("max_health", 20.0);
    public static final Attribute f_22281_ = new Attribute("attack_damage", 2.0);
    public static final Attribute f_22283_ = new Attribute("attack_speed", 4.0);

    private Attributes() {
    }
}
