// Stand-in for Minecraft 1.19.2's net.minecraft.client.renderer.RenderBuffers (only what the woven mod uses).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;

public class RenderBuffers {
    private final MultiBufferSource.BufferSource bufferSource = MultiBufferSource.m_109898_(new BufferBuilder(256));

    /** bufferSource: the shared recording buffer source */
    public MultiBufferSource.BufferSource m_110104_() {
        return bufferSource;
    }
}
