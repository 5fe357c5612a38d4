// Stand-in for Minecraft 1.19.2's net.minecraft.world.level.block.state.properties.BlockStateProperties (only what the woven mod uses).
package net.minecraft.world.level.block.state.properties;

public class BlockStateProperties {
    /** WATERLOGGED (the same object as StairBlock's and SlabBlock's). */
    public static final BooleanProperty f_61362_ = BooleanProperty.create("waterlogged");

    private BlockStateProperties() {
    }
}
