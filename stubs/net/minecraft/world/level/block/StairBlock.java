// Stand-in for Minecraft 1.19.2's net.minecraft.world.level.block.StairBlock (only what the woven mod uses).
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
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.block.state.properties.StairsShape;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import org.jetbrains.annotations.Nullable;

/**
 * A stair: a half-block slab plus a step on the FACING side (a quarter for outer corners, three
 * quarters for inner ones; "left" is FACING turned counter-clockwise). SHAPE follows the stairs in
 * front of and behind it, as in the game.
 */
public class StairBlock extends Block implements SimpleWaterloggedBlock {
    /** FACING */
    public static final DirectionProperty f_56841_ =
            DirectionProperty.create("facing", Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST);
    /** HALF */
    public static final EnumProperty<Half> f_56842_ = EnumProperty.create("half", Half.class);
    /** SHAPE */
    public static final EnumProperty<StairsShape> f_56843_ = EnumProperty.create("shape", StairsShape.class);
    /** WATERLOGGED */
    public static final BooleanProperty f_56844_ = BlockStateProperties.f_61362_;

    /**
     * baseState is ignored in this stub, unlike the game, where the stair keeps its base block and
     * state and passes several behaviours on to them.
     */
    public StairBlock(BlockState baseState, BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(f_49792_.m_61090_()
                .m_61124_(f_56841_, Direction.NORTH)
                .m_61124_(f_56842_, Half.BOTTOM)
                .m_61124_(f_56843_, StairsShape.STRAIGHT)
                .m_61124_(f_56844_, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_56841_, f_56842_, f_56843_, f_56844_);
    }

    /** getShape: the real stair boxes for FACING, HALF and SHAPE. */
    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        Direction facing = state.m_61143_(f_56841_);
        boolean top = state.m_61143_(f_56842_) == Half.TOP;
        double stepY0 = top ? 0.0 : 8.0;
        double stepY1 = top ? 8.0 : 16.0;
        VoxelShape base = Block.m_49796_(0.0, top ? 8.0 : 0.0, 0.0, 16.0, top ? 16.0 : 8.0, 16.0);
        Direction left = facing.m_122428_();
        Direction right = facing.m_122427_();
        Direction back = facing.m_122424_();
        VoxelShape step = switch (state.m_61143_(f_56843_)) {
            case STRAIGHT -> part(facing, null, stepY0, stepY1);
            case OUTER_LEFT -> part(facing, left, stepY0, stepY1);
            case OUTER_RIGHT -> part(facing, right, stepY0, stepY1);
            case INNER_LEFT -> Shapes.m_83110_(part(facing, null, stepY0, stepY1), part(back, left, stepY0, stepY1));
            case INNER_RIGHT -> Shapes.m_83110_(part(facing, null, stepY0, stepY1), part(back, right, stepY0, stepY1));
        };
        return Shapes.m_83110_(base, step);
    }

    /** The half of the block toward a (and toward b too, if given: a quarter), between y0 and y1 pixels. */
    private static VoxelShape part(Direction a, @Nullable Direction b, double y0, double y1) {
        double x0 = 0.0;
        double x1 = 16.0;
        double z0 = 0.0;
        double z1 = 16.0;
        for (Direction d : b == null ? new Direction[] {a} : new Direction[] {a, b}) {
            switch (d) {
                case NORTH -> z1 = 8.0;
                case SOUTH -> z0 = 8.0;
                case WEST -> x1 = 8.0;
                case EAST -> x0 = 8.0;
                default -> {
                }
            }
        }
        return Block.m_49796_(x0, y0, z0, x1, y1, z1);
    }

    /** updateShape: a horizontal neighbour change recomputes SHAPE. */
    @Override
    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level,
                              BlockPos pos, BlockPos neighborPos) {
        if (state.m_61143_(f_56844_)) {
            level.m_186469_(pos, Fluids.f_76193_, Fluids.f_76193_.m_6718_(level));
        }
        return direction.m_122434_().m_122479_()
                ? state.m_61124_(f_56843_, stairsShape(state, level, pos))
                : super.m_7417_(state, direction, neighborState, level, pos, neighborPos);
    }

    /** The game's rule: outer corner from the stair in front, inner corner from the stair behind. */
    private static StairsShape stairsShape(BlockState state, BlockGetter level, BlockPos pos) {
        Direction facing = state.m_61143_(f_56841_);
        Half half = state.m_61143_(f_56842_);
        BlockState front = level.m_8055_(pos.m_121945_(facing));
        if (isStairs(front) && front.m_61143_(f_56842_) == half) {
            Direction frontFacing = front.m_61143_(f_56841_);
            if (frontFacing.m_122434_() != facing.m_122434_()
                    && canTakeShape(state, level, pos, frontFacing.m_122424_())) {
                return frontFacing == facing.m_122428_() ? StairsShape.OUTER_LEFT : StairsShape.OUTER_RIGHT;
            }
        }
        BlockState behind = level.m_8055_(pos.m_121945_(facing.m_122424_()));
        if (isStairs(behind) && behind.m_61143_(f_56842_) == half) {
            Direction behindFacing = behind.m_61143_(f_56841_);
            if (behindFacing.m_122434_() != facing.m_122434_() && canTakeShape(state, level, pos, behindFacing)) {
                return behindFacing == facing.m_122428_() ? StairsShape.INNER_LEFT : StairsShape.INNER_RIGHT;
            }
        }
        return StairsShape.STRAIGHT;
    }

    /** False when the stair on that side continues this one (same facing and half). */
    private static boolean canTakeShape(BlockState state, BlockGetter level, BlockPos pos, Direction side) {
        BlockState other = level.m_8055_(pos.m_121945_(side));
        return !isStairs(other) || other.m_61143_(f_56841_) != state.m_61143_(f_56841_)
                || other.m_61143_(f_56842_) != state.m_61143_(f_56842_);
    }

    private static boolean isStairs(BlockState state) {
        return state.m_60734_() instanceof StairBlock;
    }

    @Override
    public FluidState m_5888_(BlockState state) {
        return state.m_61143_(f_56844_) ? Fluids.f_76193_.m_76068_(false) : super.m_5888_(state);
    }
}
