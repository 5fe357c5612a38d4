/*
 * Places floor mosaics, then clicks two of them with the needle and checks the outcome: one merged
 * mosaic shared by every block of both, a merge started from a part hanging on a side face, and
 * each refusal with its message and nothing changed. Each placement puts a fresh needle in the
 * hand, so the needle field refers to the one held since the latest placement.
 */
package com.cylelor.woven.item;

import static com.cylelor.woven.item.CarpetShearsTest.grid;
import static org.junit.jupiter.api.Assertions.*;

import com.cylelor.woven.GameTestBase;
import com.cylelor.woven.block.WovenCarpetBlockEntity;
import com.cylelor.woven.data.MosaicPattern;
import com.cylelor.woven.data.PartInfo;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** The needle stitches two touching mosaics into one. */
class NeedleThreadTest extends GameTestBase {
    private ItemStack needle;

    /** A floor mosaic placed as the game does, columns east and rows south from the block above floor. */
    private void place(MosaicPattern mosaic, int x, int z) {
        hold(woven(mosaic, 1));
        face(Direction.NORTH);
        assertTrue(use(new BlockPos(x, 0, z), Direction.UP).m_19077_());
        needle = hold(new ItemStack(ModItems.NEEDLE_THREAD.get()));
    }

    private MosaicPattern mosaicAt(BlockPos pos, Direction face) {
        // Assumes a woven carpet block entity at pos; the face given is the side the carpet is
        // attached on, DOWN for the floor carpets at y 1.
        return ((WovenCarpetBlockEntity) level.m_7702_(pos)).getMosaicPattern(face);
    }

    /** Two clicks with the needle; the message each gives. */
    private String stitch(BlockPos first, Direction firstSide, BlockPos second) {
        assertEquals(InteractionResult.SUCCESS, use(first, firstSide));
        assertEquals(message("message.woven.needle.first_selected"), said());
        // The second click always uses the top face, so only the first click can exercise side
        // faces.
        use(second, Direction.UP);
        return said();
    }

    @Test
    void stitchesTwoTouchingMosaicsIntoOne() {
        fill(Blocks.f_50069_, 0, 0, 0, 1, 0, 1);
        place(grid(2, 1), 0, 0);
        place(grid(2, 1), 0, 1);
        // Two 2×1 strips in rows z 0 and z 1 merge into one 2×2, and the message carries 2 and 2.
        assertEquals(message("message.woven.needle.stitched", 2, 2),
                stitch(new BlockPos(1, 1, 0), Direction.UP, new BlockPos(0, 1, 1)));

        MosaicPattern both = new MosaicPattern(2, 2);
        for (int x = 0; x < 2; x++) {
            both.setCell(x, 0, grid(2, 1).getCell(x, 0));
            both.setCell(x, 1, grid(2, 1).getCell(x, 0));
        }
        for (int x = 0; x < 2; x++) {
            for (int z = 0; z < 2; z++) {
                BlockPos pos = new BlockPos(x, 1, z);
                WovenCarpetBlockEntity carpet = (WovenCarpetBlockEntity) level.m_7702_(pos);
                assertEquals(both, carpet.getMosaicPattern(Direction.DOWN));
                // Each block keeps its own column and row in the merged grid, here x and z, and
                // lists all four parts.
                assertEquals(new PartInfo(x, 0, z, false, Direction.DOWN, x, z), carpet.getPartInfo(Direction.DOWN));
                assertEquals(4, carpet.getMosaicPartsList(Direction.DOWN).size());
            }
        }
        // A successful stitch wears the needle by one and clears the first selection.
        assertEquals(1, needle.m_41773_());
        assertFalse(needle.m_41783_().m_128441_("FirstPos"));
    }

    @Test
    void stitchesADrapeFirstClickedOnAPartOffTheAnchorFace() {
        // A 3×1 runs off the floor's east edge: its third cell hangs on the floor block's east side.
        fill(Blocks.f_50069_, 0, 0, 0, 1, 0, 1);
        place(grid(3, 1), 0, 0);
        place(grid(2, 1), 0, 1);
        // The floor runs only from x 0 to 1, so the third cell sits in the block at x 2, attached
        // on its west face against the floor's east side.
        BlockPos hanging = new BlockPos(2, 0, 0);
        assertEquals(grid(3, 1), mosaicAt(hanging, Direction.WEST));
        assertEquals(message("message.woven.needle.stitched", 5, 1),
                stitch(hanging, Direction.EAST, new BlockPos(0, 1, 1)));
        MosaicPattern stitched = mosaicAt(hanging, Direction.WEST);
        // The merged grid is 5 wide, 3 + 2 cells, and the floor blocks of both strips share it
        // with the hanging part.
        assertEquals(5, stitched.getGridWidth());
        for (int x = 0; x < 2; x++) {
            assertEquals(stitched, mosaicAt(new BlockPos(x, 1, 0), Direction.DOWN));
            assertEquals(stitched, mosaicAt(new BlockPos(x, 1, 1), Direction.DOWN));
        }
    }

    @Test
    void refusesWhatCannotBeStitched() {
        fill(Blocks.f_50069_, 0, 0, 0, 16, 0, 15);
        place(grid(2, 1), 0, 0);
        place(grid(2, 1), 0, 3);
        BlockPos a = new BlockPos(0, 1, 0);
        assertEquals(InteractionResult.PASS, use(new BlockPos(5, 0, 5), Direction.UP));
        assertEquals(message("message.woven.needle.not_mosaic"), said());
        assertEquals(message("message.woven.needle.same_mosaic"), stitch(a, Direction.UP, new BlockPos(1, 1, 0)));
        // Rows z 1 and z 2 lie between the strips at z 0 and z 3, so the two do not touch.
        assertEquals(message("message.woven.needle.not_adjacent"), stitch(a, Direction.UP, new BlockPos(0, 1, 3)));

        // 16×1 along x and 1×16 along z beside it: 17 wide laid flat, 17 either way side by side.
        place(grid(16, 1), 0, 15);
        place(grid(1, 16), 16, 0);
        // The 16-wide strip along x at z 15 touches the 1×16 column at x 16, and any join of the
        // two needs 17 cells in some direction; the message carries 16.
        assertEquals(message("message.woven.needle.too_large", 16),
                stitch(new BlockPos(15, 1, 15), Direction.UP, new BlockPos(16, 1, 15)));

        // Nothing was stitched or worn, and no selection is left.
        assertEquals(grid(2, 1), mosaicAt(a, Direction.DOWN));
        assertEquals(grid(2, 1), mosaicAt(new BlockPos(0, 1, 3), Direction.DOWN));
        // needle is the one from the last placement, so only the wear of the too_large attempt is
        // checked here.
        assertEquals(0, needle.m_41773_());
        assertFalse(needle.m_41783_().m_128441_("FirstPos"));
    }
}
