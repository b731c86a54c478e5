// Stand-in for Forge: one fake player per level.
package net.minecraftforge.common.util;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerLevel;

public final class FakePlayerFactory {
    private static final Map<ServerLevel, FakePlayer> PLAYERS = new WeakHashMap<>();

    private FakePlayerFactory() {
    }

    public static synchronized FakePlayer getMinecraft(ServerLevel level) {
        return PLAYERS.computeIfAbsent(level, FakePlayer::new);
    }
}
