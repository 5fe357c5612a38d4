// Stand-in for Minecraft 1.19.2's net.minecraft.world.level.LevelReader (only what the woven mod uses).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public interface LevelReader extends BlockAndTintGetter {
    /** hasChunkAt: "is loaded". */
    default boolean m_46805_(BlockPos pos) {
        return true;
    }
}
