package com.cylelor.woven.block;

import static org.junit.jupiter.api.Assertions.*;

import com.cylelor.woven.GameTestBase;
import com.cylelor.woven.data.CarpetPattern;
import com.cylelor.woven.data.MosaicPattern;
import com.cylelor.woven.data.PartInfo;
import com.cylelor.woven.item.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.ByteTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.Test;

/** Placing a mosaic, draped, and breaking any part of it. */
class MosaicPlacementTest extends GameTestBase {
    static final BlockPos FLOOR = new BlockPos(0, 0, 0);
    static final BlockPos ANCHOR = FLOOR.m_7494_();

    /** A mosaic of w x h cells, each a pattern of its own base colour with one painted pixel. */
    static MosaicPattern mosaic(int w, int h) {
        MosaicPattern mosaic = new MosaicPattern(w, h);
        for (int r = 0; r < h; r++) {
            for (int c = 0; c < w; c++) {
                CarpetPattern cell = CarpetPattern.createEmpty(16, 16);
                cell.setBaseColor((byte) (r * w + c));
                cell.setCell(c, r, (byte) 14);
                mosaic.setCell(c, r, cell);
            }
        }
        return mosaic;
    }

    static boolean isCarpet(Level level, BlockPos pos) {
        return level.m_8055_(pos).m_60713_(ModBlocks.WOVEN_CARPET.get());
    }

    /** The carpet faces set anywhere near the anchor. */
    private int carpetFaces() {
        int faces = 0;
        for (BlockPos pos : box(-3, -1, -3, 3, 3, 3)) {
            BlockState state = level.m_8055_(pos);
            for (Direction d : Direction.values()) {
                if (isCarpet(level, pos) && state.m_61143_(WovenCarpetBlock.PROPERTY_BY_DIRECTION.get(d))) faces++;
            }
        }
        return faces;
    }

    /** The face at pos holds cell (c, r) of the mosaic, with its offset from the anchor. */
    private void assertPart(MosaicPattern mosaic, int c, int r, int dx, int dy, int dz, Direction face) {
        BlockPos pos = ANCHOR.m_7918_(dx, dy, dz);
        assertTrue(isCarpet(level, pos) && level.m_8055_(pos).m_61143_(WovenCarpetBlock.PROPERTY_BY_DIRECTION.get(face)),
                c + "," + r + " at " + pos + " " + face);
        WovenCarpetBlockEntity be = (WovenCarpetBlockEntity) level.m_7702_(pos);
        assertEquals(new PartInfo(dx, dy, dz, face.m_122434_().m_122479_(), face, c, r), be.getPartInfo(face));
        assertEquals(mosaic.getCell(c, r), be.getPattern(face));
        assertEquals(mosaic, be.getMosaicPattern(face));
        assertEquals(mosaic.getGridWidth() * mosaic.getGridHeight(), be.getMosaicPartsList(face).size());
    }

    @Test
    void aMosaicUsedOnAStoneFloorLaysOnePartPerCell() {
        fill(Blocks.f_50069_, -2, 0, -2, 3, 0, 3);
        MosaicPattern mosaic = mosaic(2, 2);
        ItemStack stack = hold(woven(mosaic, 2));
        face(Direction.NORTH); // columns run east, rows south

        assertTrue(use(FLOOR, Direction.UP).m_19077_());

        for (int r = 0; r < 2; r++) {
            for (int c = 0; c < 2; c++) {
                assertPart(mosaic, c, r, c, 0, r, Direction.DOWN);
            }
        }
        assertEquals(4, carpetFaces());
        assertEquals(1, stack.m_41613_());
    }

    @Test
    void aMosaicDrapesUpAStepAndDownItsOuterEdge() {
        fill(Blocks.f_50069_, -2, 0, -2, 3, 0, 3);
        fill(Blocks.f_50069_, 1, 1, 0, 1, 1, 1); // a step east of the anchor
        MosaicPattern mosaic = mosaic(4, 2);
        ItemStack stack = woven(mosaic, 1);
        stack.m_41783_().m_128365_("WovenRotation", ByteTag.m_128266_((byte) 1));
        hold(stack);
        face(Direction.WEST); // one turn clockwise from west: columns run east, rows south

        assertTrue(use(FLOOR, Direction.UP).m_19077_());

        for (int r = 0; r < 2; r++) {
            assertPart(mosaic, 0, r, 0, 0, r, Direction.DOWN);  // the floor
            assertPart(mosaic, 1, r, 0, 0, r, Direction.EAST);  // up the step's side, in the same block
            assertPart(mosaic, 2, r, 1, 1, r, Direction.DOWN);  // on top of the step
            assertPart(mosaic, 3, r, 2, 0, r, Direction.WEST);  // down its far side
        }
        assertEquals(8, carpetFaces());
    }

    @Test
    void aBlockInTheFootprintOrAnEmptyMosaicRefusesTheWholePlacement() {
        fill(Blocks.f_50069_, -2, 0, -2, 3, 0, 3);
        // A slab east of the anchor: the part that climbs it finds stone where it would lie.
        level.m_7731_(new BlockPos(1, 1, 0), Blocks.f_50398_.m_49966_(), 3);
        level.m_7731_(new BlockPos(1, 2, 0), Blocks.f_50069_.m_49966_(), 3);
        face(Direction.NORTH);
        ItemStack blocked = hold(woven(mosaic(2, 2), 1));
        assertFalse(use(FLOOR, Direction.UP).m_19077_());
        assertEquals(1, blocked.m_41613_());
        assertEquals(0, carpetFaces());

        ItemStack empty = hold(woven(new MosaicPattern(2, 2), 1));
        assertFalse(use(new BlockPos(-2, 0, -2), Direction.UP).m_19077_());
        assertEquals(1, empty.m_41613_());
        assertEquals(0, carpetFaces());
    }

    @Test
    void breakingAnyPartBreaksTheWholeMosaicIntoOneCarpet() {
        fill(Blocks.f_50069_, -2, 0, -2, 3, 0, 3);
        MosaicPattern mosaic = mosaic(2, 2);
        face(Direction.NORTH);
        hold(woven(mosaic, 2));
        use(FLOOR, Direction.UP);
        BlockPos part = ANCHOR.m_7918_(1, 0, 1);
        lookAt(part, Direction.UP);

        assertFalse(breakBlock(part)); // the event is cancelled: the mod breaks it
        assertEquals(0, carpetFaces());
        assertEquals(1, drops().size());
        assertTrue(drops().get(0).m_150930_(ModItems.WOVEN_CARPET.get()));
        assertEquals(mosaic, MosaicPattern.fromItemStack(drops().get(0)));

        player.creative = true;
        use(FLOOR, Direction.UP);
        assertEquals(4, carpetFaces());
        lookAt(ANCHOR, Direction.UP);
        breakBlock(ANCHOR);
        assertEquals(0, carpetFaces());
        assertEquals(1, drops().size());
    }
}
