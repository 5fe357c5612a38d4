package com.cylelor.woven.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

/**
 * Utility for identifying whether a player is looking at a woven carpet
 * on a top-facing (UP) or bottom-facing (DOWN) surface, or at another side
 * of the block.
 */
public final class CarpetedBreakHelper {
    private CarpetedBreakHelper() {}

    /**
     * @return true if the crosshair is on a carpet surface (top or bottom),
     *         false if on the sides of a stair or slab
     */
    public static boolean isCarpetSurface(Player player, BlockPos pos, BlockState mainState,
                                           WovenCarpetedBlockEntity be) {
        // Reach is 6 blocks, and fluids do not stop the ray.
        HitResult hit = player.m_19907_(6.0, 0f, false);
        if (!(hit instanceof BlockHitResult bhr) || hit.m_6662_() != HitResult.Type.BLOCK
                || !bhr.m_82425_().equals(pos)) {
            // Not looking at this block counts as looking at the carpet.
            return true;
        }

        Direction hitSide = bhr.m_82434_();

        // For stairs: carpet only on the exposed face
        if (mainState.m_60734_() instanceof StairBlock && mainState.m_61138_(StairBlock.f_56842_)) {
            Half half = mainState.m_61143_(StairBlock.f_56842_);
            Direction carpetFace = (half == Half.TOP) ? Direction.DOWN : Direction.UP;
            return hitSide == carpetFace;
        }

        // For slabs: carpet on the bottom face when the block entity says so, otherwise on top
        if (mainState.m_60734_() instanceof SlabBlock) {
            // With no block entity the slab counts as top-carpeted.
            Direction carpetFace = (be != null && be.isBottom()) ? Direction.DOWN : Direction.UP;
            return hitSide == carpetFace;
        }

        // Other blocks: any face counts as carpet surface
        return true;
    }
}
