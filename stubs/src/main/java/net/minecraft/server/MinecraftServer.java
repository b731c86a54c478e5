// Stand-in for Minecraft: a server with one level, ticking until halted.
package net.minecraft.server;

import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class MinecraftServer {
    private final ServerLevel overworld = new ServerLevel();
    private volatile boolean running = true;

    public ServerLevel m_129783_() {
        return overworld;
    }

    public void m_7570_(boolean waitForShutdown) {
        running = false;
    }

    /** The tick loop; an exception from a listener ends it, as it crashes a real server. */
    public void run() {
        while (running) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
            overworld.tick();
            MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
        }
    }
}
