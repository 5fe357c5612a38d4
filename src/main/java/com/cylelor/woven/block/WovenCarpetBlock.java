package com.cylelor.woven.block;

import com.cylelor.woven.data.CarpetColors;
import com.cylelor.woven.data.CarpetPattern;
import com.cylelor.woven.data.MosaicPattern;
import com.cylelor.woven.data.PartInfo;
import com.cylelor.woven.item.ModItems;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.CarpetBlock;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.PipeBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SimpleWaterloggedBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * Woven Carpet — thin, full-face carpet attachable to all six sides. Uses
 * PipeBlock's per-direction BooleanProperties. Stairs and slabs are treated
 * as sturdy supports so carpets can be placed on them.
 *
 * Carpet data model: up to 6 faces per block, each with an independent
 * CarpetPattern (pixel grid) or MosaicPattern (multi-block). Each placed
 * face starts plain (single-color) from the item's color or as a blank
 * base.
 *
 * Placement:
 * - Clicking an existing woven carpet fills the clicked face, or the
 *   nearest free face if that one is already filled.
 * - Otherwise the carpet is placed on the clicked side.
 * - The block renders nothing itself (RenderShape is INVISIBLE).
 */
public class WovenCarpetBlock extends Block implements SimpleWaterloggedBlock, EntityBlock {

    public static final BooleanProperty UP = PipeBlock.f_55152_;
    public static final BooleanProperty DOWN = PipeBlock.f_55153_;
    public static final BooleanProperty NORTH = PipeBlock.f_55148_;
    public static final BooleanProperty SOUTH = PipeBlock.f_55150_;
    public static final BooleanProperty EAST = PipeBlock.f_55149_;
    public static final BooleanProperty WEST = PipeBlock.f_55151_;
    public static final Map<Direction, BooleanProperty> PROPERTY_BY_DIRECTION = PipeBlock.f_55154_;
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.f_61362_;

    // Flat shapes for each direction (thickness 1/16).
    private static final VoxelShape S_DOWN  = Block.m_49796_( 0, 0, 0, 16,  1, 16);
    /**
     * Each flat shape lies against the block boundary on its own side, for example UP at y 15–16,
     * touching the support in that direction.
     */
    private static final VoxelShape S_UP    = Block.m_49796_( 0,15, 0, 16, 16, 16);
    private static final VoxelShape S_NORTH = Block.m_49796_( 0, 0, 0, 16, 16,  1);
    private static final VoxelShape S_SOUTH = Block.m_49796_( 0, 0,15, 16, 16, 16);
    private static final VoxelShape S_WEST  = Block.m_49796_( 0, 0, 0,  1, 16, 16);
    private static final VoxelShape S_EAST  = Block.m_49796_(15, 0, 0, 16, 16, 16);

    public WovenCarpetBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(this.f_49792_.m_61090_()
                .m_61124_(UP, false).m_61124_(DOWN, false)
                .m_61124_(NORTH, false).m_61124_(SOUTH, false)
                .m_61124_(EAST, false).m_61124_(WEST, false)
                .m_61124_(WATERLOGGED, false));
    }

    // ------------------------------------------------------------------
    //  Shapes
    // ------------------------------------------------------------------

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        VoxelShape out = Shapes.m_83040_();
        for (var dir : Direction.values()) {
            if (state.m_61143_(PROPERTY_BY_DIRECTION.get(dir))) {
                VoxelShape part = shapeForFaceAt(level, pos, dir);
                out = out.m_83281_() ? part : Shapes.m_83110_(out, part);
            }
        }
        return out.m_83281_() ? Shapes.m_83040_() : out.m_83296_();
    }

    /**
     * Returns the surface shape for a carpet face on the top/bottom of a
     * block. For stairs and slabs the shape follows the support's collision
     * boxes, one pixel thick on the surface facing the carpet. Falls back to
     * the flat shape for other blocks and for side faces (N/S/E/W).
     */
    static VoxelShape shapeForFaceAt(BlockGetter level, BlockPos pos, Direction face) {
        if (face == Direction.DOWN || face == Direction.UP) {
            BlockPos supportPos = pos.m_121945_(face);
            BlockState support = level.m_8055_(supportPos);
            if (support.m_60734_() instanceof StairBlock || support.m_60734_() instanceof SlabBlock) {
                // Get the support block's collision shape (accurate for all stair orientations)
                var shapeList = support.m_60812_(level, supportPos).m_83299_();
                // Shift the support's boxes into this block's coordinates
                // (support below: -1, support above: +1).
                double offset = (face == Direction.DOWN) ? -1.0 : 1.0;
                double thick = 1.0 / 16.0;
                VoxelShape result = Shapes.m_83040_();
                for (var box : shapeList) {
                    // Extract the surface facing the carpet and thicken it by 1 pixel
                    double faceY = offset + (face == Direction.DOWN ? box.f_82292_ : box.f_82289_);
                    // The one-pixel slab grows away from the support, upward from a surface below
                    // and downward from a surface above, so it never overlaps the support's boxes.
                    double yMin = (face == Direction.DOWN) ? faceY : faceY - thick;
                    double yMax = (face == Direction.DOWN) ? faceY + thick : faceY;
                    var part = Shapes.m_83064_(new AABB(
                            box.f_82288_, yMin, box.f_82290_,
                            box.f_82291_, yMax, box.f_82293_));
                    result = result.m_83281_() ? part : Shapes.m_83110_(result, part);
                }
                // A support that yields no boxes falls through to the flat shape.
                if (!result.m_83281_()) return result.m_83296_();
            }
        }
        return shape(face);
    }

    /**
     * The switch covers all six directions, so no default case is needed.
     */
    private static VoxelShape shape(Direction d) {
        return switch (d) {
            case DOWN  -> S_DOWN;
            case UP    -> S_UP;
            case NORTH -> S_NORTH;
            case SOUTH -> S_SOUTH;
            case WEST  -> S_WEST;
            case EAST  -> S_EAST;
        };
    }

    // ------------------------------------------------------------------
    //  Placement & re-clicks
    // ------------------------------------------------------------------

    @Override
    public boolean m_6864_(BlockState state, BlockPlaceContext ctx) {
        // Other blocks use the default replace rule.
        if (!state.m_60713_(this)) return super.m_6864_(state, ctx);
        // A woven carpet is only replaceable by another woven carpet item,
        // and only while it still has a free face.
        if (!ctx.m_43722_().m_150930_(ModItems.WOVEN_CARPET.get())) return false;
        if (ctx.m_7058_()) return false;
        // The carpet stays replaceable while any of the six faces is free. With all six filled,
        // placement falls through to false.
        for (var d : Direction.values()) {
            if (!state.m_61143_(PROPERTY_BY_DIRECTION.get(d))) return true;
        }
        return false;
    }

    public boolean m_5946_(BlockState state, Fluid fluid) {
        return fluid == Fluids.f_76193_;
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext ctx) {
        BlockState current = ctx.m_43725_().m_8055_(ctx.m_8083_());
        // Only the DOWN flag is set here. The carpet's colour is copied onto the DOWN face in
        // m_6807_, which checks that the old state was a CarpetBlock.
        if (current.m_60734_() instanceof CarpetBlock) {
            // A vanilla carpet here is treated as a woven carpet with its DOWN face filled.
            current = this.m_49966_().m_61124_(DOWN, true);
        }

        Direction face = ctx.m_43719_().m_122424_();

        // The face filled is the opposite of the clicked side. Clicking the top of a floor block
        // gives DOWN.
        if (current.m_60713_(this)) {
            if (!current.m_61143_(PROPERTY_BY_DIRECTION.get(face))) {
                BlockState result = current.m_61124_(PROPERTY_BY_DIRECTION.get(face), true);
                return validateMosaic(ctx, result, face);
            }
            // Face already filled — pick the nearest free face by hit position.
            Vec3 hitLoc = ctx.m_43720_().m_82492_(ctx.m_8083_().m_123341_(), ctx.m_8083_().m_123342_(), ctx.m_8083_().m_123343_());
            Direction best = null;
            double bestDist = Double.MAX_VALUE;
            for (var d : Direction.values()) {
                if (current.m_61143_(PROPERTY_BY_DIRECTION.get(d))) continue;
                // Each free face is scored by the distance from the hit to its centre. With strict
                // "<", a tie goes to the face that comes first in Direction.values().
                double x = 0.5, y = 0.5, z = 0.5;
                switch (d) {
                    case DOWN  -> y = 0.0;
                    case UP    -> y = 1.0;
                    case NORTH -> z = 0.0;
                    case SOUTH -> z = 1.0;
                    case WEST  -> x = 0.0;
                    case EAST  -> x = 1.0;
                }
                double dist = hitLoc.m_82531_(x, y, z);
                if (dist < bestDist) { bestDist = dist; best = d; }
            }
            // best is null only when every face is already filled.
            if (best != null) {
                BlockState result = current.m_61124_(PROPERTY_BY_DIRECTION.get(best), true);
                return validateMosaic(ctx, result, best);
            }
            return null; // no free faces → can't place
        }

        // Otherwise place on the side that was clicked.
        FluidState fluid = ctx.m_43725_().m_6425_(ctx.m_8083_());
        // A fresh block is waterlogged when it is placed into the same fluid it accepts.
        BlockState result = this.m_49966_()
                .m_61124_(PROPERTY_BY_DIRECTION.get(face), true)
                .m_61124_(WATERLOGGED, fluid.m_76152_() == Fluids.f_76193_);
        return validateMosaic(ctx, result, face);
    }

    /**
     * Checks that the full mosaic footprint can be placed on the given face
     * direction. For regular patterns, just returns the state as-is.
     */
    private BlockState validateMosaic(BlockPlaceContext ctx, BlockState candidate, Direction face) {
        ItemStack stack = ctx.m_43722_();
        if (!MosaicPattern.hasMosaic(stack)) return candidate;
        MosaicPattern mosaic = MosaicPattern.fromItemStack(stack);
        // Without a player the rotation starts from NORTH, the same default m_6402_ uses, so the
        // check and the later placement agree.
        Direction playerFacing = ctx.m_43723_() != null ? ctx.m_43723_().m_6350_() : Direction.NORTH;
        // Extra quarter turns stored on the item
        int preRots = stack.m_41782_() ? stack.m_41783_().m_128445_("WovenRotation") & 3 : 0;
        Direction rotation = playerFacing;
        for (int i = 0; i < preRots; i++) rotation = rotation.m_122427_();
        // If the footprint does not fit, null refuses the whole placement, not just the mosaic.
        if (!CarpetPlacementHelper.canPlaceMosaic(ctx.m_43725_(), ctx.m_8083_(), face, rotation, mosaic, ctx.m_43723_())) {
            return null;
        }
        return candidate;
    }

    @Override
    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighbor, LevelAccessor level,
                              BlockPos pos, BlockPos neighborPos) {
        if (state.m_61143_(WATERLOGGED)) {
            level.m_186469_(pos, Fluids.f_76193_, Fluids.f_76193_.m_6718_(level));
        }
        // The face toward the neighbour that changed is rechecked, and when the block above
        // changed, the side faces that may hang from it. The property is cleared even when there
        // is no block entity to drop from.
        for (var face : Direction.values()) {
            if (face != direction && (direction != Direction.UP || !face.m_122434_().m_122479_())) continue;
            if (state.m_61143_(PROPERTY_BY_DIRECTION.get(face)) && !isAttachmentSturdy(level, pos, face)) {
                // Drop pattern/mosaic as item before clearing the face
                if (level instanceof Level lvl && !lvl.f_46443_) {
                    BlockEntity be = lvl.m_7702_(pos);
                    if (be instanceof WovenCarpetBlockEntity wc) {
                        PartInfo partInfo = wc.getPartInfo(face);
                        // A mosaic part breaks the whole mosaic. A plain face drops its own pattern
                        // and then has its data removed.
                        if (partInfo != null) {
                            CarpetPlacementHelper.breakMosaic(lvl, pos, face, wc, true);
                            return lvl.m_8055_(pos);
                        } else {
                            var pat = wc.getPattern(face);
                            if (pat != null) {
                                Block.m_49840_(lvl, pos, CarpetColors.createPatternDrop(pat));
                            }
                            wc.removeFace(face);
                        }
                    }
                }
                state = state.m_61124_(PROPERTY_BY_DIRECTION.get(face), false);
            }
        }
        // A block with no face left is replaced by its fluid state's block, so a faceless woven
        // carpet never stays in the world.
        for (var d : Direction.values()) {
            if (state.m_61143_(PROPERTY_BY_DIRECTION.get(d))) return state;
        }
        return state.m_60819_().m_76188_();
    }

    @Override
    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
        // The block survives only with at least one filled face and every filled face supported.
        // The default state, with all faces false, cannot survive.
        var any = false;
        for (var d : Direction.values()) {
            if (!state.m_61143_(PROPERTY_BY_DIRECTION.get(d))) continue;
            any = true;
            if (!isAttachmentSturdy(level, pos, d)) return false;
        }
        return any;
    }

    private static boolean isAttachmentSturdy(LevelReader level, BlockPos pos, Direction d) {
        var support = pos.m_121945_(d);
        var s = level.m_8055_(support);
        // Support block present:
        if (!s.m_60795_()) {
            if (s.m_60713_(ModBlocks.WOVEN_CARPET.get())) return true;
            if (s.m_60783_(level, support, d.m_122424_())) return true;
            if (d == Direction.DOWN && s.m_204336_(BlockTags.f_215838_)) return true;
            // Stairs and slabs accept carpets on any face.
            if (s.m_60734_() instanceof StairBlock || s.m_60734_() instanceof SlabBlock
                    || s.m_60713_(ModBlocks.WOVEN_CARPETED_STAIR.get())
                    || s.m_60713_(ModBlocks.WOVEN_CARPETED_SLAB.get())) return true;
        } else if (d.m_122434_().m_122479_()) {
            var above = level.m_8055_(pos.m_7494_());
            // A hanging side face counts as supported when the carpet above has that same face or
            // its DOWN face filled.
            if (above.m_60713_(ModBlocks.WOVEN_CARPET.get())
                    && (above.m_61143_(PROPERTY_BY_DIRECTION.get(d)) || above.m_61143_(DOWN))) return true;
            if (above.m_204336_(BlockTags.f_215838_)) return true;
        }
        return false;
    }

    // ------------------------------------------------------------------
    //  BE init & pattern sync
    // ------------------------------------------------------------------

    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.m_6402_(level, pos, state, placer, stack);
        var be = level.m_7702_(pos);
        if (!(be instanceof WovenCarpetBlockEntity wc)) return;

        Direction face = null;
        // The newly filled face is the first face that is set in the state but has no data in the
        // block entity. If every filled face already has data, the later loop keeps the last
        // filled face in Direction order.
        for (var d : Direction.values()) {
            if (state.m_61143_(PROPERTY_BY_DIRECTION.get(d)) && !wc.hasFace(d)) { face = d; break; }
        }
        if (face == null) {
            for (var d : Direction.values()) {
                if (state.m_61143_(PROPERTY_BY_DIRECTION.get(d))) face = d;
            }
        }
        if (face == null) return;

        // Grid rotation: the placer's facing plus the quarter turns stored on the item.
        Direction placerFacing = placer != null ? placer.m_6350_() : Direction.NORTH;
        // The stored turn count is masked to 0–3. A stored 5 gives one extra turn and a stored -1
        // gives three. validateMosaic derives the rotation the same way, and the two must stay in
        // step or the footprint that was checked is not the one placed.
        int preRots = stack.m_41782_() ? stack.m_41783_().m_128445_("WovenRotation") & 3 : 0;
        Direction gridRot = placerFacing;
        for (int i = 0; i < preRots; i++) gridRot = gridRot.m_122427_();

        // Check if this item has mosaic data — if so, place all parts
        if (MosaicPattern.hasMosaic(stack)) {
            MosaicPattern mosaic = MosaicPattern.fromItemStack(stack);
            boolean placed = CarpetPlacementHelper.placeMosaic(
                    level, pos, face, gridRot, mosaic,
                    placer instanceof Player p ? p : null);
            if (!placed) {
                // Placement failed — remove the direction we just added so the
                // block doesn't end up with a ghost face.
                CarpetPlacementHelper.removeFaceWithoutDrop(level, pos, face);
                // Give the item back on the server.
                if (!level.f_46443_) {
                    var refund = stack.m_41777_();
                    // The refund is always one item, whatever the size of the placing stack.
                    refund.m_41764_(1);
                    Block.m_49840_(level, pos, refund);
                }
            }
            return;
        }

        // Regular single-face placement
        CarpetPattern pat;
        if (CarpetPattern.hasPattern(stack)) {
            pat = CarpetPattern.fromItemStack(stack);
        } else {
            // A negative colour from the item becomes base colour 0. The pattern is always 16 by
            // 16.
            int color = CarpetColors.carpetColor(stack);
            pat = CarpetPattern.createEmpty(16, 16);
            pat.setBaseColor((byte) (color < 0 ? 0 : color));
        }
        wc.setPattern(face, gridRot, pat);
    }

    @Override
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean moving) {
        super.m_6807_(state, level, pos, oldState, moving);
        // When this block replaces a vanilla carpet, set its DOWN pattern
        // to the carpet's color.
        if (oldState.m_60734_() instanceof CarpetBlock) {
            // A negative colour skips the pattern. The DOWN face is also skipped when it already
            // holds data, so an existing pattern is never overwritten. Rotation is fixed at NORTH.
            int carpetColor = CarpetColors.carpetColorFromBlock(oldState.m_60734_());
            if (carpetColor >= 0) {
                var be = level.m_7702_(pos);
                if (be instanceof WovenCarpetBlockEntity wc && !wc.hasFace(Direction.DOWN)) {
                    CarpetPattern pat = CarpetPattern.createEmpty(16, 16);
                    pat.setBaseColor((byte) carpetColor);
                    wc.setPattern(Direction.DOWN, Direction.NORTH, pat);
                }
            }
        }
    }

    @Override
    public PushReaction m_5537_(BlockState state) {
        // When pushed, the block is destroyed rather than moved, so its block entity data is never
        // carried along.
        return PushReaction.DESTROY;
    }

    @Override
    public boolean isFlammable(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        return true;
    }

    @Override
    public int getFlammability(BlockState state, BlockGetter level, BlockPos pos, Direction face) {
        return 60;
    }

    @Override
    public int getFireSpreadSpeed(BlockState state, BlockGetter level, BlockPos pos, Direction face) {
        return 30;
    }

    @Override
    public boolean m_6044_(BlockGetter level, BlockPos pos, BlockState state, Fluid fluid) {
        return fluid == Fluids.f_76193_;
    }

    @Override
    public boolean m_7361_(LevelAccessor accessor, BlockPos pos, BlockState state, FluidState fluidState) {
        // Any other fluid is refused. On the client side the method still reports true for the
        // accepted fluid but leaves the block unchanged.
        if (fluidState.m_76152_() != Fluids.f_76193_) return false;
        if (accessor instanceof Level level && !level.f_46443_) {
            // Break the first mosaic found and replace the block with the fluid.
            var be = level.m_7702_(pos);
            if (be instanceof WovenCarpetBlockEntity wc) {
                for (var d : Direction.values()) {
                    if (state.m_61143_(PROPERTY_BY_DIRECTION.get(d))) {
                        if (wc.getMosaicPattern(d) != null || wc.getPartInfo(d) != null) {
                            CarpetPlacementHelper.breakMosaic(level, pos, d, wc, true);
                            level.m_7731_(pos, fluidState.m_76188_(), 3);
                            return true;
                        }
                    }
                }
                // Only drop patterns if no mosaic was found
                for (var d : Direction.values()) {
                    if (state.m_61143_(PROPERTY_BY_DIRECTION.get(d))) {
                        var pat = wc.getPattern(d);
                        if (pat != null) Block.m_49840_(level, pos, CarpetColors.createPatternDrop(pat));
                    }
                }
            }
            level.m_7731_(pos, fluidState.m_76188_(), 3);
        }
        return true;
    }

    // Pick-block / middle-click: a carpet item carrying the stored mosaic or pattern.
    @Override
    public ItemStack m_7397_(BlockGetter level, BlockPos pos, BlockState state) {
        var be = level.m_7702_(pos);
        if (be instanceof WovenCarpetBlockEntity wc) {
            // The first filled face in Direction order decides the item. On that face a mosaic
            // wins over a plain pattern.
            for (var d : Direction.values()) {
                if (state.m_61143_(PROPERTY_BY_DIRECTION.get(d))) {
                    var mosaic = wc.getMosaicPattern(d);
                    if (mosaic != null) {
                        ItemStack s = new ItemStack(ModItems.WOVEN_CARPET.get());
                        mosaic.writeToItemStack(s);
                        return s;
                    }
                    var pat = wc.getPattern(d);
                    if (pat != null) return CarpetColors.createPatternDrop(pat);
                }
            }
        }
        return new ItemStack(ModItems.WOVEN_CARPET.get());
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState next, boolean moved) {
        // When the block is removed on the server, break every mosaic it
        // takes part in.
        if (!state.m_60713_(next.m_60734_()) && !level.f_46443_) {
            // This runs only when the block changes to a different block. Adding or clearing a
            // face keeps the same block and breaks nothing.
            var be = level.m_7702_(pos);
            if (be instanceof WovenCarpetBlockEntity wc) {
                // Collect directions before modifying anything
                List<Direction> mosaics = new ArrayList<>();
                for (var d : Direction.values()) {
                    if (state.m_61143_(PROPERTY_BY_DIRECTION.get(d))) {
                        if (wc.getMosaicPattern(d) != null || wc.getPartInfo(d) != null) {
                            mosaics.add(d);
                        }
                    }
                }
                // Break each mosaic in sequence
                for (var d : mosaics) {
                    CarpetPlacementHelper.breakMosaic(level, pos, d, wc, false);
                }
            }
        }
        super.m_6810_(state, level, pos, next, moved);
    }

    @Override
    public List<ItemStack> m_7381_(BlockState state, LootContext.Builder builder) {
        // Without a woven carpet block entity in the loot context, the block drops nothing at all.
        BlockEntity be = builder.m_78982_(LootContextParams.f_81462_);
        if (be instanceof WovenCarpetBlockEntity wc) {
            List<ItemStack> drops = new ArrayList<>();
            boolean mosaicAdded = false;
            for (var d : Direction.values()) {
                if (state.m_61143_(PROPERTY_BY_DIRECTION.get(d))) {
                    // Mosaic faces drop at most one mosaic item for the block
                    var mosaic = wc.getMosaicPattern(d);
                    PartInfo partInfo = wc.getPartInfo(d);
                    // A face that holds only part info adds no drop. Only a face holding the
                    // mosaic itself yields an item, and at most one per block, however many faces
                    // carry mosaics.
                    if (mosaic != null || partInfo != null) {
                        if (!mosaicAdded && mosaic != null) {
                            ItemStack s = new ItemStack(ModItems.WOVEN_CARPET.get());
                            mosaic.writeToItemStack(s);
                            drops.add(s);
                            mosaicAdded = true;
                        }
                        continue;
                    }
                    var pat = wc.getPattern(d);
                    if (pat != null) {
                        drops.add(CarpetColors.createPatternDrop(pat));
                    }
                }
            }
            return drops;
        }
        return Collections.emptyList();
    }

    @Override
    public FluidState m_5888_(BlockState state) {
        return state.m_61143_(WATERLOGGED) ? Fluids.f_76193_.m_76068_(false) : super.m_5888_(state);
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Every property set in the constructor's default state must be listed here.
        builder.m_61104_(UP, DOWN, NORTH, SOUTH, EAST, WEST, WATERLOGGED);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.INVISIBLE;
    }

    @Override
    public VoxelShape m_7952_(BlockState state, BlockGetter level, BlockPos pos) {
        return Shapes.m_83040_();
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new WovenCarpetBlockEntity(pos, state);
    }
}
