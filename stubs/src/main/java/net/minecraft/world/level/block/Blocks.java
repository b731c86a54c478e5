// Stand-in for Minecraft: the blocks the mod places.
package net.minecraft.world.level.block;

public final class Blocks {
    public static final Block f_50016_ = new Block();
    public static final Block f_50069_ = new Block();

    private Blocks() {
    }
}
