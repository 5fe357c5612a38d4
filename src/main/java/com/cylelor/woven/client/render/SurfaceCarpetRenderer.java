/*
 * Draws a surface carpet entity as one flat carpet. The entity's pattern is turned by its stored
 * rotation through CarpetRenderUtil.rotated, then drawn by CarpetRenderUtil.renderFlat inside a
 * pose block shifted half a block on X and Z. The base EntityRenderer render runs after that.
 */
package com.cylelor.woven.client.render;

import com.cylelor.woven.entity.SurfaceCarpetEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.InventoryMenu;

public class SurfaceCarpetRenderer extends EntityRenderer<SurfaceCarpetEntity> {

    public SurfaceCarpetRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 0.0f;
    }

    @Override
    public void m_7392_(SurfaceCarpetEntity entity, float entityYaw, float partialTick,
                         PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        poseStack.m_85836_();
        // Center the one-block carpet on the entity position.
        poseStack.m_85837_(-0.5, 0, -0.5);
        // With the half-block shift, a one-block carpet laid over 0..1 on X and Z lands on
        // -0.5..0.5 around the entity; the trailing 0f is the contact elevation.
        CarpetRenderUtil.renderFlat(
                CarpetRenderUtil.rotated(entity.getPattern(), entity.getRotation()),
                poseStack, bufferSource, packedLight, OverlayTexture.f_118083_, 0f);
        poseStack.m_85849_();

        // This runs after the carpet's offset pose block is closed, so the base renderer sees the
        // entity's own pose.
        super.m_7392_(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(SurfaceCarpetEntity entity) {
        // Reports the same atlas location that FlatCarpetMesh uses for its render type and wool
        // sprites.
        return InventoryMenu.f_39692_;
    }
}
