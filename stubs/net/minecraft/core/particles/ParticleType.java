// Stand-in for Minecraft 1.19.2's net.minecraft.core.particles.ParticleType (type only).
package net.minecraft.core.particles;

public class ParticleType<T extends ParticleOptions> {
}
