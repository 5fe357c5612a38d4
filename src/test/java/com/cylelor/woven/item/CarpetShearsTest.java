package com.cylelor.woven.item;

import static org.junit.jupiter.api.Assertions.*;

import com.cylelor.woven.GameTestBase;
import com.cylelor.woven.block.WovenCarpetBlockEntity;
import com.cylelor.woven.data.CarpetPattern;
import com.cylelor.woven.data.MosaicPattern;
import com.cylelor.woven.data.PartInfo;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The carpet shears, and a tool that leaves both hands loses its marks or selection. */
class CarpetShearsTest extends GameTestBase {
    /** A w×h mosaic whose cell (x,y) is a blank carpet of colour (1 + x + 4y) mod 16. */
    static MosaicPattern grid(int w, int h) {
        MosaicPattern mosaic = new MosaicPattern(w, h);
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                CarpetPattern cell = new CarpetPattern(16, 16);
                cell.setBaseColor((byte) ((1 + x + 4 * y) & 15));
                mosaic.setCell(x, y, cell);
            }
        }
        return mosaic;
    }

    /** Places a mosaic as the game does: a woven carpet carrying it, used on the top of a floor block. */
    private void place(MosaicPattern mosaic, BlockPos floor) {
        hold(woven(mosaic, 1));
        face(Direction.NORTH);
        assertTrue(use(floor, Direction.UP).m_19077_());
    }

    private ItemStack shears;

    @BeforeEach
    void stoneFloor() {
        fill(Blocks.f_50069_, -1, 0, -1, 5, 0, 5);
        // A 3×2 floor mosaic: columns run east from (0,1,0), rows south.
        place(grid(3, 2), new BlockPos(0, 0, 0));
        shears = hold(new ItemStack(ModItems.CARPET_SHEARS.get()));
    }

    private WovenCarpetBlockEntity carpet(int x, int z) {
        return level.m_7702_(new BlockPos(x, 1, z)) instanceof WovenCarpetBlockEntity be ? be : null;
    }

    private InteractionResult cut(BlockPos pos, Direction side) {
        player.setShiftKeyDown(true);
        InteractionResult result = use(pos, side);
        player.setShiftKeyDown(false);
        return result;
    }

    private void markColumn0() {
        use(new BlockPos(0, 1, 0), Direction.UP);
        use(new BlockPos(0, 1, 1), Direction.UP);
    }

    @Test
    void marksCellsThenCutsTheMarkedHalfOff() {
        BlockPos corner = new BlockPos(0, 1, 0);
        assertEquals(InteractionResult.SUCCESS, use(corner, Direction.UP));
        assertEquals(message("message.woven.shears.marked", 0, 0, 1), said());
        use(corner, Direction.UP);
        assertEquals(message("message.woven.shears.marked", 0, 0, 0), said());

        markColumn0();
        assertEquals(message("message.woven.shears.marked", 0, 1, 2), said());
        assertEquals(InteractionResult.SUCCESS, cut(corner, Direction.UP));
        assertEquals(message("message.woven.shears.split", 2, 4), said());

        // Clicked from above, the marked column stays as a 1×2 mosaic of its own.
        MosaicPattern kept = new MosaicPattern(1, 2);
        kept.setCell(0, 0, grid(3, 2).getCell(0, 0));
        kept.setCell(0, 1, grid(3, 2).getCell(0, 1));
        for (int z = 0; z < 2; z++) {
            assertEquals(kept, carpet(0, z).getMosaicPattern(Direction.DOWN));
            assertEquals(2, carpet(0, z).getMosaicPartsList(Direction.DOWN).size());
            assertEquals(new PartInfo(0, 0, z, false, Direction.DOWN, 0, z), carpet(0, z).getPartInfo(Direction.DOWN));
            for (int x = 1; x < 3; x++) assertTrue(level.m_8055_(new BlockPos(x, 1, z)).m_60795_());
        }
        // The other half comes off as one woven carpet carrying it.
        MosaicPattern cutOff = new MosaicPattern(2, 2);
        for (int x = 1; x < 3; x++) {
            for (int y = 0; y < 2; y++) cutOff.setCell(x - 1, y, grid(3, 2).getCell(x, y));
        }
        List<ItemStack> drops = drops();
        assertEquals(1, drops.size());
        assertSame(ModItems.WOVEN_CARPET.get(), drops.get(0).m_41720_());
        assertEquals(cutOff, MosaicPattern.fromItemStack(drops.get(0)));
        assertEquals(1, shears.m_41773_());
        assertFalse(shears.m_41783_().m_128441_("ShearMarks"));
    }

    @Test
    void aSideCutKeepsTheHalfTowardTheClickedSide() {
        player.creative = true;
        markColumn0();
        // Clicked on its east side: the unmarked half lies further east, so it stays, re-anchored.
        cut(new BlockPos(0, 1, 0), Direction.EAST);
        assertEquals(message("message.woven.shears.split", 4, 2), said());
        assertNull(carpet(0, 0));
        assertNull(carpet(0, 1));
        MosaicPattern kept = new MosaicPattern(2, 2);
        for (int x = 1; x < 3; x++) {
            for (int y = 0; y < 2; y++) kept.setCell(x - 1, y, grid(3, 2).getCell(x, y));
        }
        assertEquals(kept, carpet(2, 1).getMosaicPattern(Direction.DOWN));
        assertEquals(new PartInfo(1, 0, 1, false, Direction.DOWN, 1, 1), carpet(2, 1).getPartInfo(Direction.DOWN));
        // A creative player gets no drop and the shears stay whole.
        assertTrue(drops().isEmpty());
        assertEquals(0, shears.m_41773_());
    }

    @Test
    void aCutNeedsMarksOnThisMosaicAndBothHalves() {
        BlockPos corner = new BlockPos(0, 1, 0);
        cut(corner, Direction.UP);
        assertEquals(message("message.woven.shears.mark_first"), said());

        // Marks made on another mosaic do not count here, and are wiped.
        place(grid(2, 1), new BlockPos(0, 0, 3));
        hold(shears);
        use(new BlockPos(0, 1, 3), Direction.UP);
        cut(corner, Direction.UP);
        assertEquals(message("message.woven.shears.mark_first"), said());
        assertFalse(shears.m_41783_().m_128441_("ShearMarks"));

        for (int x = 0; x < 3; x++) {
            for (int z = 0; z < 2; z++) use(new BlockPos(x, 1, z), Direction.UP);
        }
        cut(corner, Direction.UP);
        assertEquals(message("message.woven.shears.need_both"), said());
        assertEquals(6, shears.m_41783_().m_128437_("ShearMarks", 10).size());

        // Nothing was cut, dropped or worn.
        assertEquals(grid(3, 2), carpet(2, 1).getMosaicPattern(Direction.DOWN));
        assertTrue(drops().isEmpty());
        assertEquals(0, shears.m_41773_());
        // Shears on a block without a mosaic do nothing.
        assertEquals(InteractionResult.PASS, use(new BlockPos(4, 0, 4), Direction.UP));
    }

    @Test
    void toolsThatLeaveBothHandsLoseTheirMarksOrSelection() {
        ItemStack needle = new ItemStack(ModItems.NEEDLE_THREAD.get());
        use(new BlockPos(0, 1, 0), Direction.UP);
        hold(needle);
        use(new BlockPos(0, 1, 0), Direction.UP);
        player.m_21008_(InteractionHand.OFF_HAND, shears);
        level.tickEntities();
        // In either hand both keep what they hold.
        assertTrue(shears.m_41783_().m_128441_("ShearMarks"));
        assertTrue(needle.m_41783_().m_128441_("FirstPos"));

        player.m_21008_(InteractionHand.OFF_HAND, ItemStack.f_41583_);
        player.m_150109_().f_35974_.set(5, shears);
        player.m_150109_().f_35977_ = 1;
        level.tickEntities();
        assertFalse(shears.m_41783_().m_128441_("ShearMarks"));
        assertFalse(shears.m_41783_().m_128441_("ShearAnchor"));
        assertFalse(needle.m_41783_().m_128441_("FirstPos"));
        assertFalse(needle.m_41783_().m_128441_("FirstLookupFace"));
    }
}
