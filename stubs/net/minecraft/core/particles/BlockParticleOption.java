// Stand-in for Minecraft 1.19.2's net.minecraft.core.particles.BlockParticleOption (only what the woven mod uses).
package net.minecraft.core.particles;

import net.minecraft.world.level.block.state.BlockState;

public class BlockParticleOption implements ParticleOptions {
    public BlockParticleOption(ParticleType<BlockParticleOption> type, BlockState state) {
    }
}
