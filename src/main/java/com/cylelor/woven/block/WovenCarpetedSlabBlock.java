/*
 * Slab wrapper block backed by a WovenCarpetedBlockEntity that reads that entity for most of its
 * behaviour. It renders nothing itself. Break speed comes from a fixed block when the carpet
 * surface is hit, otherwise from the wrapped original state. The outline shape adds a one-pixel
 * carpet layer while collision keeps the plain slab, and the block drops the original block plus a
 * pattern item.
 */
package com.cylelor.woven.block;

import com.cylelor.woven.data.CarpetColors;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class WovenCarpetedSlabBlock extends SlabBlock implements EntityBlock {
    public WovenCarpetedSlabBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new WovenCarpetedBlockEntity(pos, state);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.INVISIBLE;
    }

    @Override
    public float m_5880_(BlockState state, Player player, BlockGetter level, BlockPos pos) {
        // be is null when the entity is missing or of another type; both later steps accept null.
        WovenCarpetedBlockEntity be = level.m_7702_(pos) instanceof WovenCarpetedBlockEntity carpeted ? carpeted : null;
        // Breaking the carpet layer uses carpet hardness, otherwise the wrapped block's
        if (CarpetedBreakHelper.isCarpetSurface(player, pos, state, be)) {
            return Blocks.f_50336_.m_49966_().m_60625_(player, level, pos);
        }

        var original = be == null ? null : be.getOriginalState();
        // When there is no entity, or the original state fails the check, the slab's own break
        // speed is used.
        return original != null && !original.m_60795_()
                ? original.m_60625_(player, level, pos)
                : super.m_5880_(state, player, level, pos);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        VoxelShape slab = super.m_5940_(state, level, pos, context);
        boolean bottom = level.m_7702_(pos) instanceof WovenCarpetedBlockEntity be && be.isBottom();
        // One-pixel carpet layer either on top of the slab or below its underside
        double min;
        double max;
        SlabType type = state.m_61143_(f_56353_);
        // For a bottom slab the layer spans pixels 8 to 9, on top of the half slab; with the
        // bottom flag it spans -1 to 0, just under the block.
        if (type == SlabType.BOTTOM) {
            min = bottom ? -1.0 : 8.0;
            max = bottom ? 0.0 : 9.0;
        } else if (type == SlabType.TOP) {
            min = bottom ? 7.0 : 16.0;
            max = bottom ? 8.0 : 17.0;
        } else {
            min = bottom ? -1.0 : 16.0;
            max = bottom ? 0.0 : 17.0;
        }
        // The slab and carpet boxes are joined into one shape and then simplified.
        return Shapes.m_83110_(slab, Block.m_49796_(0.0, min, 0.0, 16.0, max, 16.0)).m_83296_();
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Collision uses the parent slab shape, so the carpet layer only affects the outline and
        // never what entities collide with.
        return super.m_5940_(state, level, pos, context);
    }

    @Override
    public List<ItemStack> m_7381_(BlockState state, LootContext.Builder builder) {
        // Without this entity in the loot context, nothing drops at all.
        if (!(builder.m_78982_(LootContextParams.f_81462_) instanceof WovenCarpetedBlockEntity blockEntity)) {
            return Collections.emptyList();
        }
        List<ItemStack> drops = new ArrayList<>(2);
        BlockState original = blockEntity.getOriginalState();
        if (!original.m_60795_()) {
            // A double slab original drops 2 items and every other original drops 1.
            int count = original.m_60734_() instanceof SlabBlock && original.m_61138_(SlabBlock.f_56353_) && original.m_61143_(SlabBlock.f_56353_) == SlabType.DOUBLE ? 2 : 1;
            drops.add(new ItemStack(original.m_60734_(), count));
        }
        // The carpet pattern becomes a separate drop, built by CarpetColors.
        if (blockEntity.getPattern() != null) drops.add(CarpetColors.createPatternDrop(blockEntity.getPattern()));
        return drops;
    }
}
