// Stand-in for Minecraft 1.19.2's net.minecraft.world.level.material.Fluids (only what the woven mod uses).
package net.minecraft.world.level.material;

import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class Fluids {
    /** EMPTY: no fluid; its block is air. */
    public static final Fluid f_76191_ = new Fluid() {
        @Override
        public int m_6718_(LevelReader level) {
            return 0;
        }

        @Override
        protected BlockState m_5804_(FluidState state) {
            return Blocks.f_50016_.m_49966_();
        }
    };

    /** WATER: its block is the water source block. */
    public static final FlowingFluid f_76193_ = new FlowingFluid() {
        @Override
        public int m_6718_(LevelReader level) {
            return 5;
        }

        @Override
        protected BlockState m_5804_(FluidState state) {
            return Blocks.f_49990_.m_49966_();
        }
    };

    private Fluids() {
    }
}
