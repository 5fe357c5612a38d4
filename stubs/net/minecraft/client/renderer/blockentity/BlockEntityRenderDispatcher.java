// Stand-in for Minecraft 1.19.2's net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher (only what the woven mod uses).
package net.minecraft.client.renderer.blockentity;

/** Dispatches block entities to their renderers (not modelled; tests call the renderers). */
public class BlockEntityRenderDispatcher {
}
