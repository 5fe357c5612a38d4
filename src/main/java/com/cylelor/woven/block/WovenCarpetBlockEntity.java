/*
 * Stores carpet data for each face of one block position: a pattern, a rotation, a part descriptor
 * and, for mosaic faces, a mosaic plus the full list of its parts, each kept in its own map keyed
 * by Direction. The setters keep these maps consistent per face: setPattern clears any mosaic
 * data, initializeMosaicFace fills all five maps, and removeFace empties them, and every change
 * ends in markDirty. The write override turns each present face into an entry of a "Faces" list.
 * The read override clears every map before rebuilding them, dropping parts that fail validPart.
 * The update tag is built by the same writer, so client copies receive the same face data.
 */
package com.cylelor.woven.block;

import com.cylelor.woven.data.CarpetPattern;
import com.cylelor.woven.data.MosaicPattern;
import com.cylelor.woven.data.PartInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class WovenCarpetBlockEntity extends BlockEntity {
    /**
     * Per-face maps share Direction keys; a face is present when at least one of the pattern, part
     * or mosaic maps holds it.
     */
    private final EnumMap<Direction, CarpetPattern> patterns = new EnumMap<>(Direction.class);
    private final EnumMap<Direction, Direction> rotations = new EnumMap<>(Direction.class);
    private final EnumMap<Direction, PartInfo> partInfos = new EnumMap<>(Direction.class);
    private final EnumMap<Direction, MosaicPattern> mosaics = new EnumMap<>(Direction.class);
    /**
     * The complete part list of the mosaic a face belongs to, kept as a private ArrayList and
     * handed out only as an unmodifiable view.
     */
    private final EnumMap<Direction, List<PartInfo>> mosaicParts = new EnumMap<>(Direction.class);

    public WovenCarpetBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlocks.WOVEN_CARPET_BE.get(), pos, state);
    }

    public boolean hasFace(Direction face) {
        // Rotation alone does not make a face present, and a mosaic face with a null cell still
        // counts through its part or mosaic entry.
        return patterns.containsKey(face) || partInfos.containsKey(face) || mosaics.containsKey(face);
    }
    public CarpetPattern getPattern(Direction face) { return patterns.get(face); }
    /**
     * A face with no stored rotation reports NORTH, the same default the setters and the reader
     * use for a null or unknown rotation.
     */
    public Direction getRotation(Direction face) { return rotations.getOrDefault(face, Direction.NORTH); }
    public PartInfo getPartInfo(Direction face) { return partInfos.get(face); }
    public MosaicPattern getMosaicPattern(Direction face) { return mosaics.get(face); }
    public List<PartInfo> getMosaicPartsList(Direction face) {
        List<PartInfo> l = mosaicParts.get(face);
        // Returns null rather than an empty list for faces with no mosaic, so callers can tell
        // plain faces from mosaic faces.
        return l == null ? null : Collections.unmodifiableList(l);
    }

    public void setPattern(Direction face, Direction rotation, CarpetPattern pattern) {
        // A null pattern clears the whole face instead of storing null.
        if (pattern == null) { removeFace(face); return; }
        // Stores a copy, so later changes to the caller's pattern don't alter the saved face.
        patterns.put(face, pattern.copy());
        rotations.put(face, rotation == null ? Direction.NORTH : rotation);
        // Placing a plain pattern detaches the face from any mosaic it belonged to.
        partInfos.remove(face);
        mosaics.remove(face);
        mosaicParts.remove(face);
        markDirty();
    }

    public void setPartInfo(Direction face, PartInfo part) {
        // Only the part map changes; pattern, rotation and mosaic entries for the face stay as
        // they are.
        if (part == null) partInfos.remove(face); else partInfos.put(face, part);
        markDirty();
    }

    /**
     * The mosaic and allParts are dereferenced and must be non-null; part is stored as given, and
     * a null cell removes any plain pattern.
     */
    public void initializeMosaicFace(Direction face, Direction rotation, CarpetPattern cell, PartInfo part, List<PartInfo> allParts, MosaicPattern mosaic) {
        if (cell != null) patterns.put(face, cell.copy());
        else patterns.remove(face);
        rotations.put(face, rotation == null ? Direction.NORTH : rotation);
        partInfos.put(face, part);
        // Store a detached copy of the mosaic so later edits to the caller's instance don't leak in
        mosaics.put(face, MosaicPattern.fromNbt(mosaic.toNbt()));
        // Copies the list so the caller can keep changing its own list.
        mosaicParts.put(face, new ArrayList<>(allParts));
        markDirty();
    }

    public void removeFace(Direction face) {
        patterns.remove(face);
        rotations.remove(face);
        partInfos.remove(face);
        mosaics.remove(face);
        mosaicParts.remove(face);
        markDirty();
    }

    /**
     * Part lists are cut to 256 entries on both write and read; 64 bounds each of dx, dy and dz in
     * validPart.
     */
    private static final int MAX_MOSAIC_PARTS = 256;
    private static final int MAX_PART_OFFSET = 64;

    private void markDirty() {
        m_6596_();
        // A block update with identical old and new states and flag value 3 is sent only when a
        // level is attached and its checked flag is clear.
        if (f_58857_ != null && !f_58857_.f_46443_) f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 3);
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        ListTag faces = new ListTag();
        // Faces are written in Direction enum order, and absent faces produce no entry at all.
        for (Direction face : Direction.values()) {
            if (!hasFace(face)) continue;
            CompoundTag ft = new CompoundTag();
            ft.m_128359_("Face", face.m_122433_());
            CarpetPattern p = patterns.get(face);
            if (p != null) ft.m_128365_("Pattern", p.toNbt());
            // Rotation is written for every present face, so NORTH is stored explicitly when none
            // was set.
            ft.m_128359_("Rotation", getRotation(face).m_122433_());
            PartInfo part = partInfos.get(face);
            if (part != null) ft.m_128365_("PartInfo", part.toNbt());
            MosaicPattern mosaic = mosaics.get(face);
            if (mosaic != null) ft.m_128365_("MosaicPattern", mosaic.toNbt());
            List<PartInfo> mparts = mosaicParts.get(face);
            if (mparts != null) {
                ListTag list = new ListTag();
                // A list of 300 parts writes only its first 256 entries.
                for (int i = 0; i < Math.min(mparts.size(), MAX_MOSAIC_PARTS); i++) list.add(mparts.get(i).toNbt());
                ft.m_128365_("MosaicPartsList", list);
            }
            faces.add(ft);
        }
        tag.m_128365_("Faces", faces);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // Clearing first keeps faces that are missing from the tag from surviving a reload.
        patterns.clear();
        rotations.clear();
        partInfos.clear();
        mosaics.clear();
        mosaicParts.clear();
        // Type 10 selects compound entries, the kind each face was written as.
        ListTag faces = tag.m_128437_("Faces", 10);
        for (int i = 0; i < faces.size(); i++) {
            CompoundTag ft = faces.m_128728_(i);
            Direction face = Direction.m_122402_(ft.m_128461_("Face"));
            // Entries with an unknown face name are skipped.
            if (face == null) continue;
            if (ft.m_128425_("Pattern", 10)) patterns.put(face, CarpetPattern.fromNbt(ft.m_128469_("Pattern")));
            Direction rotation = Direction.m_122402_(ft.m_128461_("Rotation"));
            rotations.put(face, rotation == null ? Direction.NORTH : rotation);
            if (ft.m_128425_("PartInfo", 10)) {
                PartInfo part = PartInfo.fromNbt(ft.m_128469_("PartInfo"));
                // An out-of-range part is dropped, but the face can still exist through its
                // pattern or mosaic.
                if (validPart(part)) partInfos.put(face, part);
            }
            if (ft.m_128425_("MosaicPattern", 10)) mosaics.put(face, MosaicPattern.fromNbt(ft.m_128469_("MosaicPattern")));
            if (ft.m_128425_("MosaicPartsList", 9)) {
                ListTag list = ft.m_128437_("MosaicPartsList", 10);
                List<PartInfo> parts = new ArrayList<>();
                // Invalid parts are skipped, not replaced, so the positions of later parts in the
                // loaded list can shift relative to the saved one.
                for (int j = 0; j < Math.min(list.size(), MAX_MOSAIC_PARTS); j++) {
                    PartInfo part = PartInfo.fromNbt(list.m_128728_(j));
                    if (validPart(part)) parts.add(part);
                }
                mosaicParts.put(face, parts);
            }
        }
    }

    // Rejects parts whose offsets or mosaic cell coordinates fall outside the accepted bounds
    private boolean validPart(PartInfo p) {
        // dx of -64 passes and 65 fails; the mosaic coordinates must fall in the range 0 to
        // MAX_GRID minus one.
        return Math.abs(p.getDx()) <= MAX_PART_OFFSET
                && Math.abs(p.getDy()) <= MAX_PART_OFFSET
                && Math.abs(p.getDz()) <= MAX_PART_OFFSET
                && p.getMosaicX() >= 0 && p.getMosaicX() < MosaicPattern.MAX_GRID
                && p.getMosaicY() >= 0 && p.getMosaicY() < MosaicPattern.MAX_GRID;
    }

    /**
     * The update tag uses the same writer as saving, so clients get every face's pattern, rotation
     * and mosaic data.
     */
    @Override public CompoundTag m_5995_() { CompoundTag t = new CompoundTag(); m_183515_(t); return t; }
    @Nullable public ClientboundBlockEntityDataPacket getUpdatePacket() { return ClientboundBlockEntityDataPacket.m_195640_(this); }
    @Nullable @Override public Packet<ClientGamePacketListener> m_58483_() { return getUpdatePacket(); }
}
