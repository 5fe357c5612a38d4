/*
 * Stitches two mosaic carpets into one mosaic over two uses of the item. The first server-side use
 * on a woven carpet stores the found mosaic's anchor, faces, lookup block and dimension in the
 * stack's tag. The second use re-resolves that mosaic from the world and checks dimension,
 * distance, permissions, that both selections are unchanged and that they touch, then merges their
 * cells into one MosaicPattern. Faces with empty cells are removed, each filled face's block
 * entity is given its new part and the shared mosaic, and the stack takes one damage. Each outcome
 * of a second use that hits a mosaic clears the stored selection.
 */
package com.cylelor.woven.item;

import com.cylelor.woven.WovenMod;
import com.cylelor.woven.block.CarpetPlacementHelper;
import com.cylelor.woven.block.ModBlocks;
import com.cylelor.woven.block.WovenCarpetBlock;
import com.cylelor.woven.block.WovenCarpetBlockEntity;
import com.cylelor.woven.data.CarpetPattern;
import com.cylelor.woven.data.MosaicPattern;
import com.cylelor.woven.data.PartInfo;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Needle and thread: joins two mosaics into one mosaic carpet.
 */
public class NeedleThreadItem extends Item {
    public NeedleThreadItem() {
        super(new Properties().m_41487_(1).m_41503_(32).m_41491_(WovenMod.TAB));
    }

    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        super.m_6883_(stack, level, entity, slot, selected);
        if (entity instanceof Player player && hasSelection(stack)
                && player.m_21205_() != stack && player.m_21206_() != stack) {
            clearSelection(stack);
            player.m_150109_().m_6596_();
        }
    }

    private boolean hasSelection(ItemStack stack) {
        // 4 = long tag
        return stack.m_41782_() && stack.m_41783_().m_128425_("FirstPos", 4);
    }

    @Override
    public InteractionResult m_6225_(UseOnContext ctx) {
        Level level = ctx.m_43725_();
        BlockPos pos = ctx.m_8083_();
        Player player = ctx.m_43723_();
        ItemStack stack = ctx.m_43722_();

        // Any failed player or permission check on the clicked block returns PASS before anything
        // is read or stored.
        if (player == null || player.m_5833_() || !player.m_36326_() || !level.m_7966_(player, pos)
                || !player.m_36204_(pos, ctx.m_43719_(), stack)) {
            return InteractionResult.PASS;
        }

        // The face ctx.m_43719_().m_122424_() is tried first; only if it yields nothing is every
        // face of the block tried, in Direction order.
        MosaicSelection clicked = seamFace(level, pos, ctx.m_43719_().m_122424_());
        if (clicked == null) clicked = seamFace(level, pos, null);
        if (clicked == null) {
            if (!level.f_46443_) {
                player.m_5661_(Component.m_237115_("message.woven.needle.not_mosaic"), true);
            }
            return InteractionResult.PASS;
        }

        // The client reports success without touching the tag; selection and stitching happen only
        // on the server.
        if (level.f_46443_) return InteractionResult.SUCCESS;

        CompoundTag tag = stack.m_41784_();
        // No FirstPos means this is the first use: stale keys are wiped and the tag is fetched
        // again so the new selection is written to the stack's current tag.
        if (!tag.m_128425_("FirstPos", 4)) {
            clearSelection(stack);
            tag = stack.m_41784_();
            // Two positions are kept: the mosaic anchor, and the clicked block (with its face) used
            // to resolve the mosaic again on the second click.
            tag.m_128356_("FirstPos", clicked.anchorPos().m_121878_());
            tag.m_128356_("FirstLookupPos", pos.m_121878_());
            tag.m_128359_("FirstFace", clicked.face().m_122433_());
            tag.m_128359_("FirstLookupFace", clicked.lookupFace().m_122433_());
            tag.m_128359_("FirstDimension", level.m_46472_().m_135782_().toString());
            level.m_5594_(null, pos, SoundEvents.f_11685_, SoundSource.PLAYERS,
                    0.5F, 1.5F);
            player.m_5661_(Component.m_237115_("message.woven.needle.first_selected"), true);
            return InteractionResult.SUCCESS;
        }

        if (!level.m_46472_().m_135782_().toString().equals(tag.m_128461_("FirstDimension"))) {
            invalidSelection(player, stack);
            return InteractionResult.SUCCESS;
        }

        // Tags that hold only FirstPos fall back to it as the lookup block. The first mosaic is
        // resolved again from the live world, and only if that block is loaded and within 32
        // (m_123333_) of the second use; otherwise the selection counts as invalid.
        BlockPos firstPos = BlockPos.m_122022_(tag.m_128425_("FirstLookupPos", 4)
                ? tag.m_128454_("FirstLookupPos")
                : tag.m_128454_("FirstPos"));
        Direction faceTarget = Direction.m_122402_(tag.m_128461_("FirstLookupFace"));
        MosaicSelection first = faceTarget != null && level.m_46805_(firstPos) && firstPos.m_123333_(pos) <= 32
                ? seamFace(level, firstPos, faceTarget) : null;
        // Both selections must still pass canModify, so a mosaic whose blocks or stored data
        // changed since it was recorded is rejected.
        if (first == null || !canModify(level, player, stack, first) || !canModify(level, player, stack, clicked)) {
            invalidSelection(player, stack);
            return InteractionResult.SUCCESS;
        }
        // Same anchor and same mosaic face means both uses hit one mosaic, even when different
        // blocks of it were clicked.
        if (first.anchorPos().equals(clicked.anchorPos()) && first.face() == clicked.face()) {
            player.m_5661_(Component.m_237115_("message.woven.needle.same_mosaic"), true);
            clearSelection(stack);
            return InteractionResult.SUCCESS;
        }
        if (!connected(first, clicked)) {
            player.m_5661_(Component.m_237115_("message.woven.needle.not_adjacent"), true);
            clearSelection(stack);
            return InteractionResult.SUCCESS;
        }

        CombineResult result = combine(level, first, clicked);
        // Any null from combine is reported with the too_large message and MosaicPattern.MAX_GRID.
        if (result == null) {
            player.m_5661_(Component.m_237110_("message.woven.needle.too_large", MosaicPattern.MAX_GRID), true);
            clearSelection(stack);
            return InteractionResult.SUCCESS;
        }

        // Faces of either mosaic whose grid cell is empty are removed before the new layout is
        // written, because the new parts list describes only filled cells.
        removeLegacy(level, first);
        removeLegacy(level, clicked);

        BlockPos anchor = result.anchorPos();
        // Offsets are relative to the combined anchor. parts keeps the order of result.cells(),
        // and the next loop relies on this by indexing both lists with i.
        List<PartInfo> parts = new ArrayList<>();
        for (CombinedCell c : result.cells()) {
            parts.add(new PartInfo(
                    c.pos().m_123341_() - anchor.m_123341_(),
                    c.pos().m_123342_() - anchor.m_123342_(),
                    c.pos().m_123343_() - anchor.m_123343_(),
                    c.face().m_122434_().m_122479_(),
                    c.face(),
                    c.column(),
                    c.row()
            ));
        }

        for (int i = 0; i < parts.size(); i++) {
            PartInfo part = parts.get(i);
            CombinedCell source = result.cells().get(i);
            // A missing block entity is skipped rather than aborting, so the other faces are still
            // stitched.
            if (!(level.m_7702_(source.pos()) instanceof WovenCarpetBlockEntity carpet)) continue;
            CarpetPattern cell = result.mosaic().getCell(part.getMosaicX(), part.getMosaicY());
            // Each face gets the full parts list, the same combined mosaic, its own cell, and the
            // NORTH rotation set by collect.
            carpet.initializeMosaicFace(part.getFacing(), source.rotation(), cell, part, parts, result.mosaic());
        }

        clearSelection(stack);
        // Damage applies only when player.m_7500_() is false; if the stack breaks, the callback
        // passes the used hand to m_21190_.
        if (!player.m_7500_()) {
            stack.m_41622_(1, player, p -> p.m_21190_(ctx.m_43724_()));
        }

        level.m_5594_(null, anchor, SoundEvents.f_11685_, SoundSource.PLAYERS, 0.8F, 2.0F);
        if (level instanceof ServerLevel sl) {
            sl.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50041_.m_49966_()),
                    anchor.m_123341_() + 0.5, anchor.m_123342_() + 0.5, anchor.m_123343_() + 0.5,
                    25, 0.4, 0.2, 0.4, 0.05);
        }
        player.m_5661_(Component.m_237110_("message.woven.needle.stitched",
                result.mosaic().getGridWidth(), result.mosaic().getGridHeight()), true);
        return InteractionResult.SUCCESS;
    }

    private void invalidSelection(Player player, ItemStack stack) {
        player.m_5661_(Component.m_237115_("message.woven.needle.selection_invalid"), true);
        clearSelection(stack);
    }

    /**
     * Every part is checked before anything changes. Its grid coordinates must be in range and its
     * block loaded and editable from the side opposite the face. The block must be a woven carpet
     * with that face set and must have a block entity. A single-carpet selection must still be one
     * face with no mosaic, whose pattern equals its cell. A real mosaic must store the same part
     * and the same mosaic on that face.
     */
    private boolean canModify(Level level, Player player, ItemStack stack, MosaicSelection mosaic) {
        for (PartInfo part : mosaic.parts()) {
            if (!coordValid(mosaic, part)) return false;
            CarpetPattern cell = cell(mosaic, part);
            BlockPos pos = mosaic.anchorPos().m_7918_(part.getDx(), part.getDy(), part.getDz());
            if (!level.m_46739_(pos) || !level.m_7966_(player, pos)
                    || !player.m_36204_(pos, part.getFacing().m_122424_(), stack)) return false;
            BlockState state = level.m_8055_(pos);
            if (!state.m_60713_(ModBlocks.WOVEN_CARPET.get())
                    || !state.m_61143_(WovenCarpetBlock.PROPERTY_BY_DIRECTION.get(part.getFacing()))) return false;
            if (!(level.m_7702_(pos) instanceof WovenCarpetBlockEntity carpet)) return false;
            if (mosaic.singleCarpet()) {
                if (carpet.getMosaicPattern(part.getFacing()) != null || mosaic.parts().size() != 1
                        || cell == null || !cell.equals(carpet.getPattern(part.getFacing()))) return false;
            } else {
                if (!part.equals(carpet.getPartInfo(part.getFacing()))
                        || !mosaic.mosaic().equals(carpet.getMosaicPattern(part.getFacing()))) return false;
            }
        }
        return true;
    }

    /**
     * Empty cells never count. Two mosaics touch when a filled cell of one is at m_123333_
     * distance 1 from a filled cell of the other, or shares its block on a different face, e.g. a
     * floor face and a wall face of one block.
     */
    private boolean connected(MosaicSelection first, MosaicSelection second) {
        for (PartInfo left : first.parts()) {
            if (cell(first, left) == null) continue;
            BlockPos leftPos = first.anchorPos().m_7918_(left.getDx(), left.getDy(), left.getDz());
            for (PartInfo right : second.parts()) {
                if (cell(second, right) == null) continue;
                BlockPos rightPos = second.anchorPos().m_7918_(right.getDx(), right.getDy(), right.getDz());
                if (leftPos.m_123333_(rightPos) == 1) return true;
                if (leftPos.equals(rightPos) && left.getFacing() != right.getFacing()) return true;
            }
        }
        return false;
    }

    private CombineResult combine(Level level, MosaicSelection first, MosaicSelection second) {
        List<CombinedCell> left = collect(level, first);
        List<CombinedCell> right = collect(level, second);
        if (left == null || right == null || left.isEmpty() || right.isEmpty()) return null;
        // A layout matching the blocks' real positions is tried first; only when that fails is the
        // second grid placed beside (A) or below (B) the first.
        CombineResult flat = combineFlat(left, right);
        if (flat != null) return flat;
        int widthA = first.mosaic().getGridWidth() + second.mosaic().getGridWidth();
        int heightA = Math.max(first.mosaic().getGridHeight(), second.mosaic().getGridHeight());
        int widthB = Math.max(first.mosaic().getGridWidth(), second.mosaic().getGridWidth());
        int heightB = first.mosaic().getGridHeight() + second.mosaic().getGridHeight();
        boolean fitsA = widthA <= MosaicPattern.MAX_GRID && heightA <= MosaicPattern.MAX_GRID;
        boolean fitsB = widthB <= MosaicPattern.MAX_GRID && heightB <= MosaicPattern.MAX_GRID;
        if (!fitsA && !fitsB) return null;
        // Horizontal wins when A fits and B does not, when heights match, or when widths differ
        // and A's area is no larger. Example: 2×3 and 2×1 give A as 4×3 and B as 2×4. Heights
        // differ and widths are equal, so B is used and the second grid starts at row 3.
        boolean horizontal = fitsA && (!fitsB
                || first.mosaic().getGridHeight() == second.mosaic().getGridHeight()
                || first.mosaic().getGridWidth() != second.mosaic().getGridWidth()
                        && widthA * heightA <= widthB * heightB);
        int width = horizontal ? widthA : widthB;
        int height = horizontal ? heightA : heightB;
        int offsetX = horizontal ? first.mosaic().getGridWidth() : 0;
        int offsetY = horizontal ? 0 : first.mosaic().getGridHeight();

        MosaicPattern combined = new MosaicPattern(width, height);
        List<CombinedCell> cells = new ArrayList<>();
        // Left cells keep their coordinates and right cells are shifted by the offset; any
        // collision returns null rather than overwriting a cell.
        for (CombinedCell c : left) {
            combined.setCell(c.column(), c.row(), c.pattern());
            cells.add(c);
        }
        for (CombinedCell c : right) {
            int x = c.column() + offsetX;
            int y = c.row() + offsetY;
            if (combined.getCell(x, y) != null) return null;
            combined.setCell(x, y, c.pattern());
            cells.add(new CombinedCell(c.pos(), c.face(), c.rotation(), c.pattern(), x, y));
        }
        // The first mosaic's anchor becomes the combined anchor.
        return new CombineResult(combined, first.anchorPos(), List.copyOf(cells));
    }

    /**
     * Applies only when every cell is on one face and all cells share one plane within MAX_GRID.
     * Each cell's column and row then come from its world position, and two cells landing on one
     * grid position abort with null.
     */
    private CombineResult combineFlat(List<CombinedCell> left, List<CombinedCell> right) {
        List<CombinedCell> all = new ArrayList<>(left);
        all.addAll(right);
        Direction face = all.get(0).face();
        if (all.stream().anyMatch(c -> c.face() != face)) return null;
        MosaicPlaneProjection projection = MosaicPlaneProjection.create(
                face, all.stream().map(CombinedCell::pos).toList());
        if (projection == null) return null;
        MosaicPattern combined = new MosaicPattern(projection.width(), projection.height());
        List<CombinedCell> cells = new ArrayList<>();
        for (CombinedCell c : all) {
            int x = projection.column(c.pos());
            int y = projection.row(c.pos());
            if (combined.getCell(x, y) != null) return null;
            combined.setCell(x, y, c.pattern());
            cells.add(new CombinedCell(c.pos(), c.face(), c.rotation(), c.pattern(), x, y));
        }
        return new CombineResult(combined, projection.anchor(), List.copyOf(cells));
    }

    /**
     * Returns null if any part lies outside its grid or its block lost the face or block entity;
     * empty cells are skipped. Each pattern is a copy turned from that face's stored rotation to
     * NORTH, which is why NORTH is recorded as the cell's rotation.
     */
    private List<CombinedCell> collect(Level level, MosaicSelection mosaic) {
        List<CombinedCell> result = new ArrayList<>();
        for (PartInfo part : mosaic.parts()) {
            if (!coordValid(mosaic, part)) return null;
            CarpetPattern cell = mosaic.mosaic().getCell(part.getMosaicX(), part.getMosaicY());
            if (cell == null) continue;
            BlockPos pos = mosaic.anchorPos().m_7918_(part.getDx(), part.getDy(), part.getDz());
            BlockState state = level.m_8055_(pos);
            if (!state.m_60713_(ModBlocks.WOVEN_CARPET.get())
                    || !state.m_61143_(WovenCarpetBlock.PROPERTY_BY_DIRECTION.get(part.getFacing()))) return null;
            if (!(level.m_7702_(pos) instanceof WovenCarpetBlockEntity carpet)) return null;
            CarpetPattern rotated = PatternRotation.rotateToNorth(cell, carpet.getRotation(part.getFacing()));
            result.add(new CombinedCell(pos, part.getFacing(), Direction.NORTH, rotated,
                    part.getMosaicX(), part.getMosaicY()));
        }
        return result;
    }

    /**
     * Checks only the required face, or every face in Direction order when required is null, and
     * returns the first face present on the block that yields a selection.
     */
    private MosaicSelection seamFace(Level level, BlockPos pos, Direction required) {
        if (!level.m_46805_(pos)) return null;
        BlockState state = level.m_8055_(pos);
        if (!state.m_60713_(ModBlocks.WOVEN_CARPET.get())
                || !(level.m_7702_(pos) instanceof WovenCarpetBlockEntity carpet)) return null;
        for (Direction face : Direction.values()) {
            if (required != null && face != required) continue;
            if (!state.m_61143_(WovenCarpetBlock.PROPERTY_BY_DIRECTION.get(face))) continue;
            PartInfo clicked = carpet.getPartInfo(face);
            // The face's part offset leads back to the mosaic anchor. The list's part at offset
            // 0,0,0 names the face the mosaic is kept under, and any mosaic or parts missing here
            // are read from the anchor's block entity.
            BlockPos anchor = clicked == null ? pos
                    : pos.m_7918_(-clicked.getDx(), -clicked.getDy(), -clicked.getDz());
            List<PartInfo> parts = carpet.getMosaicPartsList(face);
            Direction mosaicFace = face;
            if (parts != null) {
                for (PartInfo part : parts) {
                    if (part.getDx() == 0 && part.getDy() == 0 && part.getDz() == 0) {
                        mosaicFace = part.getFacing();
                        break;
                    }
                }
            }
            MosaicPattern mosaic = carpet.getMosaicPattern(face);
            if (level.m_7702_(anchor) instanceof WovenCarpetBlockEntity anchorCarpet) {
                if (mosaic == null) mosaic = anchorCarpet.getMosaicPattern(mosaicFace);
                if (parts == null) parts = anchorCarpet.getMosaicPartsList(mosaicFace);
            }
            // Without mosaic data, the face is wrapped as a 1×1 single-carpet selection holding a
            // copy of its pattern. A face with no pattern, or with a mosaic but no parts, is
            // passed over and the next face is tried.
            if (mosaic == null || parts == null || parts.isEmpty()) {
                CarpetPattern pattern = carpet.getPattern(face);
                if (pattern == null || carpet.getMosaicPattern(face) != null) continue;
                MosaicPattern single = new MosaicPattern(1, 1);
                single.setCell(0, 0, pattern.copy());
                return new MosaicSelection(pos, face, single, List.of(new PartInfo(
                        0,
                        0,
                        0,
                        face.m_122434_().m_122479_(),
                        face,
                        0,
                        0
                )), true, face);
            }
            // lookupFace keeps the face found at this block, so the selection can be found again
            // from the same block on the second use.
            return new MosaicSelection(anchor, mosaicFace, mosaic, new ArrayList<>(parts), false, face);
        }
        return null;
    }

    /**
     * cell returns null both for empty cells and for out-of-range coordinates, so faces in either
     * case are removed without drops.
     */
    private void removeLegacy(Level level, MosaicSelection mosaic) {
        for (PartInfo part : mosaic.parts()) {
            if (cell(mosaic, part) != null) continue;
            CarpetPlacementHelper.removeFaceWithoutDrop(
                    level,
                    mosaic.anchorPos().m_7918_(part.getDx(), part.getDy(), part.getDz()),
                    part.getFacing()
            );
        }
    }

    private CarpetPattern cell(MosaicSelection mosaic, PartInfo part) {
        return coordValid(mosaic, part) ? mosaic.mosaic().getCell(part.getMosaicX(), part.getMosaicY()) : null;
    }

    private boolean coordValid(MosaicSelection mosaic, PartInfo part) {
        return part.getMosaicX() >= 0 && part.getMosaicX() < mosaic.mosaic().getGridWidth()
                && part.getMosaicY() >= 0 && part.getMosaicY() < mosaic.mosaic().getGridHeight();
    }

    /**
     * After this, neither hasSelection nor the FirstPos check in m_6225_ sees a selection.
     */
    private void clearSelection(ItemStack stack) {
        for (String key : new String[]{"FirstPos", "FirstLookupPos", "FirstMosaic", "FirstParts", "FirstFace", "FirstLookupFace", "FirstDimension"}) {
            stack.m_41749_(key);
        }
    }

    /**
     * face is the mosaic's face taken from its anchor part, while lookupFace is the face found at
     * the looked-up block. singleCarpet marks a 1×1 wrapper around an ordinary carpet face.
     */
    private record MosaicSelection(BlockPos anchorPos, Direction face, MosaicPattern mosaic,
                                   List<PartInfo> parts, boolean singleCarpet, Direction lookupFace) {}

    /**
     * column and row are in the source mosaic's grid when built by collect, and in the combined
     * grid after combine or combineFlat.
     */
    private record CombinedCell(BlockPos pos, Direction face, Direction rotation, CarpetPattern pattern,
                                int column, int row) {}

    /**
     * cells holds every filled cell of both mosaics, with coordinates in the combined grid.
     */
    private record CombineResult(MosaicPattern mosaic, BlockPos anchorPos, List<CombinedCell> cells) {}
}
