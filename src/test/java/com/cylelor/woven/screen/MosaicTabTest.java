/*
 * Exercises the mosaic tab of the server's WeavingMenu. Each test opens it from a loom with
 * OPEN_WEAVING tab 1, places stacks with real slot clicks, and sends ROTATE_MOSAIC, SET_PAGE,
 * SPLIT_MOSAIC and SET_TAB packets. Grid cells are menu slots numbered from 3, row by row. The OUT
 * slot shows a mosaic built from whatever the grid holds. Results are decoded with MosaicPattern
 * and CarpetPattern and compared with patterns built here.
 */
package com.cylelor.woven.screen;

import static org.junit.jupiter.api.Assertions.*;

import com.cylelor.woven.GameTestBase;
import com.cylelor.woven.data.CarpetPattern;
import com.cylelor.woven.data.MosaicPattern;
import com.cylelor.woven.network.ModNetwork;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The weaving menu's mosaic tab, opened from a loom and driven by packets and slot clicks. */
class MosaicTabTest extends GameTestBase {
    /**
     * Both are menu slot indices. HOTBAR is the slot that shows player inventory index 0, which is
     * why put fills that index before clicking it.
     */
    private static final int OUT = 259, HOTBAR = 287;
    private WeavingMenu menu;

    /** The player right-clicks a loom, then the loom screen's two-carpet button asks for the mosaic tab. */
    @BeforeEach
    void openMosaicTab() {
        BlockPos loom = new BlockPos(0, 64, 0);
        clickLoom(loom, Direction.UP);
        ModNetwork.send(ModNetwork.OPEN_WEAVING, 1);
        menu = (WeavingMenu) player.f_36096_;
        assertEquals(1, menu.getActiveTab());
    }

    private static int cell(int c, int r) {
        // Grid slots run row-major from 3. For example, cell(2, 1) is 3 + 2 + MOSAIC_GRID_SIZE.
        return 3 + c + r * WeavingMenu.MOSAIC_GRID_SIZE;
    }

    /** A slot click as the server handles it: the click, then the changes go to the client. */
    private void click(int slot, ClickType type) {
        menu.m_150399_(slot, 0, type, player);
        menu.m_38946_();
    }

    /** Picks the stack up from the first hotbar slot and drops it all on a menu slot. */
    private void put(int slot, ItemStack stack) {
        player.m_150109_().f_35974_.set(0, stack);
        click(HOTBAR, ClickType.PICKUP);
        // The first PICKUP lifts the whole stack onto the cursor and the second lays all of it
        // down, so one grid slot can hold several items.
        click(slot, ClickType.PICKUP);
    }

    private static CarpetPattern painted(int w, int h) {
        CarpetPattern p = CarpetPattern.createEmpty(w, h);
        // The single mark at column 1, row 0 shows where a rotation moved the pattern.
        p.setCell(1, 0, (byte) 5);
        return p;
    }

    /** The painted carpet at the top left and a blank red cell below right of it. */
    private static MosaicPattern twoByTwo() {
        MosaicPattern m = new MosaicPattern(2, 2);
        m.setCell(0, 0, painted(8, 4));
        m.setCell(1, 1, blank(14));
        return m;
    }

    private ItemStack output() {
        return menu.f_38839_.get(OUT).m_7993_();
    }

    @Test
    void carpetsInTheGridMakeAMosaicAndTakingItUsesOneOfEach() {
        // Carpets at (2, 1) and (3, 2) give a 2 x 2 mosaic. Empty rows and columns around them are
        // trimmed, so they become (0, 0) and (1, 1) as in twoByTwo, and the plain carpet becomes
        // blank(14).
        put(cell(2, 1), woven(painted(8, 4), 2));
        put(cell(3, 2), new ItemStack(Items.f_42197_));

        MosaicPattern expected = twoByTwo();
        assertEquals(expected, MosaicPattern.fromItemStack(output()));

        click(OUT, ClickType.PICKUP);
        // Taking the output uses one of each input: the two woven carpets drop to one, and the
        // single plain carpet is gone.
        assertEquals(expected, MosaicPattern.fromItemStack(menu.m_142621_()));
        assertEquals(1, menu.f_38839_.get(cell(2, 1)).m_7993_().m_41613_());
        assertTrue(menu.f_38839_.get(cell(3, 2)).m_7993_().m_41619_());
        MosaicPattern left = new MosaicPattern(1, 1);
        left.setCell(0, 0, painted(8, 4));
        // The output is rebuilt from what is left, which is just the painted carpet as a 1 x 1
        // mosaic.
        assertEquals(left, MosaicPattern.fromItemStack(output()));

        // Shift-clicking takes the last mosaic, using up the remaining woven carpet. The mosaic
        // lands at player inventory index 8.
        click(OUT, ClickType.QUICK_MOVE);
        assertTrue(menu.f_38839_.get(cell(2, 1)).m_7993_().m_41619_());
        assertTrue(output().m_41619_());
        assertEquals(left, MosaicPattern.fromItemStack(player.m_150109_().f_35974_.get(8)));
    }

    @Test
    void rotateTurnsACellPageShowsAnotherAndShiftClickFillsIt() {
        put(cell(0, 0), woven(painted(8, 4), 1));
        // Rotating cell 0 turns the 8 x 4 carpet into 4 x 8. Its mark at (1, 0) moves to column 4
        // - 1 - 0 = 3, row 1.
        ModNetwork.send(ModNetwork.ROTATE_MOSAIC, 0);
        CarpetPattern turned = CarpetPattern.fromItemStack(menu.f_38839_.get(cell(0, 0)).m_7993_());
        assertEquals(4, turned.getWidth());
        assertEquals(5, turned.getCell(3, 1));
        assertEquals(turned, MosaicPattern.fromItemStack(output()).getCell(0, 0));

        // Page 3 enables only its own cells: (8, 8) becomes active and (0, 0) inactive, and the
        // client menu reports the same page.
        ModNetwork.send(ModNetwork.SET_PAGE, 3);
        assertEquals(3, menu.getMosaicPage());
        assertEquals(3, ((WeavingMenu) localPlayer.f_36096_).getMosaicPage());
        assertTrue(menu.f_38839_.get(cell(8, 8)).m_6659_());
        assertFalse(menu.f_38839_.get(cell(0, 0)).m_6659_());

        put(cell(8, 8), woven(painted(4, 4), 1));
        player.m_150109_().f_35974_.set(0, new ItemStack(Items.f_42197_, 3));
        // The shift-click puts all three items in (9, 8), next to the carpet already at (8, 8).
        click(HOTBAR, ClickType.QUICK_MOVE);
        assertEquals(3, menu.f_38839_.get(cell(9, 8)).m_7993_().m_41613_());
        assertTrue(player.m_150109_().f_35974_.get(0).m_41619_());
    }

    @Test
    void splitTurnsTheOneMosaicBackIntoItsCarpets() {
        // Page 2 holds cell (5, 9). With only a mosaic in the grid, the output stays empty.
        ModNetwork.send(ModNetwork.SET_PAGE, 2);
        put(cell(5, 9), woven(twoByTwo(), 2));
        assertTrue(output().m_41619_());

        // Splitting one mosaic from the stack of two does several things at once. It lays its
        // carpets back at the top left in their places, empties (5, 9), returns to page 0 and puts
        // the other mosaic in hotbar slot 0. The output then rebuilds the same 2 x 2 mosaic.
        ModNetwork.send(ModNetwork.SPLIT_MOSAIC);
        assertEquals(painted(8, 4), CarpetPattern.fromItemStack(menu.f_38839_.get(cell(0, 0)).m_7993_()));
        assertEquals(blank(14), CarpetPattern.fromItemStack(menu.f_38839_.get(cell(1, 1)).m_7993_()));
        assertTrue(menu.f_38839_.get(cell(1, 0)).m_7993_().m_41619_());
        assertTrue(menu.f_38839_.get(cell(5, 9)).m_7993_().m_41619_());
        assertEquals(0, menu.getMosaicPage());
        assertEquals(twoByTwo(), MosaicPattern.fromItemStack(player.m_150109_().f_35974_.get(0)));
        assertEquals(1, player.m_150109_().f_35974_.get(0).m_41613_());
        assertEquals(twoByTwo(), MosaicPattern.fromItemStack(output()));
    }

    @Test
    void aMosaicInTheGridGivesNoOutputAndSplitNeedsItAlone() {
        put(cell(0, 0), new ItemStack(Items.f_42197_));
        assertFalse(output().m_41619_());
        // A mosaic added beside an ordinary carpet clears the output.
        put(cell(15, 15), woven(twoByTwo(), 1));
        assertTrue(output().m_41619_());

        // Split is refused while another stack shares the grid, so both the carpet and the mosaic
        // stay.
        ModNetwork.send(ModNetwork.SPLIT_MOSAIC);
        assertTrue(menu.f_38839_.get(cell(0, 0)).m_7993_().m_150930_(Items.f_42197_));
        assertTrue(MosaicPattern.hasMosaic(menu.f_38839_.get(cell(15, 15)).m_7993_()));

        click(cell(0, 0), ClickType.PICKUP);
        // Slot -999 lies outside the menu, so this PICKUP drops the carried carpet and leaves the
        // grid with one mosaic.
        click(-999, ClickType.PICKUP);
        put(cell(14, 15), woven(twoByTwo(), 1));
        // With two mosaics in the grid, split is refused again and both stay whole.
        ModNetwork.send(ModNetwork.SPLIT_MOSAIC);
        assertTrue(MosaicPattern.hasMosaic(menu.f_38839_.get(cell(14, 15)).m_7993_()));
        assertTrue(MosaicPattern.hasMosaic(menu.f_38839_.get(cell(15, 15)).m_7993_()));
        assertTrue(menu.f_38839_.get(cell(0, 0)).m_7993_().m_41619_());
    }

    @Test
    void outOfRangePageSlotAndTabAreIgnored() {
        ModNetwork.send(ModNetwork.SET_PAGE, 3);
        put(cell(15, 15), woven(painted(8, 4), 1));
        // Page 4, cell 256 and tab 2 are each ignored, so the page, the carpet at (15, 15) and the
        // tab all stay as they were.
        ModNetwork.send(ModNetwork.SET_PAGE, 4);
        ModNetwork.send(ModNetwork.ROTATE_MOSAIC, 256);
        ModNetwork.send(ModNetwork.SET_TAB, 2);
        assertEquals(3, menu.getMosaicPage());
        assertEquals(painted(8, 4), CarpetPattern.fromItemStack(menu.f_38839_.get(cell(15, 15)).m_7993_()));
        assertEquals(1, menu.getActiveTab());
    }
}
