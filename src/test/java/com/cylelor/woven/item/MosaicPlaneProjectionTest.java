/*
 * Checks how MosaicPlaneProjection maps block positions to grid columns and rows on floor and wall
 * faces, refuses positions that do not fit one plane or grid, and how PatternRotation turns a
 * pattern back to north.
 */
package com.cylelor.woven.item;

import static org.junit.jupiter.api.Assertions.*;

import com.cylelor.woven.data.CarpetPattern;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

import org.junit.jupiter.api.Test;

class MosaicPlaneProjectionTest {
    @Test
    void mapsFloorCellsFromTheMinimumCorner() {
        MosaicPlaneProjection p = MosaicPlaneProjection.create(Direction.DOWN,
                List.of(new BlockPos(3, 64, 7), new BlockPos(5, 64, 8)));
        assertEquals(new BlockPos(3, 64, 7), p.anchor());
        // Width is 5 - 3 + 1 = 3 along x and height 8 - 7 + 1 = 2 along z, so (5,64,8) sits at
        // column 5 - 3 = 2 and row 8 - 7 = 1.
        assertEquals(3, p.width());
        assertEquals(2, p.height());
        assertEquals(2, p.column(new BlockPos(5, 64, 8)));
        assertEquals(1, p.row(new BlockPos(5, 64, 8)));
    }

    @Test
    void mapsWallCellsTowardTheFaceCounterClockwiseAndDown() {
        // A NORTH face: columns run toward WEST (x falls), row 0 at the top.
        MosaicPlaneProjection p = MosaicPlaneProjection.create(Direction.NORTH,
                List.of(new BlockPos(2, 10, 5), new BlockPos(0, 9, 5)));
        assertEquals(new BlockPos(2, 10, 5), p.anchor());
        // The anchor takes the highest x and the highest y: column 2 - 0 = 2 and row 10 - 9 = 1.
        assertEquals(2, p.column(new BlockPos(0, 9, 5)));
        assertEquals(1, p.row(new BlockPos(0, 9, 5)));
    }

    @Test
    void refusesSplitPlanesAndOversizedGrids() {
        assertNull(MosaicPlaneProjection.create(Direction.UP,
                List.of(new BlockPos(0, 1, 0), new BlockPos(0, 2, 0))));
        // x from 0 to 16 spans 17 columns.
        assertNull(MosaicPlaneProjection.create(Direction.UP,
                List.of(new BlockPos(0, 1, 0), new BlockPos(16, 1, 0))));
        assertNull(MosaicPlaneProjection.create(Direction.UP, List.of()));
    }

    @Test
    void rotatesPatternsBackToNorth() {
        CarpetPattern p = new CarpetPattern(4, 8);
        p.setCell(0, 0, (byte) 9);
        CarpetPattern east = PatternRotation.rotateToNorth(p, Direction.EAST);
        assertEquals(8, east.getWidth());
        // The 4×8 turns into an 8×4 and (0,0) lands at (8 - 1 - 0, 0) = (7,0); SOUTH sends it to
        // the opposite corner (3,7), and the input pattern is left unchanged.
        assertEquals(9, east.getCell(7, 0));
        assertEquals(9, p.getCell(0, 0));
        assertEquals(9, PatternRotation.rotateToNorth(p, Direction.SOUTH).getCell(3, 7));
        assertEquals(p, PatternRotation.rotateToNorth(p, Direction.UP));
    }
}
