/*
 * Draws a carpeted block in two passes. First it draws the wrapped original state with the
 * client's block renderer. Then, if a pattern is stored, it draws a carpet profile with
 * CarpetRenderUtil.renderProfile, shaped by that original state. The block entity's bottom flag
 * chooses the carpeted side, but stairs override it with their half.
 */
package com.cylelor.woven.client.render;

import com.cylelor.woven.block.WovenCarpetedBlockEntity;
import com.cylelor.woven.data.CarpetPattern;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Half;

/**
 * Renders the wrapped original block followed by a thin carpet layer that
 * follows its shape.
 */
public class WovenCarpetedBlockEntityRenderer implements BlockEntityRenderer<WovenCarpetedBlockEntity> {

    public WovenCarpetedBlockEntityRenderer(BlockEntityRendererProvider.Context ignored) {}

    @Override
    public void m_6922_(WovenCarpetedBlockEntity be, float partialTick, PoseStack poseStack,
                        MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        // Without a level, neither the original block nor the carpet is drawn.
        if (be.m_58904_() == null) return;

        BlockState original = be.getOriginalState();
        Minecraft.m_91087_().m_91289_().m_110912_(original, poseStack, bufferSource,
                packedLight, packedOverlay);

        CarpetPattern pattern = be.getPattern();
        // This return comes after the original block is drawn, so a block entity with no pattern
        // still shows its wrapped block.
        if (pattern == null) return;

        // Stairs decide the carpeted side from their half; other blocks use
        // the stored bottom flag.
        boolean flipped = be.isBottom();
        // The property check covers stair states without the half property. For example, a
        // top-half stair gives flipped = true whatever isBottom() returns.
        if (original.m_60734_() instanceof StairBlock && original.m_61138_(StairBlock.f_56842_)) {
            flipped = original.m_61143_(StairBlock.f_56842_) == Half.TOP;
        }

        CarpetRenderUtil.renderProfile(be.m_58904_(), be.m_58899_(), original, pattern,
                flipped, poseStack, bufferSource, packedLight, packedOverlay);
    }
}
