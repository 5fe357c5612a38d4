/*
 * Checks how CarpetPattern stores, repairs on read, rotates and symmetrically paints its cells,
 * mostly starting from one small fixture whose corner cells make any move or loss easy to spot.
 */
package com.cylelor.woven.data;

import static org.junit.jupiter.api.Assertions.*;

import com.cylelor.woven.data.CarpetPattern.Symmetry;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

class CarpetPatternTest {
    /**
     * An 8×4 pattern with base colour 14 and two painted cells at opposite corners, (0,0) = 1 and
     * (7,3) = 15, so a rotation or a dropped cell shows at once.
     */
    private static CarpetPattern painted() {
        CarpetPattern p = new CarpetPattern(8, 4);
        p.setBaseColor((byte) 14);
        p.setCell(0, 0, (byte) 1);
        p.setCell(7, 3, (byte) 15);
        return p;
    }

    @Test
    void roundTripsThroughNbtAndItemStack() {
        CarpetPattern p = painted();
        ItemStack stack = new ItemStack(Items.f_42130_);
        assertEquals(CarpetPattern.createEmpty(16, 16), CarpetPattern.fromItemStack(stack));
        p.writeToItemStack(stack);
        assertEquals(p, CarpetPattern.fromItemStack(stack));
    }

    @Test
    void correctsOutOfRangeValuesWhenRead() {
        CompoundTag badSize = painted().toNbt();
        badSize.m_128405_("Width", 10);
        CarpetPattern snapped = CarpetPattern.fromNbt(badSize);
        // A stored width of 10 reads back as 12 with the height of 4 kept, and none of the painted
        // colours survive.
        assertEquals(12, snapped.getWidth());
        assertEquals(4, snapped.getHeight());
        assertEquals(0, snapped.getDistinctColorCount());

        CompoundTag badValues = painted().toNbt();
        badValues.m_128344_("BaseColor", (byte) 20);
        byte[] cells = badValues.m_128463_("Cells");
        cells[1] = 99;
        CarpetPattern cleaned = CarpetPattern.fromNbt(badValues);
        // Base colour 20 reads back as 0; the 99 written at index 1, which is cell (1,0), reads as
        // -1, while index 0 keeps its colour 1.
        assertEquals(0, cleaned.getBaseColor());
        assertEquals(-1, cleaned.getCell(1, 0));
        assertEquals(1, cleaned.getCell(0, 0));

        CompoundTag shortCells = painted().toNbt();
        shortCells.m_128382_("Cells", new byte[3]);
        assertEquals(-1, CarpetPattern.fromNbt(shortCells).getCell(0, 0));
    }

    @Test
    void rotatesClockwise() {
        CarpetPattern p = painted();
        p.rotate90();
        assertEquals(4, p.getWidth());
        assertEquals(8, p.getHeight());
        // A clockwise turn of this 8×4 sends (x,y) to (3 - y, x): (0,0) goes to (3,0) and (7,3) to
        // (0,7).
        assertEquals(1, p.getCell(3, 0));
        assertEquals(15, p.getCell(0, 7));
    }

    @Test
    void paintsWithEachSymmetry() {
        CarpetPattern p = new CarpetPattern(4, 4);
        // Each call returns how many cells it painted; on a 4-wide grid a mirror maps x to 3 - x,
        // so four-way at (1,1) also paints (2,1), (1,2) and (2,2).
        assertEquals(1, p.paintWithSymmetry(0, 1, (byte) 2, Symmetry.NONE));
        assertEquals(2, p.paintWithSymmetry(0, 0, (byte) 3, Symmetry.HORIZONTAL));
        assertEquals(3, p.getCell(3, 0));
        assertEquals(2, p.paintWithSymmetry(1, 0, (byte) 4, Symmetry.VERTICAL));
        assertEquals(4, p.getCell(1, 3));
        assertEquals(4, p.paintWithSymmetry(1, 1, (byte) 5, Symmetry.FOUR_WAY));
        assertEquals(5, p.getCell(2, 2));
        // Column 4 lies off the 4-wide grid and colour 16 is out of range, so neither call paints
        // anything.
        assertEquals(0, p.paintWithSymmetry(4, 0, (byte) 5, Symmetry.NONE));
        assertEquals(0, p.paintWithSymmetry(0, 0, (byte) 16, Symmetry.NONE));
    }
}
