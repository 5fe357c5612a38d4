// Stand-in for Minecraft 1.19.2's net.minecraft.world.level.material.Fluid (only what the woven mod uses).
package net.minecraft.world.level.material;

import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;

/** A fluid kind (empty or water); it has one fluid state here. */
public abstract class Fluid {
    private final FluidState defaultFluidState = new FluidState(this);

    /** defaultFluidState */
    public final FluidState m_76145_() {
        return defaultFluidState;
    }

    /** getTickDelay */
    public abstract int m_6718_(LevelReader level);

    /** createLegacyBlock: the block that stands for this fluid state. */
    protected abstract BlockState m_5804_(FluidState state);
}
