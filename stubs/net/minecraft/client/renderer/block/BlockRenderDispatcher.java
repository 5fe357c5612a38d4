// Stand-in for Minecraft 1.19.2's net.minecraft.client.renderer.block.BlockRenderDispatcher (only what the woven mod uses).
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.level.block.state.BlockState;

/** Block models are not modelled: each block drawn is recorded in {@link #rendered}. */
public class BlockRenderDispatcher {
    /** Host record: one renderSingleBlock call. */
    public record SingleBlock(BlockState state) {
    }

    /** Host field: every block drawn, in order. Tests read and clear it. */
    public final List<SingleBlock> rendered = new ArrayList<>();

    /** renderSingleBlock */
    public void m_110912_(BlockState state, PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
        rendered.add(new SingleBlock(state));
    }
}
