/*
 * Checks that MosaicPattern and PartInfo survive NBT and item-stack round trips, and how bad
 * stored values fall back when read.
 */
package com.cylelor.woven.data;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

class MosaicPatternTest {
    @Test
    void cellsRoundTripWithEmptySlots() {
        // Only slot (1,0) is filled, so the round trip must also keep slot (0,0) empty.
        MosaicPattern m = new MosaicPattern(2, 1);
        CarpetPattern cell = new CarpetPattern(4, 4);
        cell.setCell(2, 1, (byte) 6);
        m.setCell(1, 0, cell);

        ItemStack stack = new ItemStack(Items.f_42130_);
        m.writeToItemStack(stack);
        MosaicPattern back = MosaicPattern.fromItemStack(stack);
        assertEquals(m, back);
    }

    @Test
    void outOfRangeGridFallsBackToOne() {
        CompoundTag tag = new MosaicPattern(2, 2).toNbt();
        tag.m_128405_("MosaicGridW", 0);
        MosaicPattern m = MosaicPattern.fromNbt(tag);
        // A stored grid width of 0 falls back to 1 while the valid height of 2 is kept.
        assertEquals(1, m.getGridWidth());
        assertEquals(2, m.getGridHeight());
    }

    @Test
    void partInfoRoundTripsAndDefaultsItsFacing() {
        PartInfo part = new PartInfo(-2, 1, 3, true, Direction.WEST, 1, 0);
        assertEquals(part, PartInfo.fromNbt(part.toNbt()));

        CompoundTag bad = part.toNbt();
        bad.m_128359_("PartFacing", "x");
        // An unreadable facing name reads back as UP.
        assertEquals(Direction.UP, PartInfo.fromNbt(bad).getFacing());
    }
}
