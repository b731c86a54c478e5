// Stand-in for Forge: a player with no client.
package net.minecraftforge.common.util;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;

public class FakePlayer extends Player {
    private static final EntityType<FakePlayer> TYPE = new EntityType<>(null, "minecraft:player", 0.6F, 1.8F);

    /**
     * No GameProfile, unlike Forge's constructor.
     */
    public FakePlayer(ServerLevel level) {
        super(TYPE, level);
    }
}
