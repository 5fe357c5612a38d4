/*
 * Maps block positions that all lie in one plane onto a zero-based column/row grid and back.
 * create checks that the positions share one coordinate along the face's axis, takes their
 * bounding box, and fixes an anchor plus width and height. column, row and worldPosition then
 * convert relative to that anchor. On Y planes, columns follow x and rows follow z. On vertical
 * planes, columns follow a direction derived from the face and rows count down from the highest y.
 */
package com.cylelor.woven.item;

import com.cylelor.woven.data.MosaicPattern;

import java.util.Collection;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;

/**
 * Projects block positions lying on one face plane onto a bounded mosaic grid.
 */
final class MosaicPlaneProjection {
    private final Direction face;
    /**
     * Column direction for vertical planes only; column and worldPosition ignore it when the face
     * axis is Y, even though EAST is stored then.
     */
    private final Direction gridDirU;
    private final Direction visualDirU;
    /**
     * Grid cell (0,0): minimum x and z on Y planes; on vertical planes, the highest y and the
     * smallest projection along gridDirU.
     */
    private final BlockPos anchor;
    private final int width;
    private final int height;

    private MosaicPlaneProjection(Direction face, Direction gridDirU, Direction visualDirU,
                                  BlockPos anchor, int width, int height) {
        this.face = face;
        this.gridDirU = gridDirU;
        this.visualDirU = visualDirU;
        this.anchor = anchor;
        this.width = width;
        this.height = height;
    }

    /**
     * Builds a common grid for all parts on one face plane.
     */
    static MosaicPlaneProjection create(Direction face, Collection<BlockPos> positions) {
        if (face == null || positions == null || positions.isEmpty()) return null;

        Direction.Axis planeAxis = face.m_122434_();
        int planeCoordinate = positions.stream()
                .mapToInt(pos -> coord(pos, planeAxis)).min().orElse(0);
        int maxPlaneCoordinate = positions.stream()
                .mapToInt(pos -> coord(pos, planeAxis)).max().orElse(0);
        // Null, not an exception, when positions differ along the plane axis, e.g. faces at y=5
        // and y=6 on a Y face.
        if (planeCoordinate != maxPlaneCoordinate) return null;

        // Example: (3,5,7), (4,5,7) and (3,5,8) give anchor (3,5,7) and a 2×2 grid, so (4,5,7) is
        // column 1, row 0.
        if (planeAxis == Direction.Axis.Y) {
            int minX = positions.stream().mapToInt(Vec3i::m_123341_).min().orElse(0);
            int maxX = positions.stream().mapToInt(Vec3i::m_123341_).max().orElse(0);
            int minZ = positions.stream().mapToInt(Vec3i::m_123343_).min().orElse(0);
            int maxZ = positions.stream().mapToInt(Vec3i::m_123343_).max().orElse(0);
            return bounded(face, Direction.EAST, Direction.NORTH,
                    new BlockPos(minX, planeCoordinate, minZ), maxX - minX + 1, maxZ - minZ + 1);
        }

        Direction gridU = face.m_122428_();
        // projected gives each position's signed step along gridU, so minU and maxU bound the
        // columns whatever the sign of that direction.
        int minU = positions.stream().mapToInt(pos -> projected(pos, gridU)).min().orElse(0);
        int maxU = positions.stream().mapToInt(pos -> projected(pos, gridU)).max().orElse(0);
        int minY = positions.stream().mapToInt(Vec3i::m_123342_).min().orElse(0);
        int maxY = positions.stream().mapToInt(Vec3i::m_123342_).max().orElse(0);

        // minU is turned back into a world coordinate by its step. With a step of -1 along z and
        // blocks at z=2 and z=4, projections are -2 and -4, so minU is -4 and the anchor gets z=4.
        // The width is then 3, with z=4 at column 0 and z=2 at column 2.
        BlockPos anchor = planeAxis == Direction.Axis.X
                ? new BlockPos(planeCoordinate, maxY, minU * gridU.m_122431_())
                : new BlockPos(minU * gridU.m_122429_(), maxY, planeCoordinate);
        return bounded(face, gridU, gridU, anchor, maxU - minU + 1, maxY - minY + 1);
    }

    private static MosaicPlaneProjection bounded(Direction face, Direction gridDirU, Direction visualDirU,
                                                 BlockPos anchor, int width, int height) {
        // Grids larger than MosaicPattern.MAX_GRID in either dimension yield null, so any returned
        // projection fits a MosaicPattern of width by height.
        return width >= 1 && height >= 1 && width <= MosaicPattern.MAX_GRID && height <= MosaicPattern.MAX_GRID
                ? new MosaicPlaneProjection(face, gridDirU, visualDirU, anchor, width, height) : null;
    }

    int column(BlockPos pos) {
        return face.m_122434_() == Direction.Axis.Y
                ? pos.m_123341_() - anchor.m_123341_()
                : projected(pos.m_121996_(anchor), gridDirU);
    }

    /**
     * On vertical planes the anchor holds maxY, so rows grow downward: a block one below the top
     * is row 1.
     */
    int row(BlockPos pos) {
        return face.m_122434_() == Direction.Axis.Y
                ? pos.m_123343_() - anchor.m_123343_()
                : anchor.m_123342_() - pos.m_123342_();
    }

    /**
     * Inverse of column and row for this projection; it does not check that the cell lies inside
     * width and height.
     */
    BlockPos worldPosition(int column, int row) {
        return face.m_122434_() == Direction.Axis.Y
                ? anchor.m_7918_(column, 0, row)
                : anchor.m_5484_(gridDirU, column).m_6625_(row);
    }

    private static int projected(BlockPos pos, Direction direction) {
        // Only the x and z steps contribute; y never affects the result.
        return pos.m_123341_() * direction.m_122429_() + pos.m_123343_() * direction.m_122431_();
    }

    private static int coord(BlockPos pos, Direction.Axis axis) {
        return switch (axis) {
            case X -> pos.m_123341_();
            case Y -> pos.m_123342_();
            case Z -> pos.m_123343_();
        };
    }

    Direction face() {return face;}

    Direction visualDirU() {return visualDirU;}

    BlockPos anchor() {return anchor;}

    int width() {return width;}

    int height() {return height;}
}
