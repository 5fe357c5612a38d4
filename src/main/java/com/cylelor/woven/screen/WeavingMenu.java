/*
 * Runs a two-tab weaving menu tied to a loom position. On tab 0, a canvas and a dye slot feed an
 * editable CarpetPattern: weave() turns it into a woven carpet, and a plain carpet in the dye slot
 * switches to copying the canvas instead. On tab 1, a 16x16 grid of carpets, shown as four 8x8
 * pages, is joined into one mosaic carpet, and splitMosaic turns a single mosaic back into grid
 * cells. Tab, page, symmetry and dye color live in the ContainerData passed to m_38884_. The
 * m_6596_ overrides on the input and grid containers recompute the outputs after each change.
 */
package com.cylelor.woven.screen;

import com.cylelor.woven.data.CarpetColors;
import com.cylelor.woven.data.CarpetPattern;
import com.cylelor.woven.data.MosaicPattern;
import com.cylelor.woven.item.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;

public class WeavingMenu extends AbstractContainerMenu {

    /**
     * The grid holds 16 cells per side and each page shows 8 per side.
     */
    public static final int MOSAIC_GRID_SIZE = 16;
    public static final int MOSAIC_PAGE_SIZE = 8;
    public static final int MOSAIC_SLOT_COUNT = MOSAIC_GRID_SIZE * MOSAIC_GRID_SIZE;
    /**
     * Gives (16/8) * (16/8) = 2 * 2 = 4 pages, numbered 0 to 3 and used as the bound in
     * setMosaicPage.
     */
    public static final int MOSAIC_PAGE_COUNT = (MOSAIC_GRID_SIZE / MOSAIC_PAGE_SIZE) * (MOSAIC_GRID_SIZE / MOSAIC_PAGE_SIZE);

    // Menu slot indices: weaving inputs/output, mosaic grid, mosaic output, player inventory, hotbar
    private static final int CANVAS = 0, DYE = 1, WEAVE_OUT = 2;
    /**
     * These indices depend on the constructor adding slots in this exact order: 0 to 2 weaving, 3
     * to 258 the 256 grid cells, then MOSAIC_OUT at 259.
     */
    private static final int MOSAIC_START = 3, MOSAIC_END = MOSAIC_START + MOSAIC_SLOT_COUNT;
    private static final int MOSAIC_OUT = MOSAIC_END;
    /**
     * Player slots are 260 to 286 and hotbar slots 287 to 295, so HOTBAR_END is the exclusive
     * bound 296.
     */
    private static final int PLAYER_START = MOSAIC_END + 1, PLAYER_END = PLAYER_START + 27;
    private static final int HOTBAR_START = PLAYER_END, HOTBAR_END = HOTBAR_START + 9;

    /**
     * The canvas (index 0) and dye (index 1) inputs. Each m_6596_ call on this container runs
     * onInputChanged, so the pattern, dye color and output are recomputed after every input edit,
     * including the one forced at the end of an output take.
     */
    private final SimpleContainer in = new SimpleContainer(2)
    {
        @Override
        public void m_6596_() {
            super.m_6596_();
            onInputChanged();
        }
    };

    private final SimpleContainer out = new SimpleContainer(1);

    /**
     * Grid cells are stored row-major at c + r * 16. While updatingMosaic is set, the hook skips
     * onMosaicChanged so bulk writes don't rebuild the output once per cell.
     */
    public final SimpleContainer mosaic = new SimpleContainer(MOSAIC_SLOT_COUNT)
    {
        @Override
        public void m_6596_() {
            super.m_6596_();
            if (!updatingMosaic) onMosaicChanged();
        }
    };

    public final SimpleContainer mosaicOut = new SimpleContainer(1);

    /**
     * The working pattern that paintCell and resizeGrid edit. syncPattern replaces it only when
     * the canvas changes.
     */
    private CarpetPattern pattern = CarpetPattern.createEmpty(16, 16);
    /**
     * A value of -1 means no dye index. It is stored in data slot 0 as dyeColor + 1, so 0 there
     * stands for none.
     */
    private int dyeColor = -1;
    /**
     * A snapshot of the last canvas seen by syncPattern, used to tell a real canvas change from
     * other input events.
     */
    private ItemStack lastCanvas = ItemStack.f_41583_;
    private boolean updatingMosaic;
    public final BlockPos loomPos;

    // 0: dye color + 1, 1: active tab, 2: mosaic page, 3: symmetry ordinal
    private final ContainerData data;

    /**
     * Reads the position and then the tab, so the writer must put them in that order. Data slots
     * 0, 2 and 3 start at 0 in the new SimpleContainerData.
     */
    public static WeavingMenu fromNetwork(int id, Inventory inv, FriendlyByteBuf buf) {
        final BlockPos pos = buf.m_130135_();
        final int tab = buf.m_130242_();
        final SimpleContainerData containerData = new SimpleContainerData(4);
        containerData.m_8050_(1, tab);
        return new WeavingMenu(id, inv, containerData, pos);
    }

    /**
     * The slot add order here defines the index constants above. The final updateDyeColor call
     * initialises data slot 0 from the dye slot.
     */
    public WeavingMenu(int id, Inventory inv, ContainerData containerData, BlockPos pos) {
        super(ModMenus.WEAVING.get(), id);
        this.data = containerData;
        this.loomPos = pos;
        m_38884_(this.data);

        m_38897_(new Slot(in, 0, 20, 43) {
            @Override public boolean m_5857_(ItemStack stack) {
                // Accepts a plain carpet, or a woven carpet that does not carry a mosaic. Mosaics
                // only go into the grid.
                return CarpetColors.carpetColor(stack) >= 0 || (stack.m_150930_(ModItems.WOVEN_CARPET.get()) && !MosaicPattern.hasMosaic(stack));
            }
            @Override public boolean m_6659_() { return getActiveTab() == 0; }
        });
        m_38897_(new Slot(in, 1, 64, 43) {
            @Override public boolean m_5857_(ItemStack stack) {
                // A plain carpet is accepted here as well. With a woven canvas, that switches the
                // menu into duplication mode.
                return CarpetColors.isDye(stack) || CarpetColors.carpetColor(stack) >= 0;
            }
            @Override public boolean m_6659_() { return getActiveTab() == 0; }
        });
        m_38897_(new Slot(out, 0, 112, 128) {
            @Override public boolean m_5857_(ItemStack stack) { return false; }
            @Override public boolean m_6659_() { return getActiveTab() == 0; }
            // When duplicating, one plain carpet is spent per copy taken. For example, taking 3
            // copies removes 3 from the dye slot. Otherwise one canvas and requiredDyes() dyes are
            // spent.
            @Override public void m_142406_(Player player, ItemStack stack) {
                if (isDuplicating()) {
                    in.m_8020_(DYE).m_41774_(stack.m_41613_());
                } else {
                    // requiredDyes is read before the canvas shrinks, because an emptied canvas
                    // would move it onto the distinct-color-count branch.
                    int dyes = requiredDyes();
                    if (!in.m_8020_(CANVAS).m_41619_()) in.m_8020_(CANVAS).m_41774_(1);
                    if (dyes > 0) in.m_8020_(DYE).m_41774_(dyes);
                }
                super.m_142406_(player, stack);
                // Fires onInputChanged so the output matches the reduced inputs.
                in.m_6596_();
            }
        });

        // The 16x16 mosaic grid is shown as four 8x8 pages
        for (int i = 0; i < MOSAIC_SLOT_COUNT; i++) {
            final int col = i % MOSAIC_GRID_SIZE, row = i / MOSAIC_GRID_SIZE;
            // Example: i = 200 gives col 8 and row 12, so page = 1 + 1 * 2 = 3 at local position
            // (0, 4). Slots on different pages share screen positions, and m_6659_ limits them to
            // the shown page.
            final int page = (col / MOSAIC_PAGE_SIZE) + (row / MOSAIC_PAGE_SIZE) * 2;
            final int lx = col % MOSAIC_PAGE_SIZE, ly = row % MOSAIC_PAGE_SIZE;
            m_38897_(new Slot(mosaic, i, 10 + lx * 17, 20 + ly * 17) {
                @Override public boolean m_6659_() { return getActiveTab() == 1 && getMosaicPage() == page; }
                @Override public boolean m_5857_(ItemStack stack) {
                    return stack.m_150930_(ModItems.WOVEN_CARPET.get()) || CarpetColors.carpetColor(stack) >= 0;
                }
            });
        }

        m_38897_(new Slot(mosaicOut, 0, 279, 117) {
            @Override public boolean m_5857_(ItemStack stack) { return false; }
            @Override public boolean m_6659_() { return getActiveTab() == 1; }
            @Override public void m_142406_(Player player, ItemStack stack) {
                // One item is taken from each of the 256 cells, since the mosaic consumes every
                // placed carpet once.
                for (int i = 0; i < MOSAIC_SLOT_COUNT; i++) mosaic.m_8020_(i).m_41774_(1);
                super.m_142406_(player, stack);
                mosaic.m_6596_();
            }
        });

        // Main inventory rows use inventory indices 9 to 35, and the hotbar uses 0 to 8.
        for (int r = 0; r < 3; r++)
            for (int c = 0; c < 9; c++)
                m_38897_(new Slot(inv, c + r * 9 + 9, 91 + c * 18, 160 + r * 18));
        for (int c = 0; c < 9; c++)
            m_38897_(new Slot(inv, c, 91 + c * 18, 218));

        updateDyeColor();
    }

    public int getActiveTab() { return data.m_6413_(1); }

    public void setActiveTab(int tab) {
        // Values other than 0 or 1 are ignored, so the tab checks elsewhere only ever see those
        // two values.
        if (tab == 0 || tab == 1) data.m_8050_(1, tab);
    }

    public int getMosaicPage() { return data.m_6413_(2); }

    public void setMosaicPage(int page) {
        if (page >= 0 && page < MOSAIC_PAGE_COUNT) data.m_8050_(2, page);
    }

    /**
     * Out-of-range ordinals fall back to NONE instead of throwing.
     */
    public CarpetPattern.Symmetry getSymmetry() {
        final int ordinal = data.m_6413_(3);
        return ordinal >= 0 && ordinal < CarpetPattern.Symmetry.values().length
                ? CarpetPattern.Symmetry.values()[ordinal]
                : CarpetPattern.Symmetry.NONE;
    }

    public void setSymmetry(CarpetPattern.Symmetry symmetry) {
        data.m_8050_(3, symmetry.ordinal());
    }

    public CarpetPattern getPattern() { return pattern; }
    public int getDyeColor() { return dyeColor; }
    public ItemStack getCanvas() { return in.m_8020_(CANVAS); }

    /**
     * Painting is refused while duplicating or outside the grid. The color must be -1 or the
     * current dye color. Clearing out means any earlier woven result has to be produced again with
     * weave().
     */
    public void paintCell(int c, int r, byte color) {
        if (isDuplicating() || !pattern.isValidCell(c, r)) return;
        if (color != -1 && color != dyeColor) return;
        pattern.paintWithSymmetry(c, r, color, getSymmetry());
        out.m_6836_(0, ItemStack.f_41583_);
        m_38946_();
    }

    /**
     * Sizes that fail CarpetPattern.isValidSize leave the pattern untouched. A successful resize
     * also clears the woven output.
     */
    public void resizeGrid(int w, int h) {
        if (!isDuplicating() && CarpetPattern.isValidSize(w) && CarpetPattern.isValidSize(h)) {
            pattern.resize(w, h);
            out.m_6836_(0, ItemStack.f_41583_);
            m_38946_();
        }
    }

    /**
     * Needs a canvas, no duplication mode, and enough dye. The result goes into out, but inputs
     * are consumed only when it is taken.
     */
    public boolean weave() {
        if (isDuplicating() || in.m_8020_(CANVAS).m_41619_() || !hasDye()) return false;
        final ItemStack woven = new ItemStack(ModItems.WOVEN_CARPET.get());
        pattern.writeToItemStack(woven);
        out.m_6836_(0, woven);
        m_38946_();
        return true;
    }

    /**
     * When n is 0, any dye-slot content passes. Otherwise the slot must hold a dye with at least n
     * items; for example, a three-color pattern needs 3.
     */
    private boolean hasDye() {
        final int n = requiredDyes();
        return n == 0 || (CarpetColors.isDye(in.m_8020_(DYE)) && in.m_8020_(DYE).m_41613_() >= n);
    }

    /**
     * For a woven carpet that already has a pattern, re-weaving costs 1 dye only if the current
     * dye color appears in the edited pattern (base or any cell) but not in the original. Colors
     * are compared on their low byte via & 0xFF.
     */
    private int requiredDyes() {
        final ItemStack canvas = in.m_8020_(CANVAS);
        if (canvas.m_150930_(ModItems.WOVEN_CARPET.get()) && CarpetPattern.hasPattern(canvas)) {
            if (dyeColor < 0) return 0;
            final CarpetPattern original = CarpetPattern.fromItemStack(canvas);
            boolean originalHas = (original.getBaseColor() & 0xFF) == dyeColor;
            boolean currentHas = (pattern.getBaseColor() & 0xFF) == dyeColor;
            // The !originalHas condition on the outer loop and the break on the inner loop stop
            // the scan at the first match.
            for (int r = 0; r < original.getHeight() && !originalHas; r++)
                for (int c = 0; c < original.getWidth(); c++)
                    if ((original.getCell(c, r) & 0xFF) == dyeColor) { originalHas = true; break; }
            for (int r = 0; r < pattern.getHeight() && !currentHas; r++)
                for (int c = 0; c < pattern.getWidth(); c++)
                    if ((pattern.getCell(c, r) & 0xFF) == dyeColor) { currentHas = true; break; }
            return (currentHas && !originalHas) ? 1 : 0;
        }
        // For fresh canvases, each distinct color used costs one dye.
        return pattern.getDistinctColorCount();
    }

    /**
     * A woven carpet as canvas plus a plain carpet in the dye slot means copying instead of
     * weaving.
     */
    private boolean isDuplicating() {
        return in.m_8020_(CANVAS).m_150930_(ModItems.WOVEN_CARPET.get())
                && CarpetColors.carpetColor(in.m_8020_(DYE)) >= 0;
    }

    /**
     * Stacks without a pattern are ignored. The rotated pattern is written back into the same
     * stack, and m_6596_ then rebuilds the mosaic output.
     */
    public void rotateMosaicSlot(int slot) {
        if (slot < 0 || slot >= MOSAIC_SLOT_COUNT) return;
        final ItemStack stack = mosaic.m_8020_(slot);
        if (!CarpetPattern.hasPattern(stack)) return;
        final CarpetPattern rotated = CarpetPattern.fromItemStack(stack);
        rotated.rotate90();
        rotated.writeToItemStack(stack);
        mosaic.m_6596_();
    }

    /**
     * Succeeds only when exactly one grid stack carries a mosaic and every other cell is empty.
     * The mosaic's cells are laid out from the grid's top-left corner at c + r * 16, skipping null
     * cells.
     */
    public boolean splitMosaic(Player player) {
        int found = -1;
        MosaicPattern mosaicPattern = null;
        for (int i = 0; i < MOSAIC_SLOT_COUNT; i++) {
            ItemStack stack = mosaic.m_8020_(i);
            if (!stack.m_41619_() && MosaicPattern.hasMosaic(stack)) {
                if (found >= 0) return false;
                found = i;
                mosaicPattern = MosaicPattern.fromItemStack(stack);
            }
        }
        if (mosaicPattern == null) return false;

        for (int i = 0; i < MOSAIC_SLOT_COUNT; i++)
            if (i != found && !mosaic.m_8020_(i).m_41619_()) return false;

        // A copy reduced by one keeps any extra mosaic items from the same stack, because clearing
        // the grid would otherwise lose them.
        final ItemStack rem = mosaic.m_8020_(found).m_41777_();
        rem.m_41774_(1);
        // The finally block resets the flag even if a write throws, so the grid hook is not left
        // disabled.
        updatingMosaic = true;
        try {
            for (int i = 0; i < MOSAIC_SLOT_COUNT; i++)
                mosaic.m_6836_(i, ItemStack.f_41583_);
            for (int r = 0; r < mosaicPattern.getGridHeight(); r++)
                for (int c = 0; c < mosaicPattern.getGridWidth(); c++) {
                    CarpetPattern cell = mosaicPattern.getCell(c, r);
                    if (cell == null) continue;
                    ItemStack stack = new ItemStack(ModItems.WOVEN_CARPET.get());
                    cell.writeToItemStack(stack);
                    mosaic.m_6836_(c + r * MOSAIC_GRID_SIZE, stack);
                }
        } finally {
            updatingMosaic = false;
        }
        // The remainder is handed to the player through m_36054_ and, if that returns false,
        // m_36176_, but only when f_46443_ is false.
        if (!rem.m_41619_() && !player.f_19853_.f_46443_ && !player.m_150109_().m_36054_(rem))
            player.m_36176_(rem, false);
        mosaic.m_6596_();
        // Returns to page 0 because the split cells start at the top-left.
        setMosaicPage(0);
        m_38946_();
        return true;
    }

    /**
     * Dye color and pattern are refreshed before updateOutput, so the output check sees current
     * values.
     */
    private void onInputChanged() {
        updateDyeColor();
        syncPattern();
        updateOutput();
        m_38946_();
    }

    private void updateDyeColor() {
        this.dyeColor = CarpetColors.dyeIndex(in.m_8020_(DYE));
        // For example, a dyeColor of -1 stores 0 and a dyeColor of 4 stores 5.
        data.m_8050_(0, dyeColor + 1);
    }

    /**
     * A duplication output copies the canvas with the dye-slot count; for example, 4 plain carpets
     * give 4 copies. Any other output is cleared, and woven results appear only through weave().
     */
    private void updateOutput() {
        if (isDuplicating()) {
            final ItemStack stack = in.m_8020_(CANVAS).m_41777_();
            stack.m_41764_(in.m_8020_(DYE).m_41613_());
            out.m_6836_(0, stack);
        } else {
            out.m_6836_(0, ItemStack.f_41583_);
        }
    }

    /**
     * A patterned canvas loads its own pattern. A plain or unpatterned canvas gets a blank pattern
     * at the current size, with its carpet color (clamped to 0) as the base. An empty canvas
     * resets to 16x16.
     */
    private void syncPattern() {
        ItemStack canvas = in.m_8020_(CANVAS);
        // The pattern is rebuilt only when the canvas item or its tag differs. Changing the dye, or
        // taking a weave from a stack of canvases, keeps the player's edits.
        if (!ItemStack.m_150942_(canvas, lastCanvas)) {
            // A copy is stored so that later shrinking of the live stack still registers as a
            // difference.
            lastCanvas = canvas.m_41777_();
            if (!canvas.m_41619_() && CarpetPattern.hasPattern(canvas)) {
                pattern = CarpetPattern.fromItemStack(canvas);
            } else if (!canvas.m_41619_()) {
                CarpetPattern fresh = CarpetPattern.createEmpty(pattern.getWidth(), pattern.getHeight());
                fresh.setBaseColor((byte) Math.max(0, CarpetColors.carpetColor(canvas)));
                pattern = fresh;
            } else {
                pattern = CarpetPattern.createEmpty(MOSAIC_GRID_SIZE, MOSAIC_GRID_SIZE);
            }
        }
    }

    /**
     * Any mosaic in the grid clears the output, so a mosaic has to be split before it can be
     * recombined.
     */
    private void onMosaicChanged() {
        for (int i = 0; i < MOSAIC_SLOT_COUNT; i++) {
            if (MosaicPattern.hasMosaic(mosaic.m_8020_(i))) {
                mosaicOut.m_6836_(0, ItemStack.f_41583_);
                m_38946_();
                return;
            }
        }

        // Bounding box of all occupied grid cells
        int minR = MOSAIC_GRID_SIZE, maxR = -1, minC = MOSAIC_GRID_SIZE, maxC = -1;
        for (int r = 0; r < MOSAIC_GRID_SIZE; r++)
            for (int c = 0; c < MOSAIC_GRID_SIZE; c++) {
                ItemStack stack = mosaic.m_8020_(c + r * MOSAIC_GRID_SIZE);
                if (stack.m_41619_()) continue;
                if (CarpetPattern.hasPattern(stack) || CarpetColors.carpetColor(stack) >= 0) {
                    minR = Math.min(minR, r); maxR = Math.max(maxR, r);
                    minC = Math.min(minC, c); maxC = Math.max(maxC, c);
                }
            }
        // When nothing is occupied the max bounds stay at -1, so the output is cleared.
        if (maxR < minR || maxC < minC) { mosaicOut.m_6836_(0, ItemStack.f_41583_); m_38946_(); return; }

        MosaicPattern mosaicPattern = new MosaicPattern(maxC - minC + 1, maxR - minR + 1);
        for (int r = 0; r < mosaicPattern.getGridHeight(); r++)
            for (int c = 0; c < mosaicPattern.getGridWidth(); c++) {
                final ItemStack stack = mosaic.m_8020_(c + minC + (r + minR) * MOSAIC_GRID_SIZE);
                if (stack.m_41619_()) continue;
                CarpetPattern p;
                if (CarpetPattern.hasPattern(stack)) {
                    p = CarpetPattern.fromItemStack(stack);
                } else {
                    // A stack inside the box without a pattern becomes a blank 16x16 pattern whose
                    // base is its carpet color, or 0 when it has none.
                    p = CarpetPattern.createEmpty(MOSAIC_GRID_SIZE, MOSAIC_GRID_SIZE);
                    p.setBaseColor((byte) Math.max(0, CarpetColors.carpetColor(stack)));
                }
                mosaicPattern.setCell(c, r, p);
            }
        final ItemStack out = new ItemStack(ModItems.WOVEN_CARPET.get());
        mosaicPattern.writeToItemStack(out);
        mosaicOut.m_6836_(0, out);
        m_38946_();
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        if (index < 0 || index >= f_38839_.size()) return ItemStack.f_41583_;
        final Slot slot = f_38839_.get(index);
        if (!slot.m_6657_()) return ItemStack.f_41583_;
        final ItemStack src = slot.m_7993_();
        final ItemStack original = src.m_41777_();
        final boolean output = index == WEAVE_OUT || index == MOSAIC_OUT;
        boolean moved;
        if (output) {
            moved = m_38903_(src, PLAYER_START, HOTBAR_END, true);
        } else if (index < PLAYER_START) {
            moved = m_38903_(src, PLAYER_START, HOTBAR_END, false);
        } else if (getActiveTab() == 1 && (src.m_150930_(ModItems.WOVEN_CARPET.get()) || CarpetColors.carpetColor(src) >= 0)) {
            moved = moveToPage(src);
        } else if (getActiveTab() == 0 && src.m_150930_(ModItems.WOVEN_CARPET.get())) {
            moved = m_38903_(src, CANVAS, CANVAS + 1, false);
        } else if (getActiveTab() == 0 && CarpetColors.carpetColor(src) >= 0) {
            moved = m_38903_(src, CANVAS, CANVAS + 1, false);
            if (!moved) moved = m_38903_(src, DYE, DYE + 1, false);
        } else if (getActiveTab() == 0 && CarpetColors.isDye(src)) {
            moved = m_38903_(src, DYE, DYE + 1, false);
        } else if (index >= PLAYER_START && index < HOTBAR_START) {
            moved = m_38903_(src, HOTBAR_START, HOTBAR_END, false);
        } else {
            moved = m_38903_(src, PLAYER_START, HOTBAR_START, false);
        }
        if (!moved) return ItemStack.f_41583_;
        // n is how many items left the source. For outputs, m_142406_ gets a copy sized n, so the
        // take logic spends inputs for the amount actually moved.
        final int n = original.m_41613_() - src.m_41613_();
        if (n <= 0) return ItemStack.f_41583_;
        if (src.m_41619_()) slot.m_5852_(ItemStack.f_41583_);
        else slot.m_6654_();
        if (output) {
            final ItemStack taken = original.m_41777_();
            taken.m_41764_(n);
            slot.m_142406_(player, taken);
        }
        return original;
    }

    // Fills the cells of the currently shown mosaic page in order
    private boolean moveToPage(ItemStack stack) {
        final int page = getMosaicPage();
        final int sx = (page % 2) * MOSAIC_PAGE_SIZE, sy = (page / 2) * MOSAIC_PAGE_SIZE;
        boolean moved = false;
        for (int r = sy; r < sy + MOSAIC_PAGE_SIZE && !stack.m_41619_(); r++)
            for (int c = sx; c < sx + MOSAIC_PAGE_SIZE && !stack.m_41619_(); c++)
                moved |= m_38903_(stack, MOSAIC_START + c + r * MOSAIC_GRID_SIZE, MOSAIC_START + c + r * MOSAIC_GRID_SIZE + 1, false);
        return moved;
    }

    @Override
    public void m_6877_(Player player) {
        if (!player.f_19853_.f_46443_) {
            for (int i = 0; i < in.m_6643_(); i++) clearToPlayer(player, in, i);
            updatingMosaic = true;
            for (int i = 0; i < mosaic.m_6643_(); i++) clearToPlayer(player, mosaic, i);
            updatingMosaic = false;
            out.m_6836_(0, ItemStack.f_41583_);
            mosaicOut.m_6836_(0, ItemStack.f_41583_);
            player.m_150109_().m_6596_();

            // Schedules m_150429_ on the player's f_36095_ through the server's execute.
            if (player instanceof ServerPlayer sp && sp.m_20194_() != null)
                sp.m_20194_().execute(sp.f_36095_::m_150429_);
        }
        super.m_6877_(player);
    }

    /**
     * The copy is taken before the slot is emptied, so the stack handed on is independent of the
     * container.
     */
    private void clearToPlayer(Player player, SimpleContainer container, int i) {
        final ItemStack stack = container.m_8020_(i).m_41777_();
        if (stack.m_41619_()) return;
        container.m_6836_(i, ItemStack.f_41583_);
        if (!player.m_150109_().m_36054_(stack)) player.m_36176_(stack, false);
    }

    @Override
    public boolean m_6875_(Player player) {
        return loomPos == null || (!player.m_5833_()
                && player.f_19853_.m_46805_(loomPos)
                && player.f_19853_.m_8055_(loomPos).m_60713_(Blocks.f_50617_)
                && player.f_19853_.m_7966_(player, loomPos)
                && player.m_20275_(loomPos.m_123341_() + 0.5, loomPos.m_123342_() + 0.5, loomPos.m_123343_() + 0.5) <= 64);
    }
}
