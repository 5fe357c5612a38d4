/*
 * Lets a player mark cells of a multi-block carpet mosaic one click at a time and, on the other
 * click path, split the mosaic into its marked and unmarked halves. Marks live in the tool stack's
 * tag beside an anchor, face, dimension and fingerprint recorded by prepare. Before changing
 * anything, split compares those values with the current mosaic through belongs and refuses on any
 * difference. A successful split removes one half's faces without drops, rebuilds the kept half as
 * its own mosaic through rebuild, and may give the removed half back as an item.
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
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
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
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;

public class CarpetShearsItem extends Item {
    /**
     * Caps how many stored marks toggle and keys read; list entries past the 256th are ignored,
     * and toggle's rewrite leaves them out.
     */
    private static final int MAX_MARKS = 256;

    public CarpetShearsItem() {
        super(new Properties()
                .m_41487_(1)
                .m_41503_(64)
                .m_41491_(WovenMod.TAB));
    }

    /**
     * Clears all marks once the stack is neither the player's m_21205_ nor m_21206_ stack. The
     * test compares references, so an equal copy held in a hand still counts as elsewhere.
     */
    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        super.m_6883_(stack, level, entity, slot, selected);
        if (entity instanceof Player player && hasMarks(stack)
                && player.m_21205_() != stack && player.m_21206_() != stack) {
            clear(stack);
            player.m_150109_().m_6596_();
        }
    }

    /**
     * Uses NBT type ids, 4 for the long anchor and 9 for the marks list. Either key alone is
     * enough to trigger clearing.
     */
    private boolean hasMarks(ItemStack stack) {
        return stack.m_41782_() && (stack.m_41783_().m_128425_("ShearAnchor", 4)
                || stack.m_41783_().m_128425_("ShearMarks", 9));
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.m_43725_();
        BlockPos pos = context.m_8083_();
        Player player = context.m_43723_();
        ItemStack tool = context.m_43722_();
        if (player == null || player.m_5833_() || !player.m_36326_()
                || !level.m_7966_(player, pos)
                || !player.m_36204_(pos, context.m_43719_(), tool)) {
            return InteractionResult.PASS;
        }

        BlockState state = level.m_8055_(pos);
        if (!state.m_60713_(ModBlocks.WOVEN_CARPET.get())
                || !(level.m_7702_(pos) instanceof WovenCarpetBlockEntity be)) {
            return InteractionResult.PASS;
        }

        Direction direction = null;
        PartInfo part = null;
        // The opposite of the clicked face is tried first. If that face lacks a part or a mosaic,
        // the first direction in Direction.values() order with the face property, part info and
        // mosaic all present is used instead.
        Direction hit = context.m_43719_().m_122424_();
        if (state.m_61143_(WovenCarpetBlock.PROPERTY_BY_DIRECTION.get(hit))
                && be.getPartInfo(hit) != null && be.getMosaicPattern(hit) != null) {
            direction = hit;
            part = be.getPartInfo(hit);
        }
        if (part == null) {
            for (Direction candidate : Direction.values()) {
                if (state.m_61143_(WovenCarpetBlock.PROPERTY_BY_DIRECTION.get(candidate))
                        && be.getPartInfo(candidate) != null && be.getMosaicPattern(candidate) != null) {
                    direction = candidate;
                    part = be.getPartInfo(candidate);
                    break;
                }
            }
        }
        if (part == null || direction == null) {
            return InteractionResult.PASS;
        }

        MosaicPattern mosaic = be.getMosaicPattern(direction);
        // An empty result means no part maps to a real cell, so the click is passed on.
        List<PartInfo> parts = physicalParts(mosaic, be.getMosaicPartsList(direction));
        if (parts.isEmpty()) return InteractionResult.PASS;

        // When f_46443_ is set, the method returns SUCCESS here after the same checks, so tag and
        // world changes run only when it is false.
        if (level.f_46443_) return InteractionResult.SUCCESS;

        if (player.m_6144_()) {
            if (split(level, pos, direction, part, be, mosaic, player, context.m_43719_(), tool)) {
                // Durability is spent only when split reports that it actually cut the mosaic.
                if (!player.m_7500_()) tool.m_41622_(1, player, p -> p.m_21190_(context.m_43724_()));
            }
        } else {
            // Subtracting the part's offset gives the shared mosaic anchor. For example, pos
            // (10,64,5) with offset (2,0,1) gives anchor (8,64,4), the same value from every part
            // of that mosaic.
            BlockPos anchor = pos.m_7918_(-part.getDx(), -part.getDy(), -part.getDz());
            // prepare must run before toggle because it empties ShearMarks when the clicked mosaic
            // differs from the recorded one, so the toggle then starts a fresh set.
            prepare(tool, level, anchor, pos, direction, mosaic, parts);
            toggle(tool, part);
            level.m_5594_(null, pos, SoundEvents.f_12494_, SoundSource.PLAYERS, 0.5F, 1.5F);
            player.m_5661_(Component.m_237110_("message.woven.shears.marked",
                    part.getMosaicX(), part.getMosaicY(), count(tool)), true);
        }
        return InteractionResult.SUCCESS;
    }

    /**
     * Rebuilds the list rather than editing it in place, copying every mark except one whose key
     * matches. A match unmarks the cell; with no match, a new mark keyed "x,y" is appended. For
     * example, marks {"0,0","1,0"} and a click on (1,0) leave {"0,0"}.
     */
    private void toggle(ItemStack stack, PartInfo part) {
        CompoundTag tag = stack.m_41784_();
        ListTag old = tag.m_128437_("ShearMarks", 10);
        ListTag next = new ListTag();
        String key = part.getMosaicX() + "," + part.getMosaicY();
        boolean removed = false;
        for (int i = 0; i < Math.min(old.size(), MAX_MARKS); i++) {
            CompoundTag mark = old.m_128728_(i);
            if (key.equals(mark.m_128461_("key"))) removed = true;
            else next.add(mark.m_6426_());
        }
        if (!removed) {
            CompoundTag mark = new CompoundTag();
            mark.m_128359_("key", key);
            mark.m_128405_("x", part.getMosaicX());
            mark.m_128405_("y", part.getMosaicY());
            next.add(mark);
        }
        tag.m_128365_("ShearMarks", next);
    }

    /**
     * Counts the whole list without the MAX_MARKS cap, and returns 0 for a stack without a tag.
     */
    private int count(ItemStack stack) {
        return stack.m_41782_() ? stack.m_41783_().m_128437_("ShearMarks", 10).size() : 0;
    }

    /**
     * Records which mosaic the marks belong to. The fingerprint combines the mosaic's and part
     * list's hash codes, so an edited or rebuilt mosaic at the same anchor also resets the marks.
     * ShearLookupPos is rewritten on every call, even when everything else matches.
     */
    private void prepare(ItemStack stack, Level level, BlockPos anchor, BlockPos lookup, Direction face,
                         MosaicPattern mosaic, List<PartInfo> parts) {
        CompoundTag tag = stack.m_41784_();
        String dimension = level.m_46472_().m_135782_().toString();
        int fingerprint = 31 * mosaic.hashCode() + parts.hashCode();
        boolean same = tag.m_128441_("ShearAnchor")
                && tag.m_128454_("ShearAnchor") == anchor.m_121878_()
                && face.m_122433_().equals(tag.m_128461_("ShearFace"))
                && dimension.equals(tag.m_128461_("ShearDimension"))
                && tag.m_128451_("ShearFingerprint") == fingerprint;
        if (!same) {
            tag.m_128473_("ShearMarks");
            tag.m_128356_("ShearAnchor", anchor.m_121878_());
            tag.m_128359_("ShearFace", face.m_122433_());
            tag.m_128359_("ShearDimension", dimension);
            tag.m_128405_("ShearFingerprint", fingerprint);
        }
        tag.m_128356_("ShearLookupPos", lookup.m_121878_());
    }

    /**
     * Applies the same comparison as prepare but writes nothing. split uses it to reject marks
     * recorded for another anchor, face, dimension or fingerprint.
     */
    private boolean belongs(ItemStack stack, Level level, BlockPos anchor, Direction face,
                            MosaicPattern mosaic, List<PartInfo> parts) {
        if (!stack.m_41782_()) return false;
        CompoundTag tag = stack.m_41783_();
        return tag.m_128441_("ShearAnchor")
                && tag.m_128454_("ShearAnchor") == anchor.m_121878_()
                && face.m_122433_().equals(tag.m_128461_("ShearFace"))
                && level.m_46472_().m_135782_().toString().equals(tag.m_128461_("ShearDimension"))
                && tag.m_128451_("ShearFingerprint") == 31 * mosaic.hashCode() + parts.hashCode();
    }

    /**
     * Duplicate keys collapse in the set, and empty keys are skipped.
     */
    private Set<String> keys(ItemStack stack) {
        Set<String> out = new HashSet<>();
        if (!stack.m_41782_()) return out;
        ListTag list = stack.m_41783_().m_128437_("ShearMarks", 10);
        for (int i = 0; i < Math.min(list.size(), MAX_MARKS); i++) {
            String key = list.m_128728_(i).m_128461_("key");
            if (!key.isEmpty()) out.add(key);
        }
        return out;
    }

    /**
     * Order matters here. Marks and ownership are validated first, then every part is rechecked in
     * the world, then the halves are formed and cropped. Rotations are captured before any face is
     * removed, because removal loses the block entities that hold them.
     */
    private boolean split(Level level, BlockPos pos, Direction direction, PartInfo clicked,
                          WovenCarpetBlockEntity clickedEntity, MosaicPattern mosaic, Player player,
                          Direction hitFace, ItemStack tool) {
        BlockPos anchor = pos.m_7918_(-clicked.getDx(), -clicked.getDy(), -clicked.getDz());
        List<PartInfo> all = physicalParts(mosaic, clickedEntity.getMosaicPartsList(direction));
        Set<String> marked = keys(tool);
        // Missing or foreign marks are wiped so the next plain click begins a new selection.
        if (marked.isEmpty() || !belongs(tool, level, anchor, direction, mosaic, all)) {
            clear(tool);
            player.m_5661_(Component.m_237115_("message.woven.shears.mark_first"), true);
            return false;
        }
        if (!canModify(level, player, tool, anchor, mosaic, all)) {
            clear(tool);
            player.m_5661_(Component.m_237115_("message.woven.shears.invalid_data"), true);
            return false;
        }

        List<PartInfo> yes = new ArrayList<>();
        List<PartInfo> no = new ArrayList<>();
        for (PartInfo part : all) {
            (marked.contains(part.getMosaicX() + "," + part.getMosaicY()) ? yes : no).add(part);
        }
        // Marking every cell or none would leave nothing to split off.
        if (yes.isEmpty() || no.isEmpty()) {
            player.m_5661_(Component.m_237115_("message.woven.shears.need_both"), true);
            return false;
        }

        // The average dx and dz of each half decide which half is kept. For example, with hit face
        // NORTH, marked parts at dz 0 (average 0) and unmarked parts at dz 1 and 2 (average 1.5),
        // 0 < 1.5 keeps the marked half. A tie on a side face keeps the unmarked half, and any
        // other face keeps the marked half.
        double yx = yes.stream().mapToInt(PartInfo::getDx).average().orElse(0);
        double yz = yes.stream().mapToInt(PartInfo::getDz).average().orElse(0);
        double nx = no.stream().mapToInt(PartInfo::getDx).average().orElse(0);
        double nz = no.stream().mapToInt(PartInfo::getDz).average().orElse(0);
        // Keep whichever half lies further toward the clicked face
        boolean keepMarked = switch (hitFace) {
            case NORTH -> yz < nz;
            case SOUTH -> yz > nz;
            case WEST -> yx < nx;
            case EAST -> yx > nx;
            default -> true;
        };
        List<PartInfo> keepParts = keepMarked ? yes : no;
        List<PartInfo> dropParts = keepMarked ? no : yes;
        MosaicPattern keepMosaic = crop(mosaic, keepParts);
        MosaicPattern dropMosaic = crop(mosaic, dropParts);
        // Nothing has been removed yet at this point, so a failed crop leaves the world unchanged.
        if (keepMosaic == null || dropMosaic == null) return false;
        // Used for any part whose block entity is missing when rotations are gathered.
        Direction fallback = clickedEntity.getRotation(direction);
        Map<String, Direction> rotations = new HashMap<>();
        for (PartInfo part : all) {
            BlockPos partPos = anchor.m_7918_(part.getDx(), part.getDy(), part.getDz());
            if (level.m_7702_(partPos) instanceof WovenCarpetBlockEntity be) {
                rotations.put(key(part), be.getRotation(part.getFacing()));
            }
        }

        // These faces leave no drops of their own; the single item created below carries the whole
        // removed half as one cropped mosaic.
        for (PartInfo part : dropParts) {
            CarpetPlacementHelper.removeFaceWithoutDrop(level,
                    anchor.m_7918_(part.getDx(), part.getDy(), part.getDz()), part.getFacing());
        }
        rebuild(level, anchor, keepParts, keepMosaic, fallback, rotations);
        if (!player.m_7500_()) {
            ItemStack drop = new ItemStack(ModItems.WOVEN_CARPET.get());
            dropMosaic.writeToItemStack(drop);
            Block.m_49840_(level, pos, drop);
        }
        // Marks are consumed by a successful split.
        clear(tool);
        level.m_5594_(null, pos, SoundEvents.f_12344_, SoundSource.PLAYERS, 1.0F, 1.0F);
        if (level instanceof ServerLevel server) {
            server.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_,
                    Blocks.f_50041_.m_49966_()), pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, 20, 0.3, 0.3, 0.3, 0.05);
        }
        player.m_5661_(Component.m_237110_("message.woven.shears.split", keepParts.size(), dropParts.size()), true);
        return true;
    }

    /**
     * Crops to the bounding box of the given cells, shifted so the smallest mosaicX and mosaicY
     * become 0. For example, cells (2,1), (3,1) and (3,2) give a 2x2 pattern holding them at
     * (0,0), (1,0) and (1,1). Returns null for an empty list or when either side exceeds MAX_GRID.
     */
    private MosaicPattern crop(MosaicPattern original, List<PartInfo> parts) {
        if (parts.isEmpty()) return null;
        int minX = parts.stream().mapToInt(PartInfo::getMosaicX).min().orElse(0);
        int minY = parts.stream().mapToInt(PartInfo::getMosaicY).min().orElse(0);
        int width = parts.stream().mapToInt(PartInfo::getMosaicX).max().orElse(0) - minX + 1;
        int height = parts.stream().mapToInt(PartInfo::getMosaicY).max().orElse(0) - minY + 1;
        if (width < 1 || height < 1 || width > MosaicPattern.MAX_GRID || height > MosaicPattern.MAX_GRID) return null;
        MosaicPattern out = new MosaicPattern(width, height);
        for (PartInfo part : parts) {
            CarpetPattern cell = original.getCell(part.getMosaicX(), part.getMosaicY());
            if (cell != null) out.setCell(part.getMosaicX() - minX, part.getMosaicY() - minY, cell);
        }
        return out;
    }

    /**
     * Rechecks every part against the world before any edit. It tests grid bounds, m_46739_, build
     * permission for the part's own face, that the block is a woven carpet with that face set, and
     * that the block entity stores an equal part and an equal mosaic. A single failure rejects the
     * whole split.
     */
    private boolean canModify(Level level, Player player, ItemStack tool, BlockPos anchor,
                              MosaicPattern mosaic, List<PartInfo> parts) {
        for (PartInfo part : parts) {
            int x = part.getMosaicX(), y = part.getMosaicY();
            if (x < 0 || x >= mosaic.getGridWidth() || y < 0 || y >= mosaic.getGridHeight()) return false;
            BlockPos partPos = anchor.m_7918_(part.getDx(), part.getDy(), part.getDz());
            if (!level.m_46739_(partPos) || !level.m_7966_(player, partPos)
                    || !player.m_36204_(partPos, part.getFacing().m_122424_(), tool)) return false;
            BlockState state = level.m_8055_(partPos);
            if (!state.m_60713_(ModBlocks.WOVEN_CARPET.get())
                    || !state.m_61143_(WovenCarpetBlock.PROPERTY_BY_DIRECTION.get(part.getFacing()))) return false;
            if (!(level.m_7702_(partPos) instanceof WovenCarpetBlockEntity be)
                    || !part.equals(be.getPartInfo(part.getFacing()))
                    || !mosaic.equals(be.getMosaicPattern(part.getFacing()))) return false;
        }
        return true;
    }

    /**
     * Keeps non-null parts whose mosaic coordinates lie inside the grid and point at a non-null
     * cell. A null mosaic or list yields an empty immutable list.
     */
    private List<PartInfo> physicalParts(MosaicPattern mosaic, List<PartInfo> parts) {
        if (mosaic == null || parts == null) return List.of();
        List<PartInfo> out = new ArrayList<>();
        for (PartInfo part : parts) {
            if (part == null || part.getMosaicX() < 0 || part.getMosaicX() >= mosaic.getGridWidth()
                    || part.getMosaicY() < 0 || part.getMosaicY() >= mosaic.getGridHeight()
                    || mosaic.getCell(part.getMosaicX(), part.getMosaicY()) == null) continue;
            out.add(part);
        }
        return out;
    }

    /**
     * Uses the same "x,y" format as the stored marks, so rotations and marks share keys.
     */
    private String key(PartInfo part) {
        return part.getMosaicX() + "," + part.getMosaicY();
    }

    /**
     * The new anchor is the part with the smallest mosaicY, then the smallest mosaicX. Offsets are
     * re-based on that part, and mosaic coordinates shift by the minimum x and y to match crop's
     * layout. For example, kept parts at (2,1) and (3,1) with offsets (2,0,1) and (3,0,1) become
     * (0,0) and (1,0) with offsets (0,0,0) and (1,0,0) from oldAnchor+(2,0,1).
     */
    private void rebuild(Level level, BlockPos oldAnchor, List<PartInfo> parts, MosaicPattern mosaic,
                         Direction fallback, Map<String, Direction> rotations) {
        int minX = parts.stream().mapToInt(PartInfo::getMosaicX).min().orElse(0);
        int minY = parts.stream().mapToInt(PartInfo::getMosaicY).min().orElse(0);
        PartInfo origin = parts.stream()
                .min(Comparator.comparingInt(PartInfo::getMosaicY).thenComparingInt(PartInfo::getMosaicX))
                .orElse(parts.get(0));
        BlockPos anchor = oldAnchor.m_7918_(origin.getDx(), origin.getDy(), origin.getDz());
        List<PartInfo> normalized = new ArrayList<>();
        Map<String, Direction> normalizedRotations = new HashMap<>();
        for (PartInfo part : parts) {
            int x = part.getMosaicX() - minX, y = part.getMosaicY() - minY;
            if (x < 0 || x >= mosaic.getGridWidth() || y < 0 || y >= mosaic.getGridHeight()
                    || mosaic.getCell(x, y) == null) continue;
            PartInfo p = new PartInfo(part.getDx() - origin.getDx(), part.getDy() - origin.getDy(),
                    part.getDz() - origin.getDz(), part.isOnWall(), part.getFacing(), x, y);
            normalized.add(p);
            normalizedRotations.put(x + "," + y, rotations.getOrDefault(key(part), fallback));
            BlockPos pos = anchor.m_7918_(p.getDx(), p.getDy(), p.getDz());
            BlockState state = level.m_8055_(pos);
            // A face is placed only into air, into a block whose material passes m_76336_, or onto
            // an existing woven carpet, which just gains the face property. Otherwise nothing is
            // placed, though the part stays in the normalized list.
            if (state.m_60795_() || state.m_60767_().m_76336_() || state.m_60713_(ModBlocks.WOVEN_CARPET.get())) {
                if (!state.m_60713_(ModBlocks.WOVEN_CARPET.get())) {
                    level.m_7731_(pos, ModBlocks.WOVEN_CARPET.get().m_49966_()
                            .m_61124_(WovenCarpetBlock.PROPERTY_BY_DIRECTION.get(p.getFacing()), true)
                            .m_61124_(WovenCarpetBlock.WATERLOGGED, level.m_6425_(pos).m_76152_() == Fluids.f_76193_), 3);
                } else {
                    level.m_7731_(pos, state.m_61124_(WovenCarpetBlock.PROPERTY_BY_DIRECTION.get(p.getFacing()), true), 3);
                }
            }
        }
        // Block entities are initialized only after every block is set, so each one receives the
        // complete normalized list and the cropped mosaic.
        for (PartInfo p : normalized) {
            BlockPos pos = anchor.m_7918_(p.getDx(), p.getDy(), p.getDz());
            if (level.m_7702_(pos) instanceof WovenCarpetBlockEntity be) {
                be.initializeMosaicFace(p.getFacing(), normalizedRotations.getOrDefault(p.getMosaicX() + "," + p.getMosaicY(), fallback),
                        mosaic.getCell(p.getMosaicX(), p.getMosaicY()), p, normalized, mosaic);
            }
        }
    }

    /**
     * Removes every key that prepare and toggle write, leaving the stack with no mark state.
     */
    private void clear(ItemStack stack) {
        for (String key : new String[]{"ShearMarks", "ShearAnchor", "ShearLookupPos",
                "ShearFace", "ShearDimension", "ShearFingerprint"}) {
            stack.m_41749_(key);
        }
    }
}
