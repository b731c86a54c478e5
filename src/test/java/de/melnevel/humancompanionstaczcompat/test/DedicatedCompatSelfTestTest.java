/*
 * Runs DedicatedCompatSelfTest.serverStarted with system properties that turn the self-test on and
 * set a filter matching no scenario. It expects an IllegalArgumentException naming the filter.
 */
package de.melnevel.humancompanionstaczcompat.test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.event.server.ServerStartedEvent;

import org.junit.jupiter.api.Test;

class DedicatedCompatSelfTestTest {
    @Test
    void filterMatchingNothingThrowsAndLeavesNoChunkForced() {
        // m_8602_ adds 1 for force true and subtracts 1 for false, so 0 at the end means every
        // chunk forced was released again, or none was forced.
        int[] forced = {0};
        ServerLevel level = new ServerLevel() {
            @Override
            public boolean m_8602_(int chunkX, int chunkZ, boolean force) {
                forced[0] += force ? 1 : -1;
                return true;
            }
        };
        MinecraftServer server = new MinecraftServer() {
            @Override
            public ServerLevel m_129783_() {
                return level;
            }
        };
        System.setProperty("humancompanions_tacz_compat.selfTest", "true");
        System.setProperty("humancompanions_tacz_compat.selfTestFilter", "nomatch");
        try {
            assertEquals("No self-test scenario matches: nomatch", assertThrows(IllegalArgumentException.class,
                    () -> DedicatedCompatSelfTest.serverStarted(new ServerStartedEvent(server))).getMessage());
            assertEquals(0, forced[0]);
        } finally {
            System.clearProperty("humancompanions_tacz_compat.selfTest");
            System.clearProperty("humancompanions_tacz_compat.selfTestFilter");
        }
    }
}
