/*
 * Draws each carpeted face of a woven carpet block. For each of the six directions, it checks the
 * state's per-direction boolean property and the block entity's stored pattern. Every face that
 * passes both checks goes to CarpetRenderUtil.renderFace with that face's own rotation. Nothing is
 * drawn while m_58904_() is null.
 */
package com.cylelor.woven.client.render;

import com.cylelor.woven.block.WovenCarpetBlock;
import com.cylelor.woven.block.WovenCarpetBlockEntity;
import com.cylelor.woven.data.CarpetPattern;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class WovenCarpetBlockEntityRenderer implements BlockEntityRenderer<WovenCarpetBlockEntity> {

    public WovenCarpetBlockEntityRenderer(BlockEntityRendererProvider.Context ignored) {}

    @Override
    public void m_6922_(WovenCarpetBlockEntity be, float partialTick, PoseStack poseStack,
                         MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        if (be.m_58904_() == null) return;

        BlockState state = be.m_58900_();
        for (Direction face : Direction.values()) {
            BooleanProperty prop = WovenCarpetBlock.PROPERTY_BY_DIRECTION.get(face);
            // A direction is drawn only when PROPERTY_BY_DIRECTION maps it, the state carries that
            // property, and the property is true.
            if (prop == null || !state.m_61138_(prop) || !state.m_61143_(prop)) continue;

            CarpetPattern pattern = be.getPattern(face);
            // A face flagged on but holding no pattern is skipped.
            if (pattern == null) continue;

            // Each face gets its own pattern and rotation, so faces are drawn independently of one
            // another.
            CarpetRenderUtil.renderFace(be.m_58904_(), be.m_58899_(), pattern, face, be.getRotation(face),
                    poseStack, bufferSource, packedLight, packedOverlay);
        }
    }
}
