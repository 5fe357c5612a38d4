/*
 * Arranges up to 16x16 carpet patterns in a grid, stored as a row-major list in which null marks
 * an empty slot, and computes the combined size of the whole mosaic. getTotalWidth and
 * getTotalHeight measure the grid's columns and rows through getCell, so patterns of different
 * sizes in one grid are allowed. toNbt writes each slot, using an empty compound for null, and
 * fromNbt reads them back with default grid sizes and padding, so damaged data still loads.
 * ItemStack helpers store the whole mosaic under a MosaicPattern key, separate from the
 * CarpetPattern key.
 */
package com.cylelor.woven.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;

/**
 * Holds a grid of carpet-sized patterns for the mosaic feature.
 * <p>
 * Each grid cell holds a {@link CarpetPattern}, or null when empty.
 */
public class MosaicPattern {
    public static final int MIN_GRID = 1;
    public static final int MAX_GRID = 16;

    private final int gridWidth;
    private final int gridHeight;
    /**
     * Always holds exactly gridWidth * gridHeight entries, because setCell only replaces entries
     * and never adds or removes them; an entry's index is gy * gridWidth + gx.
     */
    private final List<CarpetPattern> cells;

    // ===== Construction =====

    public MosaicPattern(int gridWidth, int gridHeight) {
        if (!isValidGridSize(gridWidth) || !isValidGridSize(gridHeight)) {
            throw new IllegalArgumentException(
                "Grid must be " + MIN_GRID + "-" + MAX_GRID
                + ". Got: " + gridWidth + "x" + gridHeight);
        }
        this.gridWidth = gridWidth;
        this.gridHeight = gridHeight;
        this.cells = new ArrayList<>(gridWidth * gridHeight);
        for (int i = 0; i < gridWidth * gridHeight; i++) {
            // Pre-filled with nulls so that set can address every slot; an empty ArrayList with
            // room reserved would throw on set.
            cells.add(null);
        }
    }

    /**
     * Takes ownership of the list without checking it; fromNbt passes a list it built with exactly
     * w * h entries.
     */
    private MosaicPattern(int gridWidth, int gridHeight, List<CarpetPattern> cells) {
        this.gridWidth = gridWidth;
        this.gridHeight = gridHeight;
        this.cells = cells;
    }

    // ===== Grid accessors =====

    public int getGridWidth() { return gridWidth; }
    public int getGridHeight() { return gridHeight; }
    public int getCellCount() { return cells.size(); }

    /**
     * Get the total mosaic width in cells.
     * Uses the maximum width within each column, summed across all columns.
     * For a uniform grid this equals gridWidth × maxPatternWidth.
     */
    public int getTotalWidth() {
        // Each grid column counts as wide as its widest pattern. A 2x1 grid holding an 8-wide and
        // a 16-wide pattern totals 24, and a column with no patterns adds 0.
        int total = 0;
        for (int gx = 0; gx < gridWidth; gx++) {
            int colW = 0;
            for (int gy = 0; gy < gridHeight; gy++) {
                CarpetPattern cell = getCell(gx, gy);
                if (cell != null) {
                    colW = Math.max(colW, cell.getWidth());
                }
            }
            total += colW;
        }
        return total;
    }

    /**
     * Get the total mosaic height in cells.
     * Uses the maximum height within each row, summed across all rows.
     * For a uniform grid this equals gridHeight × maxPatternHeight.
     */
    public int getTotalHeight() {
        // Same rule as getTotalWidth applied to rows: each grid row adds its tallest pattern's
        // height, and an all-empty row adds 0.
        int total = 0;
        for (int gy = 0; gy < gridHeight; gy++) {
            int rowH = 0;
            for (int gx = 0; gx < gridWidth; gx++) {
                CarpetPattern cell = getCell(gx, gy);
                if (cell != null) {
                    rowH = Math.max(rowH, cell.getHeight());
                }
            }
            total += rowH;
        }
        return total;
    }

    // ===== Validation =====

    public static boolean isValidGridSize(int size) {
        return size >= MIN_GRID && size <= MAX_GRID;
    }

    // ===== Cell access =====

    public CarpetPattern getCell(int gridX, int gridY) {
        checkBounds(gridX, gridY);
        return cells.get(gridY * gridWidth + gridX);
    }

    public void setCell(int gridX, int gridY, CarpetPattern pattern) {
        checkBounds(gridX, gridY);
        cells.set(gridY * gridWidth + gridX, pattern);
    }

    public List<CarpetPattern> getCells() {
        // Read-only view of the list; the CarpetPattern objects inside stay mutable and are shared
        // with this mosaic.
        return Collections.unmodifiableList(cells);
    }

    // ===== NBT serialization =====

    public CompoundTag toNbt() {
        CompoundTag tag = new CompoundTag();
        tag.m_128405_("MosaicGridW", gridWidth);
        tag.m_128405_("MosaicGridH", gridHeight);

        ListTag cellList = new ListTag();
        for (CarpetPattern cell : cells) {
            // Null slots are written as empty compounds so that list positions stay aligned with
            // grid indices.
            cellList.add(cell == null ? new CompoundTag() : cell.toNbt());
        }
        tag.m_128365_("MosaicCells", cellList);
        return tag;
    }

    public static MosaicPattern fromNbt(CompoundTag tag) {
        int w = tag.m_128451_("MosaicGridW");
        int h = tag.m_128451_("MosaicGridH");

        // Unlike CarpetPattern, an out-of-range grid size falls back to 1 rather than to the
        // nearest valid value.
        if (!isValidGridSize(w)) w = MIN_GRID;
        if (!isValidGridSize(h)) h = MIN_GRID;

        ListTag cellList = tag.m_128437_("MosaicCells", 10);
        List<CarpetPattern> cells = new ArrayList<>(w * h);

        // Only the first w * h list entries are read. Missing entries become empty slots and extra
        // entries are ignored, so a list of 3 entries for a 2x2 grid leaves slot 3 empty.
        for (int i = 0; i < w * h; i++) {
            if (i < cellList.size()) {
                CompoundTag cellTag = cellList.m_128728_(i);
                // Empty compounds written for null slots load back as null; any other entry goes
                // through CarpetPattern.fromNbt, which repairs bad sizes and colors.
                CarpetPattern loaded = cellTag.m_128456_() ? null : CarpetPattern.fromNbt(cellTag);
                cells.add(loaded);
            } else {
                cells.add(null);
            }
        }
        return new MosaicPattern(w, h, cells);
    }

    // ===== ItemStack serialization =====

    public static MosaicPattern fromItemStack(ItemStack stack) {
        if (hasMosaic(stack)) {
            CompoundTag tag = stack.m_41783_().m_128469_("MosaicPattern");
            return fromNbt(tag);
        }
        // A stack without mosaic data gives a 1x1 grid whose single slot is empty.
        return new MosaicPattern(1, 1);
    }

    public void writeToItemStack(ItemStack stack) {
        stack.m_41784_().m_128365_("MosaicPattern", toNbt());
    }

    public static boolean hasMosaic(ItemStack stack) {
        return stack.m_41782_() && hasMosaicData(stack.m_41783_());
    }

    static boolean hasMosaicData(CompoundTag tag) {
        // Package-private and null-safe, so a tag can be checked without first checking for its
        // presence.
        return tag != null && tag.m_128425_("MosaicPattern", 10);
    }

    // ===== Utility =====

    private void checkBounds(int gx, int gy) {
        if (gx < 0 || gx >= gridWidth || gy < 0 || gy >= gridHeight) {
            throw new IndexOutOfBoundsException("Cell (" + gx + "," + gy + ") out of " + gridWidth + "x" + gridHeight + " grid");
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MosaicPattern that)) return false;
        return gridWidth == that.gridWidth && gridHeight == that.gridHeight && cells.equals(that.cells);
    }

    @Override
    public int hashCode() {
        return 31 * (31 * gridWidth + gridHeight) + cells.hashCode();
    }

    @Override
    public String toString() {
        return "MosaicPattern{" + gridWidth + "x" + gridHeight + ", cells=" + cells.size() + "}";
    }
}
