/*
 * Records where one piece of a multi-piece carpet sits: three integer offsets, a wall flag and
 * facing direction for placement, and the piece's column and row in a mosaic grid. Instances are
 * immutable. The three factory methods set the wall flag and facing for floor, wall and ceiling
 * pieces, and toNbt and fromNbt store and read back every field under fixed Part* keys.
 */
package com.cylelor.woven.data;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;

/**
 * Placement metadata for a single carpet piece within a multi-piece carpet.
 */
public class PartInfo {
    private final int dx;
    private final int dy;
    private final int dz;
    private final boolean onWall;
    private final Direction facing;
    private final int mosaicX;
    private final int mosaicY;

    /**
     * All seven fields are taken as given with no range or null checks; mosaicX and mosaicY are
     * not checked against any grid.
     */
    public PartInfo(int dx, int dy, int dz, boolean onWall, Direction facing, int mosaicX, int mosaicY) {
        this.dx = dx;
        this.dy = dy;
        this.dz = dz;
        this.onWall = onWall;
        this.facing = facing;
        this.mosaicX = mosaicX;
        this.mosaicY = mosaicY;
    }

    public static PartInfo floorPart(int dx, int dy, int dz, int mosaicX, int mosaicY) {
        // Floor pieces are the only kind built with onWall false, and they always face DOWN.
        return new PartInfo(dx, dy, dz, false, Direction.DOWN, mosaicX, mosaicY);
    }

    public static PartInfo wallPart(int dx, int dy, int dz, Direction facing, int mosaicX, int mosaicY) {
        return new PartInfo(dx, dy, dz, true, facing, mosaicX, mosaicY);
    }

    public static PartInfo ceilingPart(int dx, int dy, int dz, int mosaicX, int mosaicY) {
        // Ceiling pieces set onWall true like wall pieces, so facing UP is the only thing that
        // marks a piece as a ceiling piece.
        return new PartInfo(dx, dy, dz, true, Direction.UP, mosaicX, mosaicY);
    }

    public int getDx() { return dx; }
    public int getDy() { return dy; }
    public int getDz() { return dz; }
    public boolean isOnWall() { return onWall; }
    public Direction getFacing() { return facing; }
    public int getMosaicX() { return mosaicX; }
    public int getMosaicY() { return mosaicY; }

    public CompoundTag toNbt() {
        CompoundTag tag = new CompoundTag();
        tag.m_128405_("PartDx", dx);
        tag.m_128405_("PartDy", dy);
        tag.m_128405_("PartDz", dz);
        tag.m_128379_("PartOnWall", onWall);
        // Facing is stored as a string and turned back into a Direction by fromNbt.
        tag.m_128359_("PartFacing", facing.m_122433_());
        tag.m_128405_("PartMosaicX", mosaicX);
        tag.m_128405_("PartMosaicY", mosaicY);
        return tag;
    }

    public static PartInfo fromNbt(CompoundTag tag) {
        Direction facing = Direction.m_122402_(tag.m_128461_("PartFacing"));
        // A facing string that cannot be matched loads as UP, which is the ceiling facing, not the
        // DOWN used by floor pieces.
        if (facing == null) facing = Direction.UP;
        return new PartInfo(
            tag.m_128451_("PartDx"),
            tag.m_128451_("PartDy"),
            tag.m_128451_("PartDz"),
            tag.m_128471_("PartOnWall"),
            facing,
            tag.m_128451_("PartMosaicX"),
            tag.m_128451_("PartMosaicY")
        );
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PartInfo that)) return false;
        return dx == that.dx && dy == that.dy && dz == that.dz
            && onWall == that.onWall && facing == that.facing
            && mosaicX == that.mosaicX && mosaicY == that.mosaicY;
    }

    @Override
    public int hashCode() {
        // Combines every field that equals compares, so equal parts hash alike.
        int result = dx;
        result = 31 * result + dy;
        result = 31 * result + dz;
        result = 31 * result + (onWall ? 1 : 0);
        result = 31 * result + facing.hashCode();
        result = 31 * result + mosaicX;
        result = 31 * result + mosaicY;
        return result;
    }

    @Override
    public String toString() {
        return "PartInfo{(" + dx + "," + dy + "," + dz + "), " + facing + ", wall=" + onWall
            + ", mosaic=(" + mosaicX + "," + mosaicY + ")}";
    }
}
