// Stand-in for Minecraft 1.19.2's net.minecraft.world.level.material.FluidState (only what the woven mod uses).
package net.minecraft.world.level.material;

import net.minecraft.world.level.block.state.BlockState;

public final class FluidState {
    private final Fluid type;

    FluidState(Fluid type) {
        this.type = type;
    }

    /** getType */
    public Fluid m_76152_() {
        return type;
    }

    /** createLegacyBlock: air for no fluid, the water block for water. */
    public BlockState m_76188_() {
        return type.m_5804_(this);
    }
}
