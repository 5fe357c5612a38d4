// Stand-in for Minecraft 1.19.2's net.minecraft.world.level.LevelAccessor (only what the woven mod uses).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.material.Fluid;

public interface LevelAccessor extends LevelReader {
    /** scheduleTick for a fluid. */
    void m_186469_(BlockPos pos, Fluid fluid, int delay);
}
