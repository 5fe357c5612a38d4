/*
 * Stores a rectangular carpet design as a flat byte array of cell colors plus a base color, and
 * provides editing, resizing, rotation, mirrored painting and NBT and ItemStack persistence. Width
 * and height stay multiples of 4 between 4 and 64, every cell holds -1 or 0-15, and the base color
 * stays within 0-15; the public constructor, resize, setCell, setBaseColor and fromNbt each keep
 * these rules. fromNbt repairs bad stored data rather than failing, so it is also the route copy
 * takes. Every method that reshapes the grid replaces width, height and cells together, keeping
 * the array length equal to width * height.
 */
package com.cylelor.woven.data;

import java.util.Arrays;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

/**
 * Holds the grid data for a carpet pattern.
 * 
 * CELL FORMAT:
 *   Each cell is a byte: -1 = empty, 0-15 = wool color index.
 * 
 * GRID LAYOUT:
 *   Cell index = row * width + col
 *   
 * SIZES:
 *   Valid: 4x4, 4x8, 8x4, 8x8, 12x12, ..., 64x64 (steps of 4)
 */
public class CarpetPattern {
    public static final int MIN_SIZE = 4;
    public static final int MAX_SIZE = 64;
    public static final int SIZE_STEP = 4;

    private int width;
    private int height;
    private byte[] cells;
    /**
     * Color of the carpet underneath the painted cells; it is not one of the cells and
     * getDistinctColorCount ignores it.
     */
    private byte baseColor = 0;

    /** Symmetry mode for painting */
    public enum Symmetry {
        NONE,           // Normal single-cell paint
        HORIZONTAL,     // Mirror left-right
        VERTICAL,       // Mirror top-bottom
        FOUR_WAY;       // Mirror both ways

        /**
         * Cycles through the modes in declaration order and wraps from FOUR_WAY back to NONE.
         */
        public Symmetry next() {
            return switch (this) {
                case NONE -> HORIZONTAL;
                case HORIZONTAL -> VERTICAL;
                case VERTICAL -> FOUR_WAY;
                case FOUR_WAY -> NONE;
            };
        }
    }

    /** Create a new empty pattern of the given size */
    public CarpetPattern(int width, int height) {
        if (!isValidSize(width) || !isValidSize(height)) {
            throw new IllegalArgumentException("Invalid size");
        }
        this.width = width;
        this.height = height;
        // New patterns start with every cell set to -1, not the array default of 0, because 0 is a
        // real color index.
        this.cells = new byte[width * height];
        fillEmpty();
    }

    /** Create a pattern from existing cell data */
    private CarpetPattern(int width, int height, byte[] cells, byte baseColor) {
        this.width = width;
        this.height = height;
        this.cells = cells;
        this.baseColor = baseColor;
    }

    public static CarpetPattern createEmpty(int width, int height) {
        return new CarpetPattern(width, height);
    }

    public CarpetPattern copy() {
        // Deep copy by round trip: toNbt clones the cell array and fromNbt clones it again, so the
        // copy shares no storage with this pattern.
        return fromNbt(this.toNbt());
    }

    // ===== Size getters =====

    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public int getCellCount() { return cells.length; }
    public byte getBaseColor() { return baseColor; }

    /**
     * Hands out a clone so callers cannot break the -1/0-15 cell rule by writing into the array.
     */
    public byte[] getRawCells() { return cells.clone(); }

    public void setBaseColor(byte c) {
        if (c < 0 || c > 15) throw new IllegalArgumentException("Base color must be 0-15");
        this.baseColor = c;
    }

    // ===== Validation =====

    public static boolean isValidSize(int size) {
        return size >= MIN_SIZE && size <= MAX_SIZE && size % SIZE_STEP == 0;
    }

    public boolean isValidCell(int col, int row) {
        return col >= 0 && col < width && row >= 0 && row < height;
    }

    // ===== Cell access =====

    public byte getCell(int col, int row) {
        checkBounds(col, row);
        // Row-major layout: in an 8-wide grid, cell (col 3, row 2) is at index 2 * 8 + 3 = 19.
        return cells[row * width + col];
    }

    public void setCell(int col, int row, byte color) {
        checkBounds(col, row);
        if (color < -1 || color > 15) {
            throw new IllegalArgumentException("Color must be -1 or 0-15");
        }
        cells[row * width + col] = color;
    }

    public boolean isEmpty(int col, int row) {
        return getCell(col, row) == -1;
    }

    public void fillEmpty() {
        Arrays.fill(cells, (byte) -1);
    }

    // ===== Size changes =====

    /** Resize the pattern, scaling existing content (nearest-neighbor). */
    public void resize(int newWidth, int newHeight) {
        if (!isValidSize(newWidth) || !isValidSize(newHeight)) {
            throw new IllegalArgumentException("Invalid size");
        }
        if (newWidth == width && newHeight == height) return;

        byte[] newCells = new byte[newWidth * newHeight];

        for (int newRow = 0; newRow < newHeight; newRow++) {
            // Each new row samples the old row under its center. Going from height 4 to 8, new
            // rows 0 to 3 map to old rows 0, 0, 1, 1, so every row is doubled; going from 8 to 4
            // they map to rows 1, 3, 5, 7. The min guards the last index against reaching height.
            int srcRow = Math.min(height - 1, (int)((newRow + 0.5) * height / newHeight));
            for (int newCol = 0; newCol < newWidth; newCol++) {
                int srcCol = Math.min(width - 1, (int)((newCol + 0.5) * width / newWidth));
                newCells[newRow * newWidth + newCol] = cells[srcRow * width + srcCol];
            }
        }

        this.width = newWidth;
        this.height = newHeight;
        this.cells = newCells;
    }

    /** Rotate 90° clockwise. */
    public void rotate90() {
        // The array length matches because rotation only swaps width and height.
        byte[] rotated = new byte[width * height];

        for (int r = 0; r < height; r++) {
            for (int c = 0; c < width; c++) {
                // Old row r becomes new column height-1-r, so the top row ends up as the rightmost
                // column. Indexing uses the old height as the new row stride: in a 4-wide, 8-tall
                // grid, cell (0,0) lands at new (col 7, row 0), the top-right of the new 8x4 grid.
                int newC = (height - 1) - r;
                int newR = c;
                rotated[newR * height + newC] = cells[r * width + c];
            }
        }

        int oldWidth = width;
        this.width = height;
        this.height = oldWidth;
        this.cells = rotated;
    }

    /** Apply a symmetric paint operation. */
    public int paintWithSymmetry(int col, int row, byte color, Symmetry symmetry) {
        // Unlike setCell, bad coordinates or colors are ignored and report 0 cells changed instead
        // of throwing.
        if (!isValidCell(col, row)) return 0;
        if (color < -1 || color > 15) return 0;

        int[][] points = switch (symmetry) {
            case NONE -> new int[][]{{col, row}};
            case HORIZONTAL -> new int[][]{{col, row}, {width - 1 - col, row}};
            case VERTICAL -> new int[][]{{col, row}, {col, height - 1 - row}};
            case FOUR_WAY -> new int[][]{
                {col, row},
                {width - 1 - col, row},
                {col, height - 1 - row},
                {width - 1 - col, height - 1 - row}
            };
        };

        // Tracks indices already counted so a mirror point that coincides with another point is
        // written again but counted once; the return value is the number of distinct cells
        // painted.
        boolean[] applied = new boolean[cells.length];
        int count = 0;
        for (int[] pt : points) {
            int c = pt[0], r = pt[1];
            if (isValidCell(c, r)) {
                int idx = r * width + c;
                if (!applied[idx]) {
                    applied[idx] = true;
                    count++;
                }
                cells[idx] = color;
            }
        }
        return count;
    }

    // ===== Stats =====

    public int getDistinctColorCount() {
        // Counts distinct real colors and skips empty (-1) cells, so {-1, 3, 3, 7} gives 2 and an
        // all-empty grid gives 0.
        boolean[] seen = new boolean[16];
        for (byte c : cells) {
            if (c >= 0 && c <= 15) seen[c] = true;
        }
        int count = 0;
        for (boolean b : seen) if (b) count++;
        return count;
    }

    // ===== NBT serialization =====

    public CompoundTag toNbt() {
        CompoundTag tag = new CompoundTag();
        tag.m_128405_("Width", width);
        tag.m_128405_("Height", height);
        // Cloned so later edits to this pattern do not alter the returned tag.
        tag.m_128382_("Cells", cells.clone());
        tag.m_128344_("BaseColor", baseColor);
        return tag;
    }

    /** Load pattern from NBT with size and bounds validation. */
    public static CarpetPattern fromNbt(CompoundTag tag) {
        int w = tag.m_128451_("Width");
        int h = tag.m_128451_("Height");
        byte[] cellData = tag.m_128463_("Cells");
        // A stored pattern without a BaseColor entry loads with base color 0.
        byte base = tag.m_128441_("BaseColor") ? tag.m_128445_("BaseColor") : 0;

        // ===== Snap invalid sizes to the closest valid one =====
        if (!isValidSize(w) || !isValidSize(h)) {
            // An out-of-range dimension snaps to the nearest valid size and the stored cells are
            // dropped, since they no longer fit the grid; a stored width of 10 loads as an empty
            // 12-wide grid.
            w = closestValidSize(w);
            h = closestValidSize(h);
            cellData = new byte[w * h];
            Arrays.fill(cellData, (byte) -1);
        }
        // ===== Validate array length =====
        else if (cellData.length != w * h) {
            // Sizes are valid but the cell array has the wrong length, so the pattern keeps its
            // dimensions and loads with every cell empty.
            cellData = new byte[w * h];
            Arrays.fill(cellData, (byte) -1);
        } else {
            // Cloned before cleaning so the tag's own array is left untouched; any byte outside -1
            // to 15 becomes empty.
            cellData = cellData.clone();
            for (int i = 0; i < cellData.length; i++) {
                if (cellData[i] < -1 || cellData[i] > 15) {
                    cellData[i] = -1;
                }
            }
        }

        if (base < 0 || base > 15) base = 0;
        return new CarpetPattern(w, h, cellData, base);
    }

    /** Load pattern from an ItemStack, or create an empty one if missing. */
    public static CarpetPattern fromItemStack(ItemStack stack) {
        if (hasPattern(stack)) {
            CompoundTag tag = stack.m_41783_().m_128469_("CarpetPattern");
            return fromNbt(tag);
        }
        // A stack without pattern data opens as an empty 16x16 grid, so callers always get a
        // usable pattern.
        return createEmpty(16, 16);
    }

    public void writeToItemStack(ItemStack stack) {
        // Writes under the same CarpetPattern key that hasPattern and fromItemStack read.
        stack.m_41784_().m_128365_("CarpetPattern", toNbt());
    }

    public static boolean hasPattern(ItemStack stack) {
        // Requires both a tag on the stack and a CarpetPattern entry of tag type 10 inside it.
        return stack.m_41782_() && stack.m_41783_().m_128425_("CarpetPattern", 10);
    }

    private void checkBounds(int col, int row) {
        if (!isValidCell(col, row)) {
            throw new IndexOutOfBoundsException("Cell out of bounds: " + col + "," + row);
        }
    }

    private static int closestValidSize(int size) {
        // Values at or below 4 give 4 and values at or above 64 give 64. For values in between,
        // the multiples of 4 on either side are compared and a tie rounds up: 9 gives 8, 10 gives
        // 12, 11 gives 12.
        if (size <= MIN_SIZE) return MIN_SIZE;
        if (size >= MAX_SIZE) return MAX_SIZE;
        int lower = size - (size % SIZE_STEP);
        int upper = lower + SIZE_STEP;
        return (size - lower < upper - size) ? lower : upper;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CarpetPattern p)) return false;
        // Equality covers size, base color and every cell value, so two patterns that look alike
        // but have different base colors are not equal.
        return width == p.width && height == p.height
            && baseColor == p.baseColor
            && Arrays.equals(cells, p.cells);
    }

    @Override
    public int hashCode() {
        // Combines the same fields that equals compares, so equal patterns hash alike.
        return 31 * (31 * (31 * width + height) + baseColor) + Arrays.hashCode(cells);
    }

    @Override
    public String toString() {
        return "CarpetPattern{" + width + "x" + height + ", cells=" + cells.length + "}";
    }
}
