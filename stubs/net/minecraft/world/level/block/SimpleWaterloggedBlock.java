// Stand-in for Minecraft 1.19.2's net.minecraft.world.level.block.SimpleWaterloggedBlock (only what the woven mod uses).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

/** A block that can hold water in its WATERLOGGED property. */
public interface SimpleWaterloggedBlock {
    /** canPlaceLiquid: water into a block that is not waterlogged yet. */
    default boolean m_6044_(BlockGetter level, BlockPos pos, BlockState state, Fluid fluid) {
        return !state.m_61143_(BlockStateProperties.f_61362_) && fluid == Fluids.f_76193_;
    }

    /** placeLiquid: sets WATERLOGGED (on the server) and accepts water only. */
    default boolean m_7361_(LevelAccessor level, BlockPos pos, BlockState state, FluidState fluidState) {
        if (!state.m_61143_(BlockStateProperties.f_61362_) && fluidState.m_76152_() == Fluids.f_76193_) {
            if (level instanceof Level l && !l.f_46443_) {
                l.m_7731_(pos, state.m_61124_(BlockStateProperties.f_61362_, true), 3);
                level.m_186469_(pos, fluidState.m_76152_(), fluidState.m_76152_().m_6718_(level));
            }
            return true;
        }
        return false;
    }
}
