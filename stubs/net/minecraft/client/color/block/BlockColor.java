// Stand-in for Minecraft 1.19.2's net.minecraft.client.color.block.BlockColor (only what the woven mod uses).
package net.minecraft.client.color.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.state.BlockState;
import org.jetbrains.annotations.Nullable;

/** A block tint handler. */
@FunctionalInterface
public interface BlockColor {
    /** getColor: RGB tint for the tint index of a block at a position. */
    int m_92566_(BlockState state, @Nullable BlockAndTintGetter level, @Nullable BlockPos pos, int tintIndex);
}
