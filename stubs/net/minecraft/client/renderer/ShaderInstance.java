// Stand-in for Minecraft 1.19.2's net.minecraft.client.renderer.ShaderInstance (only what the woven mod uses).
package net.minecraft.client.renderer;

/** A shader program (not modelled). */
public class ShaderInstance {
}
