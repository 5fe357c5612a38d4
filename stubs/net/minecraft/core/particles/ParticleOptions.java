// Stand-in for Minecraft 1.19.2's net.minecraft.core.particles.ParticleOptions (type only).
package net.minecraft.core.particles;

public interface ParticleOptions {
}
