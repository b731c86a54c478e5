// Stand-in for Minecraft: a level holding entities and a map of placed blocks; no chunks, no physics.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;

public class Level {
    private static final BlockPos SPAWN = new BlockPos(0, 64, 0);
    private final List<Entity> entities = new ArrayList<>();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final boolean clientSide;
    private long gameTime;

    public Level(boolean clientSide) {
        this.clientSide = clientSide;
    }

    public long m_46467_() {
        return gameTime;
    }

    public boolean m_5776_() {
        return clientSide;
    }

    /**
     * Fixed at 0, 64, 0; the game reads the level's saved spawn.
     */
    public BlockPos m_220360_() {
        return SPAWN;
    }

    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        return entities.stream()
                .filter(entity -> type.isInstance(entity) && entity.m_6084_() && entity.m_20191_().intersects(box))
                .map(type::cast)
                .toList();
    }

    /** Adds the entity unless its join event is cancelled. */
    public boolean m_7967_(Entity entity) {
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) {
            return false;
        }
        entities.add(entity);
        return true;
    }

    public void removeEntity(Entity entity) {
        if (entities.remove(entity)) {
            MinecraftForge.EVENT_BUS.post(new EntityLeaveLevelEvent(entity, this));
        }
    }

    /**
     * Always true; the game returns false when the block is left unchanged.
     */
    public boolean m_46597_(BlockPos pos, BlockState state) {
        blocks.put(pos, state);
        return true;
    }

    /** True when no placed block other than air lies on the segment. */
    public boolean clearLine(Vec3 from, Vec3 to) {
        Vec3 way = to.m_82546_(from);
        int steps = Math.max(1, (int) Math.ceil(Math.sqrt(way.m_82556_()) * 10.0));
        for (int step = 0; step <= steps; step++) {
            Vec3 point = from.m_82549_(way.m_82490_((double) step / steps));
            BlockState state = blocks.get(BlockPos.containing(point.f_82479_, point.f_82480_, point.f_82481_));
            if (state != null && state.block() != Blocks.f_50016_) {
                return false;
            }
        }
        return true;
    }

    /** One game tick: time moves on, then every entity present at its start ticks. */
    public void tick() {
        gameTime++;
        for (Entity entity : List.copyOf(entities)) {
            if (!entity.isRemoved()) {
                entity.baseTick();
            }
        }
    }
}
