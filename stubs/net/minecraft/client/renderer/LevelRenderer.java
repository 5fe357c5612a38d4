// Stand-in for Minecraft 1.19.2's net.minecraft.client.renderer.LevelRenderer (only what the woven mod uses).
package net.minecraft.client.renderer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockAndTintGetter;

public class LevelRenderer {
    /** setBlocksDirty: the area's sections would be rebuilt (a sink here). */
    public void m_109494_(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
    }

    /** getLightColor: light is not modelled, every position is full bright (sky 15, block 15). */
    public static int m_109541_(BlockAndTintGetter level, BlockPos pos) {
        return 15728880;
    }
}
