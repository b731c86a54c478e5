// Stand-in for Minecraft: a mob with an owner that can be told to sit.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class TamableAnimal extends Mob {
    private LivingEntity owner;
    private boolean orderedToSit;

    public TamableAnimal(EntityType<?> type, Level level) {
        super(type, level);
    }

    public void m_21828_(Player player) {
        owner = player;
    }

    public boolean m_21824_() {
        return owner != null;
    }

    /**
     * Returns the held entity; the game looks the owner up by UUID.
     */
    public LivingEntity m_269323_() {
        return owner;
    }

    public UUID m_21805_() {
        return owner == null ? null : owner.uuid();
    }

    public boolean m_21827_() {
        return orderedToSit;
    }

    public void m_21839_(boolean orderedToSit) {
        this.orderedToSit = orderedToSit;
    }
}
