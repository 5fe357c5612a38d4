// Stand-in for Minecraft 1.19.2's net.minecraft.core.particles.ParticleTypes (only what the woven mod uses).
package net.minecraft.core.particles;

public class ParticleTypes {
    /** BLOCK. */
    public static final ParticleType<BlockParticleOption> f_123794_ = new ParticleType<>();

    private ParticleTypes() {
    }
}
