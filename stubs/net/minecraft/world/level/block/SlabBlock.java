// Stand-in for Minecraft 1.19.2's net.minecraft.world.level.block.SlabBlock (only what the woven mod uses).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** A slab: bottom half, top half or a full double slab; may be waterlogged. */
public class SlabBlock extends Block implements SimpleWaterloggedBlock {
    /** TYPE */
    public static final EnumProperty<SlabType> f_56353_ = EnumProperty.create("type", SlabType.class);
    /** WATERLOGGED */
    public static final BooleanProperty f_56354_ = BlockStateProperties.f_61362_;

    private static final VoxelShape BOTTOM_AABB = Block.m_49796_(0.0, 0.0, 0.0, 16.0, 8.0, 16.0);
    private static final VoxelShape TOP_AABB = Block.m_49796_(0.0, 8.0, 0.0, 16.0, 16.0, 16.0);

    public SlabBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(f_49792_.m_61090_().m_61124_(f_56353_, SlabType.BOTTOM).m_61124_(f_56354_, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_56353_, f_56354_);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return switch (state.m_61143_(f_56353_)) {
            case BOTTOM -> BOTTOM_AABB;
            case TOP -> TOP_AABB;
            case DOUBLE -> Shapes.m_83144_();
        };
    }

    @Override
    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level,
                              BlockPos pos, BlockPos neighborPos) {
        if (state.m_61143_(f_56354_)) {
            level.m_186469_(pos, Fluids.f_76193_, Fluids.f_76193_.m_6718_(level));
        }
        return super.m_7417_(state, direction, neighborState, level, pos, neighborPos);
    }

    /**
     * A double slab can still take water here, because placeLiquid and canPlaceLiquid come
     * straight from the SimpleWaterloggedBlock defaults, unlike the game, whose SlabBlock refuses
     * water when TYPE is DOUBLE.
     */
    @Override
    public FluidState m_5888_(BlockState state) {
        return state.m_61143_(f_56354_) ? Fluids.f_76193_.m_76068_(false) : super.m_5888_(state);
    }
}
