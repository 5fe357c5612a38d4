/*
 * Wraps a stair in a carpeted variant whose drops and break speed come from a
 * WovenCarpetedBlockEntity created for each placed block. The block model is hidden, so drawing
 * falls to that block entity's renderer. A hit on the carpet surface breaks at the pace of
 * Blocks.f_50336_, and a hit on the base breaks at the pace of the stored original state. The
 * shape from m_5940_ adds one-pixel carpet slabs over the stair's exposed horizontal faces and is
 * cached per state, while m_5939_ keeps the plain stair. Neighbor updates copy the recomputed
 * state into the block entity, and loot is built from it.
 */
package com.cylelor.woven.block;

import com.cylelor.woven.data.CarpetColors;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Carpeted stair block backed by a {@link WovenCarpetedBlockEntity}.
 */
public class WovenCarpetedStairBlock extends StairBlock implements EntityBlock {

    /**
     * Keyed only by BlockState, so the first computed shape is reused for every position and
     * context that shares that state; ConcurrentHashMap lets shape queries arrive from more than
     * one thread.
     */
    private static final Map<BlockState, VoxelShape> SHAPE_CACHE = new ConcurrentHashMap<>();

    public WovenCarpetedStairBlock(BlockBehaviour.Properties props) {
        // StairBlock takes a base state; the default state of Blocks.f_50086_ is the one supplied.
        super(Blocks.f_50086_.m_49966_(), props);
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // Each placed block gets its own block entity, which holds the original state and the
        // pattern read by the break and loot methods below.
        return new WovenCarpetedBlockEntity(pos, state);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        // The model is not drawn; the WovenCarpetedBlockEntityRenderer registered in WovenClient
        // renders this block.
        return RenderShape.INVISIBLE;
    }

    @Override
    public float m_5880_(BlockState state, Player player, BlockGetter level, BlockPos pos) {
        BlockEntity be = level.m_7702_(pos);
        WovenCarpetedBlockEntity carpetBe = be instanceof WovenCarpetedBlockEntity ? (WovenCarpetedBlockEntity) be : null;
        // A missing block entity, or one of another type, reaches CarpetedBreakHelper as null.
        if (CarpetedBreakHelper.isCarpetSurface(player, pos, state, carpetBe)) {
            return Blocks.f_50336_.m_49966_().m_60625_(player, level, pos);
        }
        // Breaking the base: use the captured original state if known;
        // otherwise fall back to this wrapper's default progress.
        BlockState original = carpetBe != null ? carpetBe.getOriginalState() : null;
        if (original != null && !original.m_60795_()) {
            return original.m_60625_(player, level, pos);
        }
        return super.m_5880_(state, player, level, pos);
    }

    /** Returns a union of the stair shape and a carpet layer on its exposed top/bottom faces. */
    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // The lambda runs once per state, so the level, pos and context it captures come from the
        // first query only.
        return SHAPE_CACHE.computeIfAbsent(state, s -> {
            VoxelShape stairShape = super.m_5940_(s, level, pos, context);
            VoxelShape carpetParts = Shapes.m_83040_();
            // Despite its name, bottom is true for a TOP-half stair, whose exposed faces point
            // down.
            boolean bottom = s.m_61143_(f_56842_) == Half.TOP;
            // Example for a normal stair: a lower box 0..1 × 0..0.5 × 0..1 has maxY 0.5 and gets a
            // slab at y 8..9 over x 0..16 and z 0..16; a step box with maxY 1 gets y 16..17 over
            // its own x/z span only.
            for (AABB b : stairShape.m_83299_()) {
                if (bottom) {
                    // inverted (top-half) stair: carpet on the bottom
                    if (b.f_82289_ <= 0.01) {
                        // Box coordinates are in block units (0..1) and Block.m_49796_ takes
                        // sixteenths, hence the * 16; this slab hangs one pixel below the block,
                        // from -1 to 0.
                        carpetParts = Shapes.m_83110_(carpetParts, Block.m_49796_(
                                b.f_82288_ * 16.0, -1.0, b.f_82290_ * 16.0,
                                b.f_82291_ * 16.0, 0.0, b.f_82293_ * 16.0));
                    } else if (b.f_82289_ >= 0.49 && b.f_82289_ <= 0.51) {
                        // Sits directly under a box that starts at half height, which is the
                        // underside of the step.
                        carpetParts = Shapes.m_83110_(carpetParts, Block.m_49796_(
                                b.f_82288_ * 16.0, 7.0, b.f_82290_ * 16.0,
                                b.f_82291_ * 16.0, 8.0, b.f_82293_ * 16.0));
                    }
                } else {
                    // normal stair: carpet on the top
                    if (b.f_82292_ >= 0.99) {
                        carpetParts = Shapes.m_83110_(carpetParts, Block.m_49796_(
                                b.f_82288_ * 16.0, 16.0, b.f_82290_ * 16.0,
                                b.f_82291_ * 16.0, 17.0, b.f_82293_ * 16.0));
                    } else if (b.f_82292_ >= 0.49 && b.f_82292_ <= 0.51) {
                        carpetParts = Shapes.m_83110_(carpetParts, Block.m_49796_(
                                b.f_82288_ * 16.0, 8.0, b.f_82290_ * 16.0,
                                b.f_82291_ * 16.0, 9.0, b.f_82293_ * 16.0));
                    }
                }
            }
            return Shapes.m_83110_(stairShape, carpetParts).m_83296_();
        });
    }

    /** Plain stair shape, without the carpet layer. */
    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Calls super.m_5940_ directly, bypassing both the cache and the carpet slabs, so this
        // shape and the one above differ by exactly the carpet layer.
        return super.m_5940_(state, level, pos, context);
    }

    @Override
    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighborState,
            LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // The stair's own neighbor logic runs first, and its result is then mirrored into the
        // block entity so the stored state keeps pace with the wrapper.
        BlockState updated = super.m_7417_(state, direction, neighborState, level, pos, neighborPos);
        if (level.m_7702_(pos) instanceof WovenCarpetedBlockEntity be) {
            be.updateOriginalFromWrapper(updated);
        }
        return updated;
    }

    @Override
    public List<ItemStack> m_7381_(BlockState state, LootContext.Builder builder) {
        // The block entity comes from the loot context; if it is absent or of another type,
        // nothing drops.
        BlockEntity be = builder.m_78982_(LootContextParams.f_81462_);
        if (be instanceof WovenCarpetedBlockEntity wcbe) {
            List<ItemStack> drops = new ArrayList<>(2);
            BlockState originalState = wcbe.getOriginalState();
            // An original state that satisfies m_60795_ gives no block item, leaving only the
            // pattern drop, if any.
            if (!originalState.m_60795_()) {
                drops.add(new ItemStack(originalState.m_60734_()));
            }
            if (wcbe.getPattern() != null) {
                drops.add(CarpetColors.createPatternDrop(wcbe.getPattern()));
            }
            return drops;
        }
        return Collections.emptyList();
    }
}
