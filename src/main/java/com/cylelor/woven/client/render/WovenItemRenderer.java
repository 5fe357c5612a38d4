package com.cylelor.woven.client.render;

import com.cylelor.woven.data.CarpetPattern;
import com.cylelor.woven.data.MosaicPattern;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Vector3f;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.world.item.ItemStack;

/**
 * Item-stack rendering for both carpet variants, via
 * {@code BlockEntityWithoutLevelRenderer} (BEWLR).
 *
 * <p>Mosaic items ({@link MosaicPattern#hasMosaic}) are drawn as their whole
 * grid, scaled to fit in the GUI, fixed and ground transforms and centered
 * elsewhere. Plain carpet items are drawn as a single flat carpet.
 */
public class WovenItemRenderer extends BlockEntityWithoutLevelRenderer {

    /**
     * This is a single shared instance; the private constructor means no other is built.
     */
    public static final WovenItemRenderer INSTANCE = new WovenItemRenderer();

    private WovenItemRenderer() {
        super(Minecraft.m_91087_().m_167982_(), Minecraft.m_91087_().m_167973_());
    }

    @Override
    public void m_108829_(ItemStack stack, ItemTransforms.TransformType transformType,
                          PoseStack poseStack, MultiBufferSource bufferSource, int light, int overlay) {
        // A mosaic takes precedence, and the plain carpet path is never reached for it.
        if (MosaicPattern.hasMosaic(stack)) {
            renderMosaic(stack, transformType, poseStack, bufferSource, light, overlay);
            return;
        }

        // The pattern may be null. In that case nothing is drawn, but the pose push and pop stay
        // balanced.
        CarpetPattern pattern = CarpetPattern.fromItemStack(stack);
        poseStack.m_85836_();

        // Third-person hands draw the carpet half a block higher.
        if (transformType == ItemTransforms.TransformType.THIRD_PERSON_RIGHT_HAND
                || transformType == ItemTransforms.TransformType.THIRD_PERSON_LEFT_HAND) {
            poseStack.m_85837_(0, 0.5, 0);
        }
        // Spin about the block center for the stored item rotation.
        applyItemRotation(stack, poseStack, 0.5f, 0.5f);

        renderCarpetPattern(pattern, poseStack, bufferSource, light, overlay);
        poseStack.m_85849_();
    }

    /**
     * Draws the mosaic grid, scaled down to one block in the GUI, fixed and
     * ground transforms and centered on the origin everywhere else.
     */
    private void renderMosaic(ItemStack stack, ItemTransforms.TransformType transformType,
                              PoseStack poseStack, MultiBufferSource bufferSource, int light, int overlay) {
        MosaicPattern mosaic = MosaicPattern.fromItemStack(stack);
        int gridWidth = mosaic.getGridWidth();
        int gridHeight = mosaic.getGridHeight();
        boolean fitGui = transformType == ItemTransforms.TransformType.GUI
                || transformType == ItemTransforms.TransformType.FIXED
                || transformType == ItemTransforms.TransformType.GROUND;
        // Scale so the longest grid axis fits into one block.
        float scale = fitGui ? 1f / Math.max(gridWidth, gridHeight) : 1f;

        poseStack.m_85836_();
        poseStack.m_85841_(scale, scale, scale);
        // Spin about the mosaic's center for the stored item rotation.
        float pivot = fitGui ? Math.max(gridWidth, gridHeight) / 2f : 0.5f;
        applyItemRotation(stack, poseStack, pivot, pivot);
        float originX;
        float originY = 0f;
        float originZ;
        if (fitGui) {
            // This centres the shorter axis inside the square. A 3×2 grid gets originX 0 and
            // originZ 0.5.
            originX = (Math.max(gridWidth, gridHeight) - gridWidth) / 2f;
            originZ = (Math.max(gridWidth, gridHeight) - gridHeight) / 2f;
        } else {
            // This centres the grid on 0.5, where a single carpet's centre lies. A width of 3
            // gives -1, so cells span -1 to 2.
            originX = -gridWidth / 2f + 0.5f;
            originZ = -gridHeight / 2f + 0.5f;
            if (transformType == ItemTransforms.TransformType.THIRD_PERSON_RIGHT_HAND
                    || transformType == ItemTransforms.TransformType.THIRD_PERSON_LEFT_HAND) {
                // This matches the half-block lift plain carpets get in third-person hands; the
                // scale is 1 here, so the offsets agree.
                originY = 0.5f;
            }
        }
        poseStack.m_85837_(originX, originY, originZ);

        for (int z = 0; z < gridHeight; z++) {
            for (int x = 0; x < gridWidth; x++) {
                CarpetPattern patch = mosaic.getCell(x, z);
                // Empty slots leave a gap rather than shifting later cells.
                if (patch == null) continue;
                // Each cell occupies one unit. Scoping the offset per cell keeps the translations
                // from accumulating.
                poseStack.m_85836_();
                poseStack.m_85837_(x, 0, z);
                renderCarpetPattern(patch, poseStack, bufferSource, light, overlay);
                poseStack.m_85849_();
            }
        }

        poseStack.m_85849_();
    }

    /** Draws one flat carpet at the current pose; does nothing for a null pattern. */
    private static void renderCarpetPattern(CarpetPattern pattern, PoseStack poseStack,
                                            MultiBufferSource bufferSource, int light, int overlay) {
        if (pattern == null) return;
        CarpetRenderUtil.renderFlat(pattern, poseStack, bufferSource, light, overlay, 0f);
    }

    /**
     * Applies the stack's stored quarter-turn rotation about
     * {@code (pivotX, pivotZ)}. No-op for 0.
     */
    private static void applyItemRotation(ItemStack stack, PoseStack poseStack, float pivotX, float pivotZ) {
        if (!stack.m_41782_()) return;
        // The mask keeps the value within 0..3, so 5 becomes 1 and -1 becomes 3.
        int quarterTurns = stack.m_41783_().m_128445_("WovenRotation") & 0x3;
        if (quarterTurns == 0) return;
        // Translating to the pivot and back makes the turn happen about the pivot instead of the
        // origin.
        poseStack.m_85837_(pivotX, 0, pivotZ);
        poseStack.m_85845_(Vector3f.f_122225_.m_122240_(-90f * quarterTurns));
        poseStack.m_85837_(-pivotX, 0, -pivotZ);
    }
}
