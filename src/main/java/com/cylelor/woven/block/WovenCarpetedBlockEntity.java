/*
 * Records what a carpeted stair or slab wraps: the original stair or slab state, an optional
 * carpet pattern and a bottom flag. initialize and updateOriginalFromWrapper change this state and
 * then call sync. Every state stored through initialize or loading passes sanitize, which keeps
 * only stair or slab states that are not the carpeted wrappers themselves; anything else is
 * replaced by fallback, which picks a default based on the wrapper block this entity sits in.
 * Saving writes the block id and the stair or slab properties as strings. Loading parses them back
 * and falls back to the default if applying them throws.
 */
package com.cylelor.woven.block;

import com.cylelor.woven.data.CarpetPattern;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.level.block.state.properties.StairsShape;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.Nullable;

public class WovenCarpetedBlockEntity extends BlockEntity {
    /**
     * Starting value used until initialize or load replaces it; fallback returns this same default
     * for the stair wrapper.
     */
    private BlockState originalState = Blocks.f_50086_.m_49966_();
    private CarpetPattern pattern;
    private boolean bottom;

    public WovenCarpetedBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlocks.WOVEN_CARPETED_BE.get(), pos, state);
    }

    public void initialize(BlockState originalState, CarpetPattern pattern, boolean bottom) {
        this.originalState = sanitize(originalState);
        // Copies the pattern so the caller's instance can change without affecting this entity.
        this.pattern = pattern == null ? null : pattern.copy();
        // Read by the slab's shape code to place the carpet layer below the slab instead of on
        // top.
        this.bottom = bottom;
        sync();
    }

    public BlockState getOriginalState() { return originalState; }
    public CarpetPattern getPattern() { return pattern; }
    public boolean isBottom() { return bottom; }

    // Mirrors the wrapper's orientation/shape properties onto the stored original block state
    public void updateOriginalFromWrapper(BlockState wrapperState) {
        // Properties are copied only when both states are stairs or both are slabs. Otherwise
        // nothing changes and nothing is sent.
        if (originalState.m_60734_() instanceof StairBlock && wrapperState.m_60734_() instanceof StairBlock) {
            // All four stair properties are copied, so the stored original follows the wrapper's
            // facing, half, shape and waterlogging.
            originalState = originalState
                    .m_61124_(StairBlock.f_56841_, wrapperState.m_61143_(StairBlock.f_56841_))
                    .m_61124_(StairBlock.f_56842_, wrapperState.m_61143_(StairBlock.f_56842_))
                    .m_61124_(StairBlock.f_56843_, wrapperState.m_61143_(StairBlock.f_56843_))
                    .m_61124_(StairBlock.f_56844_, wrapperState.m_61143_(StairBlock.f_56844_));
            sync();
        } else if (originalState.m_60734_() instanceof SlabBlock && wrapperState.m_60734_() instanceof SlabBlock) {
            originalState = originalState
                    .m_61124_(SlabBlock.f_56353_, wrapperState.m_61143_(SlabBlock.f_56353_))
                    .m_61124_(SlabBlock.f_56354_, wrapperState.m_61143_(SlabBlock.f_56354_));
            sync();
        }
    }

    private void sync() {
        m_6596_();
        if (f_58857_ != null && !f_58857_.f_46443_) f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 3);
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(originalState.m_60734_());
        // With no registry id the key is omitted, and loading then ends up with the fallback
        // state.
        if (id != null) tag.m_128359_("OriginalBlock", id.toString());
        tag.m_128379_("Bottom", bottom);
        if (pattern != null) tag.m_128365_("Pattern", pattern.toNbt());
        // Properties are stored by name so that loading can match them against the enum values.
        if (originalState.m_60734_() instanceof StairBlock) {
            tag.m_128359_("Facing", originalState.m_61143_(StairBlock.f_56841_).m_122433_());
            tag.m_128359_("Half", originalState.m_61143_(StairBlock.f_56842_).m_7912_());
            tag.m_128359_("Shape", originalState.m_61143_(StairBlock.f_56843_).m_7912_());
            tag.m_128379_("Waterlogged", originalState.m_61143_(StairBlock.f_56844_));
        } else if (originalState.m_60734_() instanceof SlabBlock) {
            tag.m_128359_("SlabType", originalState.m_61143_(SlabBlock.f_56353_).m_7912_());
            tag.m_128379_("Waterlogged", originalState.m_61143_(SlabBlock.f_56354_));
        }
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        ResourceLocation id = tag.m_128441_("OriginalBlock") ? ResourceLocation.m_135820_(tag.m_128461_("OriginalBlock")) : null;
        Block block = id == null ? null : ForgeRegistries.BLOCKS.getValue(id);
        BlockState loaded = block == null ? fallback() : block.m_49966_();
        try {
            if (block instanceof StairBlock) {
                Direction facing = Direction.m_122402_(tag.m_128461_("Facing"));
                // Only horizontal facings are applied; a vertical or unknown value keeps the
                // block's default facing.
                if (facing != null && facing.m_122434_().m_122479_()) loaded = loaded.m_61124_(StairBlock.f_56841_, facing);
                // Any value other than "top", including a missing key, gives BOTTOM.
                loaded = loaded.m_61124_(StairBlock.f_56842_, "top".equals(tag.m_128461_("Half")) ? Half.TOP : Half.BOTTOM);
                StairsShape shape = StairsShape.STRAIGHT;
                // A shape name with no match leaves STRAIGHT in place.
                for (StairsShape s : StairsShape.values()) if (s.m_7912_().equals(tag.m_128461_("Shape"))) shape = s;
                loaded = loaded.m_61124_(StairBlock.f_56843_, shape).m_61124_(StairBlock.f_56844_, tag.m_128471_("Waterlogged"));
            } else if (block instanceof SlabBlock) {
                SlabType type = SlabType.BOTTOM;
                // A slab type name with no match leaves BOTTOM in place.
                for (SlabType s : SlabType.values()) if (s.m_7912_().equals(tag.m_128461_("SlabType"))) type = s;
                loaded = loaded.m_61124_(SlabBlock.f_56353_, type).m_61124_(SlabBlock.f_56354_, tag.m_128471_("Waterlogged"));
            }
        } catch (Exception ignored) { loaded = fallback(); }
        // The loaded state also passes sanitize, so an id naming a wrapper or a block that is
        // neither stair nor slab becomes the fallback.
        originalState = sanitize(loaded);
        bottom = tag.m_128471_("Bottom");
        pattern = tag.m_128425_("Pattern", 10) ? CarpetPattern.fromNbt(tag.m_128469_("Pattern")) : null;
    }

    private BlockState fallback() {
        // Inside the carpeted slab block this gives one fixed default state, and anywhere else it
        // gives the field's starting default.
        return m_58900_().m_60713_(ModBlocks.WOVEN_CARPETED_SLAB.get()) ? Blocks.f_50398_.m_49966_() :
                Blocks.f_50086_.m_49966_();
    }

    // Only plain stair/slab states are kept; anything else (including the wrappers themselves) falls back
    private BlockState sanitize(BlockState state) {
        return state != null && (state.m_60734_() instanceof StairBlock || state.m_60734_() instanceof SlabBlock)
                && !state.m_60713_(ModBlocks.WOVEN_CARPETED_STAIR.get()) && !state.m_60713_(ModBlocks.WOVEN_CARPETED_SLAB.get())
                        ? state : fallback();
    }

    @Override public CompoundTag m_5995_() { CompoundTag t = new CompoundTag(); m_183515_(t); return t; }
    @Nullable public ClientboundBlockEntityDataPacket getUpdatePacket() { return ClientboundBlockEntityDataPacket.m_195640_(this); }
    @Nullable @Override public Packet<ClientGamePacketListener> m_58483_() { return getUpdatePacket(); }
}
