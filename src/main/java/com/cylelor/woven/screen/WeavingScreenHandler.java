/*
 * Implements a two-tab menu. On the weaving tab, a canvas carpet and a dye feed an editable
 * CarpetPattern, and the result appears in an output slot. On the mosaic tab, a 16x16 grid of
 * carpets, shown as four 8x8 pages, is combined into one mosaic carpet, or one mosaic carpet is
 * split back into the grid. Change callbacks on the inventories drive all recomputation: inInv
 * edits run onInputChanged, and mosaicInv edits run onMosaicChanged unless updatingMosaic is set
 * during bulk rewrites. Tab, page and dye color are kept in the three-entry data property set.
 * Taking from either output consumes the inputs.
 */
package com.cylelor.woven.screen;

import com.cylelor.woven.data.CarpetColors;
import com.cylelor.woven.data.CarpetPattern;
import com.cylelor.woven.data.MosaicPattern;
import com.cylelor.woven.item.ModItems;

import net.minecraft.class_1277;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_3222;
import net.minecraft.class_3489;
import net.minecraft.class_3913;
import net.minecraft.class_3919;

public class WeavingScreenHandler extends class_1703 {

    /**
     * Side of the square mosaic grid in cells; each cell is one slot of mosaicInv.
     */
    public static final int MOSAIC_GRID_SIZE = 16;
    /**
     * Side of one visible page; 16/8 gives two pages per row, so MOSAIC_PAGE_COUNT = 2*2 = 4.
     */
    public static final int MOSAIC_PAGE_SIZE = 8;
    public static final int MOSAIC_SLOT_COUNT = MOSAIC_GRID_SIZE * MOSAIC_GRID_SIZE;
    public static final int MOSAIC_PAGE_COUNT =
            (MOSAIC_GRID_SIZE / MOSAIC_PAGE_SIZE) * (MOSAIC_GRID_SIZE / MOSAIC_PAGE_SIZE);

    /**
     * These indices into the handler's slot list hold only because the constructor adds slots in
     * exactly this order: 0 canvas, 1 dye, 2 weaving output, 3..258 mosaic grid, 259 mosaic
     * output, 260..286 main inventory, 287..295 hotbar.
     */
    private static final int CANVAS_SLOT = 0;
    private static final int DYE_SLOT = 1;
    private static final int WEAVING_OUTPUT_SLOT = 2;
    private static final int MOSAIC_SLOT_START = 3;
    private static final int MOSAIC_SLOT_END = MOSAIC_SLOT_START + MOSAIC_SLOT_COUNT;
    private static final int MOSAIC_OUTPUT_SLOT = MOSAIC_SLOT_END;
    private static final int PLAYER_INVENTORY_START = MOSAIC_OUTPUT_SLOT + 1;
    private static final int PLAYER_INVENTORY_END = PLAYER_INVENTORY_START + 27;
    private static final int HOTBAR_START = PLAYER_INVENTORY_END;
    private static final int HOTBAR_END = HOTBAR_START + 9;

    // ── inInv: slot0 = canvas, slot1 = dye ──────────────────────────────────
    private final class_1277 inInv = new class_1277(2) {
        @Override
        public void method_5431() {
            super.method_5431();
            // Every change to canvas or dye, including the decrements made when an output is
            // taken, recomputes the dye color, pattern and output.
            onInputChanged();
        }
    };

    /**
     * Holds only a preview of the weaving result: weave() or updateOutput() fill it, and it is
     * cleared whenever the pattern or inputs change.
     */
    private final class_1277 outInv = new class_1277(1);

    /**
     * Editing state changed by paintCell and resizeGrid; syncPattern replaces it when the canvas
     * changes.
     */
    private CarpetPattern pattern;
    private CarpetPattern.Symmetry symmetry = CarpetPattern.Symmetry.NONE;
    /**
     * Index from CarpetColors.dyeIndex for the dye slot, refreshed by updateDyeColor; it starts at
     * -1.
     */
    private int dyeColor = -1;
    /**
     * Null when built by the shorter constructors, in which case method_7597 always allows use.
     */
    public final class_2338 loomPos;
    /**
     * Entry 0 is dyeColor + 1, entry 1 is the active tab, and entry 2 is the mosaic page.
     */
    public final class_3913 data;

    /**
     * Copy of the canvas seen by the last syncPattern call, used to skip reloading when only the
     * count changed.
     */
    private class_1799 lastCanvas = class_1799.field_8037;

    /**
     * Set while splitMosaic or method_7595 rewrite many grid slots, so individual slot writes do
     * not rebuild the mosaic output.
     */
    private boolean updatingMosaic;
    public final class_1277 mosaicInv = new class_1277(MOSAIC_SLOT_COUNT) {
        @Override
        public void method_5431() {
            super.method_5431();
            if (!updatingMosaic) {
                onMosaicChanged();
            }
        }
    };

    public final class_1277 mosaicOutInv = new class_1277(1);

    public int getActiveTab() { return data.method_17390(1); }
    /**
     * Only 0 (weaving slots) and 1 (mosaic slots) are accepted; any other value is ignored.
     */
    public void setActiveTab(int id) { if (id == 0 || id == 1) data.method_17391(1, id); }

    public int getMosaicPage() { return data.method_17390(2); }
    /**
     * Accepts only pages 0 to MOSAIC_PAGE_COUNT - 1; pages count across, then down, so page 3 is
     * the lower-right 8x8 block.
     */
    public void setMosaicPage(int page) { if (page >= 0 && page < MOSAIC_PAGE_COUNT) data.method_17391(2, page); }

    public class_1799 getCanvasSlot() {
        return inInv.method_5438(CANVAS_SLOT);
    }

    /**
     * Used by the registered type's factory; it gets a fresh three-entry property set and no
     * position.
     */
    public WeavingScreenHandler(int syncId, class_1661 pinv) {
        this(syncId, pinv, new class_3919(3), null);
    }

    public WeavingScreenHandler(int syncId, class_1661 pinv, class_3913 d) {
        this(syncId, pinv, d, null);
    }

    public WeavingScreenHandler(int syncId, class_1661 pinv, class_3913 d, class_2338 pos) {
        super(ModScreenHandlers.WEAVING_SCREEN_HANDLER, syncId);
        this.data = d;
        this.loomPos = pos;
        // Starts as a 16x16 pattern until syncPattern loads one from a canvas.
        this.pattern = CarpetPattern.createEmpty(16, 16);
        this.method_17360(data);

        // inInv slot 0 = canvas; rejects mosaic carpets (must break a mosaic first)
        this.method_7621(new class_1735(inInv, CANVAS_SLOT, 20, 43) {
            @Override
            public boolean method_7680(class_1799 s) {
                // Accepts plain carpets from tag field_15542, or woven carpets without mosaic
                // data.
                return s.method_31573(class_3489.field_15542) || (s.method_31574(ModItems.WOVEN_CARPET) && !MosaicPattern.hasMosaic(s));
            }

            @Override
            public boolean method_7682() {
                return getActiveTab() == 0;
            }
        });

        this.method_7621(new class_1735(inInv, DYE_SLOT, 64, 43) {
            @Override
            public boolean method_7680(class_1799 s) {
                // Plain carpets are accepted here too; together with a woven carpet as canvas,
                // they switch the handler to duplicating (see isDuplicating).
                return CarpetColors.isDye(s) || s.method_31573(class_3489.field_15542);
            }

            @Override
            public boolean method_7682() {
                return getActiveTab() == 0;
            }
        });
        // Output slot 0: craft result
        this.method_7621(new class_1735(outInv, 0, 112, 128) {
            @Override public boolean method_7680(class_1799 s) { return false; }
            @Override public boolean method_7682() { return getActiveTab() == 0; }
            @Override
            public void method_7667(class_1657 p, class_1799 s) {
                // Duplicating uses up one plain carpet per copy, based on the count actually
                // taken; weaving uses up one canvas and as many dyes as getDistinctColorCount
                // reports.
                if (isDuplicating()) {
                    inInv.method_5438(DYE_SLOT).method_7934(s.method_7947());
                } else {
                    if (!inInv.method_5438(CANVAS_SLOT).method_7960()) inInv.method_5438(CANVAS_SLOT).method_7934(1);
                    int dyes = pattern.getDistinctColorCount();
                    if (dyes > 0) inInv.method_5438(DYE_SLOT).method_7934(dyes);
                }
                super.method_7667(p, s);
                // Fires inInv's change callback so dye color, pattern and output are recomputed
                // from the reduced inputs; in weaving mode this clears the output until weave()
                // runs again.
                inInv.method_5431();
            }
        });

        // Places all 256 grid slots in one 8x8 on-screen area; each slot keeps its page and is
        // enabled only while that page is shown. Example: i = 137 gives col 9, row 8, page 1 + 1*2
        // = 3, local col 1 and row 0, and position (27, 20).
        for (int i = 0; i < MOSAIC_SLOT_COUNT; i++) {
            int col = i % MOSAIC_GRID_SIZE, row = i / MOSAIC_GRID_SIZE;
            int page = (col / MOSAIC_PAGE_SIZE) + (row / MOSAIC_PAGE_SIZE) * (MOSAIC_GRID_SIZE / MOSAIC_PAGE_SIZE);
            int lc = col % MOSAIC_PAGE_SIZE, lr = row % MOSAIC_PAGE_SIZE;
            this.method_7621(new class_1735(mosaicInv, i, 10 + lc * 17, 20 + lr * 17) {
                @Override public boolean method_7682() { return getActiveTab() == 1 && getMosaicPage() == page; }
                @Override public boolean method_7680(class_1799 s) {
                    return s.method_31574(ModItems.WOVEN_CARPET) || s.method_31573(class_3489.field_15542);
                }
            });
        }
        this.method_7621(new class_1735(mosaicOutInv, 0, 279, 117) {
            @Override public boolean method_7680(class_1799 s) { return false; }
            @Override public boolean method_7682() { return getActiveTab() == 1; }
            @Override
            public void method_7667(class_1657 p, class_1799 s) {
                // Taking the mosaic consumes one item from every grid slot
                for (int i = 0; i < MOSAIC_SLOT_COUNT; i++) {
                    mosaicInv.method_5438(i).method_7934(1);
                }
                super.method_7667(p, s);
                // After the stack decrements, a single change notification lets onMosaicChanged
                // rebuild or clear the output from what is left.
                mosaicInv.method_5431();
            }
        });

        // Main inventory indices 9-35 go in three rows, then hotbar indices 0-8, matching
        // PLAYER_INVENTORY_START and HOTBAR_START.
        for (int r = 0; r < 3; r++)
            for (int c = 0; c < 9; c++)
                this.method_7621(new class_1735(pinv, c + r * 9 + 9, 91 + c * 18, 160 + r * 18));
        for (int c = 0; c < 9; c++)
            this.method_7621(new class_1735(pinv, c, 91 + c * 18, 218));

        // Sets the initial dye index and property entry 0, because no inventory change has fired
        // yet.
        updateDyeColor();
    }

    /**
     * Duplicating mode means a woven carpet as canvas plus a plain carpet in the dye slot.
     * Painting, resizing and weave() are blocked in this mode, and the output is a copy of the
     * canvas.
     */
    private boolean isDuplicating() {
        return inInv.method_5438(CANVAS_SLOT).method_31574(ModItems.WOVEN_CARPET)
                && inInv.method_5438(DYE_SLOT).method_31573(class_3489.field_15542);
    }

    /**
     * Color -1 is always allowed; any other color must equal the current dye index and lie in
     * 0..15. A successful paint invalidates any woven result, so the output is cleared.
     */
    public void paintCell(int cx, int cy, byte color) {
        if (isDuplicating()) return;
        boolean canUseColor = color == -1 || color == dyeColor;
        if (pattern.isValidCell(cx, cy) && color >= -1 && color <= 15 && canUseColor) {
            pattern.paintWithSymmetry(cx, cy, color, symmetry);
            outInv.method_5447(0, class_1799.field_8037);
            this.method_7623();
        }
    }

    /**
     * Each dimension must pass CarpetPattern.isValidSize; a rejected size leaves the pattern
     * untouched.
     */
    public void resizeGrid(int w, int h) {
        if (isDuplicating()) return;
        if (CarpetPattern.isValidSize(w) && CarpetPattern.isValidSize(h)) {
            pattern.resize(w, h);
            outInv.method_5447(0, class_1799.field_8037);
            this.method_7623();
        }
    }

    public void setSymmetry(CarpetPattern.Symmetry s) { this.symmetry = s; }
    public CarpetPattern.Symmetry getSymmetry() { return symmetry; }
    public CarpetPattern getPattern() { return pattern; }
    public int getActiveDyeColor() { return dyeColor; }
    public boolean isValidCell(int cx, int cy) { return pattern.isValidCell(cx, cy); }

    /**
     * Writes the current pattern onto a new woven carpet in the output slot, and nothing is
     * consumed until the player takes it. Returns false when duplicating, when there is no canvas,
     * or when there is too little dye.
     */
    public boolean weave() {
        if (isDuplicating()) return false;
        if (inInv.method_5438(CANVAS_SLOT).method_7960() || !hasRequiredDye()) return false;
        class_1799 out = new class_1799(ModItems.WOVEN_CARPET);
        pattern.writeToItemStack(out);
        outInv.method_5447(0, out);
        this.method_7623();
        return true;
    }

    /**
     * Needs one dye item per distinct color. For example, a pattern with 3 distinct colors needs a
     * dye stack of at least 3, and a pattern with none needs no dye.
     */
    private boolean hasRequiredDye() {
        int required = pattern.getDistinctColorCount();
        return required == 0
                || (CarpetColors.isDye(inInv.method_5438(DYE_SLOT)) && inInv.method_5438(DYE_SLOT).method_7947() >= required);
    }

    /**
     * Splits only when the grid holds exactly one stack with mosaic data and every other slot is
     * empty; a second mosaic stack or any other item returns false.
     */
    public boolean splitMosaic(class_1657 p) {
        int mosaicSlot = -1;
        MosaicPattern mp = null;
        for (int i = 0; i < MOSAIC_SLOT_COUNT; i++) {
            class_1799 s = mosaicInv.method_5438(i);
            if (!s.method_7960() && MosaicPattern.hasMosaic(s)) {
                if (mosaicSlot >= 0) return false;
                mosaicSlot = i;
                mp = MosaicPattern.fromItemStack(s);
            }
        }
        if (mp == null || mosaicSlot < 0) return false;
        for (int i = 0; i < MOSAIC_SLOT_COUNT; i++) {
            if (i != mosaicSlot && !mosaicInv.method_5438(i).method_7960()) return false;
        }
        // One mosaic carpet is used up; any extra ones in that stack stay in returnStack and are
        // given back to the player.
        class_1799 returnStack = mosaicInv.method_5438(mosaicSlot).method_7972();
        returnStack.method_7934(1);
        // Suppresses onMosaicChanged while slots are cleared and refilled, so no partial mosaic is
        // computed.
        updatingMosaic = true;
        try {
            for (int i = 0; i < MOSAIC_SLOT_COUNT; i++) {
                mosaicInv.method_5447(i, class_1799.field_8037);
            }
            int gw = mp.getGridWidth(), gh = mp.getGridHeight();
            for (int cy = 0; cy < gh; cy++) {
                for (int cx = 0; cx < gw; cx++) {
                    // Cells are laid out from the top-left of the full 16-wide grid, and cells
                    // without a pattern stay empty.
                    int idx = cx + cy * MOSAIC_GRID_SIZE;
                    CarpetPattern cp = mp.getCell(cx, cy);
                    if (cp != null) {
                        class_1799 carpet = new class_1799(ModItems.WOVEN_CARPET);
                        cp.writeToItemStack(carpet);
                        mosaicInv.method_5447(idx, carpet);
                    } else {
                        mosaicInv.method_5447(idx, class_1799.field_8037);
                    }
                }
            }
        } finally {
            updatingMosaic = false;
        }
        // Given back on the server side only; whatever the player inventory cannot hold is
        // dropped.
        if (!returnStack.method_7960() && !p.method_37908().field_9236 && !p.method_31548().method_7394(returnStack)) {
            p.method_7328(returnStack, false);
        }
        // Single notification after the flag is cleared; since the grid no longer holds a mosaic,
        // onMosaicChanged rebuilds the output from the new cells.
        mosaicInv.method_5431();
        setMosaicPage(0);
        this.method_7623();
        return true;
    }

    /**
     * Applies rotate90 to the pattern of the carpet at grid index idx, writes it back into the
     * same stack, and notifies so the mosaic output is rebuilt. Carpets without pattern data are
     * left as they are.
     */
    public void rotateMosaicSlot(int idx) {
        if (idx < 0 || idx >= MOSAIC_SLOT_COUNT) return;
        class_1799 s = mosaicInv.method_5438(idx);
        if (!s.method_7960() && CarpetPattern.hasPattern(s)) {
            CarpetPattern p = CarpetPattern.fromItemStack(s);
            p.rotate90();
            p.writeToItemStack(s);
            mosaicInv.method_5431();
        }
    }

    private void onInputChanged() {
        updateDyeColor();
        syncPattern();
        updateOutput();
        this.method_7623();
    }

    /**
     * Any mosaic carpet in the grid blocks combining and leaves the output empty; such a grid can
     * only be split.
     */
    private void onMosaicChanged() {
        boolean hasMosaic = false;
        for (int i = 0; i < MOSAIC_SLOT_COUNT; i++) {
            if (MosaicPattern.hasMosaic(mosaicInv.method_5438(i))) { hasMosaic = true; break; }
        }
        if (hasMosaic) {
            mosaicOutInv.method_5447(0, class_1799.field_8037);
            this.method_7623();
            return;
        }
        // Finds the bounding box of cells that hold a patterned item or a carpet with a color. For
        // example, items at row 2 col 3 and row 4 col 5 give a 3x3 mosaic starting at row 2, col
        // 3.
        int minR = MOSAIC_GRID_SIZE, maxR = -1, minC = MOSAIC_GRID_SIZE, maxC = -1;
        for (int r = 0; r < MOSAIC_GRID_SIZE; r++) {
            for (int c = 0; c < MOSAIC_GRID_SIZE; c++) {
                class_1799 s = mosaicInv.method_5438(c + r * MOSAIC_GRID_SIZE);
                if (!s.method_7960() && (CarpetPattern.hasPattern(s) || CarpetColors.carpetColor(s) != -1)) {
                    if (r < minR) minR = r; if (r > maxR) maxR = r;
                    if (c < minC) minC = c; if (c > maxC) maxC = c;
                }
            }
        }
        // If no cell was counted, maxR stays -1, below minR of 16, so the output is cleared.
        if (maxR < minR || maxC < minC) { mosaicOutInv.method_5447(0, class_1799.field_8037); this.method_7623(); return; }
        int gw = maxC - minC + 1, gh = maxR - minR + 1;
        MosaicPattern mp = new MosaicPattern(gw, gh);
        for (int cy = 0; cy < gh; cy++) {
            for (int cx = 0; cx < gw; cx++) {
                class_1799 s = mosaicInv.method_5438((cx + minC) + (cy + minR) * MOSAIC_GRID_SIZE);
                if (!s.method_7960()) {
                    if (CarpetPattern.hasPattern(s)) {
                        mp.setCell(cx, cy, CarpetPattern.fromItemStack(s));
                    } else if (s.method_31574(ModItems.WOVEN_CARPET)) {
                        CarpetPattern blank = CarpetPattern.createEmpty(16, 16); blank.setBaseColor((byte) 0);
                        mp.setCell(cx, cy, blank);
                    } else {
                        int color = CarpetColors.carpetColor(s);
                        if (color != -1) {
                            CarpetPattern cp = CarpetPattern.createEmpty(16, 16); cp.setBaseColor((byte) color);
                            mp.setCell(cx, cy, cp);
                        } else {
                            // Items inside the box with no carpet color leave a hole.
                            mp.setCell(cx, cy, null);
                        }
                    }
                } else {
                    mp.setCell(cx, cy, null);
                }
            }
        }
        class_1799 out = new class_1799(ModItems.WOVEN_CARPET);
        mp.writeToItemStack(out);
        mosaicOutInv.method_5447(0, out);
        this.method_7623();
    }

    private void updateDyeColor() {
        // Entry 0 stores the index plus one, so -1 is sent as 0.
        dyeColor = CarpetColors.dyeIndex(inInv.method_5438(DYE_SLOT));
        data.method_17391(0, dyeColor + 1);
    }

    private void updateOutput() {
        // The output shows copies of the canvas, one per plain carpet in the dye slot: 5 carpets
        // there show 5 copies.
        if (isDuplicating()) {
            class_1799 canvas = inInv.method_5438(CANVAS_SLOT);
            class_1799 dye = inInv.method_5438(DYE_SLOT);
            class_1799 out = canvas.method_7972();
            out.method_7939(dye.method_7947());
            outInv.method_5447(0, out);
        } else {
            outInv.method_5447(0, class_1799.field_8037);
        }
    }

    private void syncPattern() {
        class_1799 canvas = inInv.method_5438(CANVAS_SLOT);
        // A canvas that differs only in count keeps the painted pattern. A new patterned carpet
        // loads its pattern, a plain carpet keeps the grid size with its base color, and an empty
        // slot resets to 16x16.
        if (class_1799.method_31577(canvas, lastCanvas)) return;
        // Copied because the slot's stack is decremented in place; storing the same object would
        // make every later comparison match.
        lastCanvas = canvas.method_7972();

        if (!canvas.method_7960() && CarpetPattern.hasPattern(canvas)) {
            pattern = CarpetPattern.fromItemStack(canvas);
        } else if (!canvas.method_7960()) {
            // Keeps the current width and height; a color outside 0..15, such as -1, falls back to
            // base 0.
            pattern = CarpetPattern.createEmpty(pattern.getWidth(), pattern.getHeight());
            byte base = (byte) CarpetColors.carpetColor(canvas);
            if (base >= 0 && base <= 15) {
                pattern.setBaseColor(base);
            } else {
                pattern.setBaseColor((byte) 0);
            }
        } else {
            pattern = CarpetPattern.createEmpty(16, 16);
        }
    }

    @Override
    public class_1799 method_7601(class_1657 player, int index) {
        // Returns a copy of the stack as it was before the move, or empty when nothing moved.
        if (index < 0 || index >= this.field_7761.size()) return class_1799.field_8037;
        class_1735 slot = this.field_7761.get(index);
        if (!slot.method_7681()) return class_1799.field_8037;
        class_1799 s = slot.method_7677();
        class_1799 original = s.method_7972();

        boolean movedFromOutput = index == WEAVING_OUTPUT_SLOT || index == MOSAIC_OUTPUT_SLOT;
        if (movedFromOutput) {
            // Output stacks fill the player area from the end (the true flag), so the hotbar is
            // tried first.
            if (!this.method_7616(s, PLAYER_INVENTORY_START, HOTBAR_END, true)) {
                return class_1799.field_8037;
            }
        } else if (index < PLAYER_INVENTORY_START) {
            // Any other container slot, including the grid, empties into the main inventory and
            // hotbar.
            if (!this.method_7616(s, PLAYER_INVENTORY_START, HOTBAR_END, false)) {
                return class_1799.field_8037;
            }
        } else {
            boolean moved = false;
            // Route by active tab and item type, otherwise move between inventory and hotbar.
            if (getActiveTab() == 1 && (s.method_31574(ModItems.WOVEN_CARPET) || s.method_31573(class_3489.field_15542))) {
                moved = moveItemStackToActiveMosaicPage(s);
            } else if (getActiveTab() == 0 && s.method_31574(ModItems.WOVEN_CARPET)) {
                moved = this.method_7616(s, CANVAS_SLOT, CANVAS_SLOT + 1, false);
            } else if (getActiveTab() == 0 && s.method_31573(class_3489.field_15542)) {
                // With a woven canvas present, a plain carpet goes to the dye slot, which sets up
                // duplication; otherwise it fills the canvas first and the dye slot after.
                if (inInv.method_5438(CANVAS_SLOT).method_31574(ModItems.WOVEN_CARPET)) {
                    moved = this.method_7616(s, DYE_SLOT, DYE_SLOT + 1, false);
                } else {
                    moved = this.method_7616(s, CANVAS_SLOT, CANVAS_SLOT + 1, false);
                    if (!moved) {
                        moved = this.method_7616(s, DYE_SLOT, DYE_SLOT + 1, false);
                    }
                }
            } else if (getActiveTab() == 0 && CarpetColors.isDye(s)) {
                moved = this.method_7616(s, DYE_SLOT, DYE_SLOT + 1, false);
            } else if (index >= PLAYER_INVENTORY_START && index < PLAYER_INVENTORY_END) {
                moved = this.method_7616(s, HOTBAR_START, HOTBAR_END, false);
            } else if (index >= HOTBAR_START && index < HOTBAR_END) {
                moved = this.method_7616(s, PLAYER_INVENTORY_START, PLAYER_INVENTORY_END, false);
            }
            if (!moved) return class_1799.field_8037;
        }

        // Counts what actually moved, so partial moves still succeed.
        int moved = original.method_7947() - s.method_7947();
        if (moved <= 0) return class_1799.field_8037;
        if (s.method_7960()) {
            slot.method_7673(class_1799.field_8037);
        } else {
            slot.method_7668();
        }
        // Output takes report only the moved count, so inputs are consumed only for what fit: of
        // 10 duplicates with room for 6, only 6 plain carpets leave the dye slot.
        if (movedFromOutput) {
            class_1799 out = original.method_7972();
            out.method_7939(moved);
            slot.method_7667(player, out);
        } else {
            slot.method_7667(player, s);
        }

        return original;
    }

    /**
     * Tries each slot of the shown page one at a time, row by row, until the stack runs out; for
     * example, page 3 starts at column 8, row 8.
     */
    private boolean moveItemStackToActiveMosaicPage(class_1799 stack) {
        int pagesPerRow = MOSAIC_GRID_SIZE / MOSAIC_PAGE_SIZE;
        int page = getMosaicPage();
        int startCol = (page % pagesPerRow) * MOSAIC_PAGE_SIZE;
        int startRow = (page / pagesPerRow) * MOSAIC_PAGE_SIZE;
        boolean moved = false;
        for (int r = startRow; r < startRow + MOSAIC_PAGE_SIZE && !stack.method_7960(); r++) {
            for (int c = startCol; c < startCol + MOSAIC_PAGE_SIZE && !stack.method_7960(); c++) {
                int idx = c + r * MOSAIC_GRID_SIZE;
                moved |= this.method_7616(stack, MOSAIC_SLOT_START + idx, MOSAIC_SLOT_START + idx + 1, false);
            }
        }
        return moved;
    }

    @Override
    public void method_7595(class_1657 player) {
        // Only on the server, inputs and grid items go back to the player, and are dropped when
        // the inventory is full. Outputs are previews built from those inputs, so they are cleared
        // rather than returned.
        if (player instanceof class_3222 sp) {
            for (int i = 0; i < inInv.method_5439(); i++) {
                class_1799 s = inInv.method_5438(i).method_7972();
                if (!s.method_7960()) {
                    inInv.method_5447(i, class_1799.field_8037);
                    if (!sp.method_31548().method_7394(s)) sp.method_7328(s, false);
                }
            }
            outInv.method_5447(0, class_1799.field_8037);

            // Return mosaic layout items to player inventory so they don't lose data
            updatingMosaic = true;
            for (int i = 0; i < mosaicInv.method_5439(); i++) {
                class_1799 s = mosaicInv.method_5438(i).method_7972();
                if (!s.method_7960()) {
                    mosaicInv.method_5447(i, class_1799.field_8037);
                    if (!sp.method_31548().method_7394(s)) sp.method_7328(s, false);
                }
            }
            updatingMosaic = false;

            mosaicOutInv.method_5447(0, class_1799.field_8037);
            sp.method_31548().method_5431();
            // Runs method_34252 on the player's own screen handler through the server's execute.
            if (sp.method_5682() != null)
                sp.method_5682().execute(sp.field_7498::method_34252);
        }
        super.method_7595(player);
    }

    @Override
    public boolean method_7597(class_1657 p) {
        // Always usable without a loomPos. Otherwise, the block there must be
        // class_2246.field_10083, and the player's squared distance to its center must be at most
        // 64, that is, within 8 blocks.
        return loomPos == null
                || (p.method_37908().method_8320(loomPos).method_27852(class_2246.field_10083)
                    && p.method_5649(loomPos.method_10263() + 0.5, loomPos.method_10264() + 0.5, loomPos.method_10260() + 0.5) <= 64.0);
    }
}
