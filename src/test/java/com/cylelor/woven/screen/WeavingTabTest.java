/*
 * Drives the weaving tab of the server's WeavingMenu as its screen does: slot clicks move items in
 * and out, and ModNetwork packets paint, resize, set symmetry and weave. Each test opens a fresh
 * menu from a loom, then checks the pattern, the three work slots and the player's inventory list.
 * Together the tests pin down several rules: what weaving costs, what invalid packets leave
 * untouched, and where shift-clicks send each kind of stack.
 */
package com.cylelor.woven.screen;

import static org.junit.jupiter.api.Assertions.*;

import com.cylelor.woven.GameTestBase;
import com.cylelor.woven.data.CarpetPattern;
import com.cylelor.woven.data.CarpetPattern.Symmetry;
import com.cylelor.woven.item.ModItems;
import com.cylelor.woven.network.ModNetwork;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The weaving tab, driven as the screen drives it, through the channel and slot clicks. */
class WeavingTabTest extends GameTestBase {
    /**
     * CANVAS, DYE and OUT are the first three menu slots. PLAYER_START shows inventory index 9 and
     * upward, and HOTBAR_START shows indices 0 to 8, as the stone steps and shiftIn rely on.
     */
    private static final int CANVAS = 0, DYE = 1, OUT = 2, PLAYER_START = 260, HOTBAR_START = 287;
    /**
     * Colour indices as the pattern stores them. Paint calls pass -1 to erase a cell.
     */
    private static final byte YELLOW = 4, BLUE = 11, RED = 14;
    private WeavingMenu menu;
    /**
     * Setting an entry in this list changes what the menu's player slots hold, which shiftIn
     * relies on.
     */
    private List<ItemStack> inventory;

    @BeforeEach
    void openWeaving() {
        BlockPos loom = new BlockPos(2, 0, 0);
        clickLoom(loom, Direction.WEST);
        ModNetwork.send(ModNetwork.OPEN_WEAVING, 0);
        menu = (WeavingMenu) player.f_36096_;
        inventory = player.m_150109_().f_35974_;
    }

    /** Puts a stack in a hotbar slot, then shift-clicks it into the menu. */
    private void shiftIn(int hotbar, Item item, int count) {
        inventory.set(hotbar, new ItemStack(item, count));
        // Hotbar index n is menu slot HOTBAR_START + n, so this shift-clicks the stack that was
        // just placed.
        menu.m_150399_(HOTBAR_START + hotbar, 0, ClickType.QUICK_MOVE, player);
    }

    private ItemStack slot(int index) {
        return menu.f_38839_.get(index).m_7993_();
    }

    private static void paint(int c, int r, int color) {
        ModNetwork.send(ModNetwork.PAINT, c, r, color);
    }

    @Test
    void paintResizeWeaveAndTakeAWovenCarpet() {
        shiftIn(0, Items.f_42130_, 2);
        // Two canvases and three dyes go in, and the dye sets the menu's colour to RED.
        shiftIn(1, Items.f_42497_, 3);
        assertEquals(Items.f_42130_, slot(CANVAS).m_41720_());
        assertEquals(RED, menu.getDyeColor());

        // Each symmetry's mirrors are CarpetPatternTest's; here the menu paints with the one chosen.
        ModNetwork.send(ModNetwork.RESIZE, 32, 32);
        paint(1, 1, RED);
        // With FOUR_WAY, one paint at (6, 7) on the 32 x 32 canvas also marks (25, 7), (6, 24) and
        // (25, 24), since 32 - 1 - 6 = 25 and 32 - 1 - 7 = 24.
        ModNetwork.send(ModNetwork.SYMMETRY, Symmetry.FOUR_WAY.ordinal());
        paint(6, 7, RED);
        ModNetwork.send(ModNetwork.SYMMETRY, Symmetry.NONE.ordinal());
        // Back on NONE, erasing (25, 24) removes only that mirror, which leaves four red cells.
        paint(25, 24, -1);

        CarpetPattern expected = CarpetPattern.createEmpty(32, 32);
        for (int[] cell : new int[][] {{1, 1}, {6, 7}, {25, 7}, {6, 24}}) {
            expected.setCell(cell[0], cell[1], RED);
        }
        assertEquals(expected, menu.getPattern());

        ModNetwork.send(ModNetwork.WEAVE);
        ItemStack woven = slot(OUT);
        assertEquals(ModItems.WOVEN_CARPET.get(), woven.m_41720_());
        assertEquals(expected, CarpetPattern.fromItemStack(woven));
        WeavingMenu client = (WeavingMenu) localPlayer.f_36096_;
        // The client's OUT slot matches the server's stack, so the woven result reached the
        // client.
        assertTrue(ItemStack.m_41728_(woven, client.f_38839_.get(OUT).m_7993_()));

        // Taking it costs the canvas and one dye per colour of the pattern.
        menu.m_150399_(OUT, 0, ClickType.PICKUP, player);
        // The pattern has one colour, so the canvas goes from 2 to 1 and the dye from 3 to 2.
        assertEquals(expected, CarpetPattern.fromItemStack(menu.m_142621_()));
        assertEquals(1, slot(CANVAS).m_41613_());
        assertEquals(2, slot(DYE).m_41613_());
        assertTrue(slot(OUT).m_41619_());
        // The rest of the canvas stack keeps the painted pattern.
        assertEquals(expected, menu.getPattern());

        // Closing gives the inputs and the carried carpet back.
        player.m_6915_();
        assertEquals(Items.f_42130_, inventory.get(0).m_41720_());
        assertEquals(2, inventory.get(1).m_41613_());
        assertEquals(expected, CarpetPattern.fromItemStack(inventory.get(2)));
        assertTrue(slot(CANVAS).m_41619_() && slot(DYE).m_41619_());
    }

    @Test
    void harmlessMistakesChangeNothing() {
        shiftIn(0, Items.f_42130_, 1);
        shiftIn(1, Items.f_42497_, 1);
        ModNetwork.send(ModNetwork.SYMMETRY, Symmetry.VERTICAL.ordinal());
        // 9 is no symmetry ordinal, so VERTICAL stays.
        ModNetwork.send(ModNetwork.SYMMETRY, 9);
        assertEquals(Symmetry.VERTICAL, menu.getSymmetry());

        // 300 is no colour, BLUE is not the red dye in the slot, and column 99 and row -1 lie off
        // the 16 x 16 canvas. None of these paints anything.
        paint(3, 3, 300);
        paint(3, 3, BLUE);
        paint(99, 3, RED);
        paint(3, -1, RED);
        assertEquals(0, menu.getPattern().getDistinctColorCount());

        for (int[] size : new int[][] {{10, 10}, {68, 68}, {0, 0}, {16, -4}}) {
            // Sizes of 10, 68, 0 and -4 are each refused, so the canvas stays 16 x 16. Then 4 x 64
            // is accepted, so width and height need not match.
            ModNetwork.send(ModNetwork.RESIZE, size[0], size[1]);
        }
        assertEquals(16, menu.getPattern().getWidth());
        assertEquals(16, menu.getPattern().getHeight());
        ModNetwork.send(ModNetwork.RESIZE, 4, 64);
        assertEquals(4, menu.getPattern().getWidth());
        assertEquals(64, menu.getPattern().getHeight());
    }

    @Test
    void weaveNeedsACanvasAndTheDyesAndEditsClearTheResult() {
        ModNetwork.send(ModNetwork.WEAVE);
        assertTrue(slot(OUT).m_41619_());
        // A blank pattern needs no dye.
        shiftIn(0, Items.f_42130_, 1);
        ModNetwork.send(ModNetwork.WEAVE);
        assertFalse(slot(OUT).m_41619_());
        shiftIn(1, Items.f_42497_, 1);
        ModNetwork.send(ModNetwork.WEAVE);
        paint(0, 0, RED);
        // Painting after a weave clears the result already in OUT.
        assertTrue(slot(OUT).m_41619_());

        // Two colours need two of the dye in the slot.
        menu.m_150399_(DYE, 0, ClickType.QUICK_MOVE, player);
        // The red dye goes back to the player and a blue one takes DYE. With red and blue both
        // painted, a single blue dye is too few and nothing is woven.
        shiftIn(1, Items.f_42494_, 1);
        paint(1, 0, BLUE);
        ModNetwork.send(ModNetwork.WEAVE);
        assertTrue(slot(OUT).m_41619_());
        shiftIn(2, Items.f_42494_, 1);
        // A second blue dye makes two, enough for two colours. Taking the result spends the canvas
        // and both dyes.
        ModNetwork.send(ModNetwork.WEAVE);
        menu.m_150399_(OUT, 0, ClickType.QUICK_MOVE, player);
        assertTrue(slot(CANVAS).m_41619_() && slot(DYE).m_41619_());
        assertEquals(2, CarpetPattern.fromItemStack(inventory.get(8)).getDistinctColorCount());

        // Re-weaving costs one dye, and only for a colour the carpet does not have yet.
        menu.m_150399_(HOTBAR_START + 8, 0, ClickType.QUICK_MOVE, player);
        shiftIn(1, Items.f_42497_, 1);
        paint(5, 5, RED);
        ModNetwork.send(ModNetwork.WEAVE);
        menu.m_150399_(OUT, 0, ClickType.QUICK_MOVE, player);
        // Red is already in the carpet, so no dye was spent and the one red dye is still there.
        assertEquals(1, slot(DYE).m_41613_());
        menu.m_150399_(HOTBAR_START + 8, 0, ClickType.QUICK_MOVE, player);
        menu.m_150399_(DYE, 0, ClickType.QUICK_MOVE, player);
        // Two yellow dyes and two yellow cells: only one dye is spent, leaving 1, because the cost
        // counts new colours, not cells.
        shiftIn(1, Items.f_42539_, 2);
        paint(6, 6, YELLOW);
        paint(7, 6, YELLOW);
        ModNetwork.send(ModNetwork.WEAVE);
        menu.m_150399_(OUT, 0, ClickType.QUICK_MOVE, player);
        assertEquals(1, slot(DYE).m_41613_());
        assertEquals(3, CarpetPattern.fromItemStack(inventory.get(8)).getDistinctColorCount());
    }

    @Test
    void shiftClickMovesStacksAsQuickMoveSays() {
        shiftIn(0, Items.f_42130_, 1);
        // Five of this item fill DYE, so the red dye shifted in next has no slot and stays at
        // inventory 2.
        shiftIn(1, Items.f_42197_, 5);
        shiftIn(2, Items.f_42497_, 1);
        assertEquals(Items.f_42130_, slot(CANVAS).m_41720_());
        assertEquals(Items.f_42197_, slot(DYE).m_41720_());
        assertEquals(Items.f_42497_, inventory.get(2).m_41720_());
        // Anything else moves between the main inventory and the hotbar.
        Item stone = Blocks.f_50069_.m_5456_();
        inventory.set(9, new ItemStack(stone));
        // The stone at main inventory 9 moves to hotbar 0, and shift-clicking it there sends it
        // back to 9.
        menu.m_150399_(PLAYER_START, 0, ClickType.QUICK_MOVE, player);
        assertEquals(stone, inventory.get(0).m_41720_());
        menu.m_150399_(HOTBAR_START, 0, ClickType.QUICK_MOVE, player);
        assertEquals(stone, inventory.get(9).m_41720_());

        // A woven carpet goes only to the canvas; with a carpet as dye it is copied once per carpet.
        menu.m_150399_(CANVAS, 0, ClickType.QUICK_MOVE, player);
        // With the stone at 9, the canvas leaves for inventory 10.
        assertEquals(Items.f_42130_, inventory.get(10).m_41720_());
        CarpetPattern pattern = CarpetPattern.createEmpty(8, 8);
        pattern.setCell(1, 1, RED);
        ItemStack carpet = woven(pattern, 1);
        inventory.set(4, carpet.m_41777_());
        menu.m_150399_(HOTBAR_START + 4, 0, ClickType.QUICK_MOVE, player);
        // With five items still in DYE, the woven carpet in CANVAS offers five copies in OUT.
        assertTrue(ItemStack.m_41728_(carpet, slot(CANVAS)));
        assertEquals(5, slot(OUT).m_41613_());
        menu.m_150399_(OUT, 0, ClickType.QUICK_MOVE, player);
        ItemStack copies = inventory.get(8);
        // Taking the copies uses up all five dye-slot items but keeps the original carpet in
        // CANVAS. The copies land at slot 8 carrying its pattern.
        assertEquals(5, copies.m_41613_());
        assertEquals(pattern, CarpetPattern.fromItemStack(copies));
        assertTrue(slot(DYE).m_41619_());
        assertEquals(1, slot(CANVAS).m_41613_());
    }
}
