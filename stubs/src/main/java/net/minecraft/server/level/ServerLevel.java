// Stand-in for Minecraft: the server's level.
package net.minecraft.server.level;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final Set<Long> forcedChunks = new HashSet<>();
    private long dayTime;

    public ServerLevel() {
        super(false);
    }

    public void m_8615_(long dayTime) {
        this.dayTime = dayTime;
    }

    /**
     * Only records the pair; Minecraft also loads the chunk.
     */
    public boolean m_8602_(int chunkX, int chunkZ, boolean forced) {
        long key = ((long) chunkX << 32) ^ (chunkZ & 0xFFFFFFFFL);
        return forced ? forcedChunks.add(key) : forcedChunks.remove(key);
    }
}
