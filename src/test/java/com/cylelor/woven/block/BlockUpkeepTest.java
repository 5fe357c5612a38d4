/*
 * Tests how placed woven carpets react when the world around them changes: a support block
 * removed, water poured in, a piston push, replacement by another block, pick-block, the outline
 * shapes, and an inside-corner mosaic losing its floor. Helpers either lay a single carpet against
 * a clicked side or lay a 2x2 mosaic on a stone floor, using the mosaic builder, FLOOR and ANCHOR
 * from MosaicPlacementTest. The tests read drops() by index, so the index a test asserts depends
 * on how many stacks its earlier steps have already dropped.
 */
package com.cylelor.woven.block;

import static com.cylelor.woven.block.MosaicPlacementTest.*;
import static org.junit.jupiter.api.Assertions.*;

import com.cylelor.woven.GameTestBase;
import com.cylelor.woven.data.CarpetPattern;
import com.cylelor.woven.data.MosaicPattern;
import com.cylelor.woven.item.ModItems;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.junit.jupiter.api.Test;

/** Block upkeep, shapes, and an inside-corner mosaic losing its support. */
class BlockUpkeepTest extends GameTestBase {
    /**
     * One of the four parts laid by layMosaic; the tests act on this part to check that the whole
     * mosaic goes with it.
     */
    private static final BlockPos FAR = new BlockPos(1, 1, 1);
    private static final BlockState AIR = Blocks.f_50016_.m_49966_();
    private static final BlockState STONE = Blocks.f_50069_.m_49966_();

    /** A 2x2 mosaic laid on a stone floor by a player facing north: parts at (0..1, 1, 0..1). */
    private MosaicPattern layMosaic() {
        // The floor spans -2..3, so every part at x and z 0..1 has stone under it.
        fill(Blocks.f_50069_, -2, 0, -2, 3, 0, 3);
        MosaicPattern mosaic = mosaic(2, 2);
        face(Direction.NORTH);
        hold(woven(mosaic, 1));
        use(FLOOR, Direction.UP);
        return mosaic;
    }

    /** Lays a painted woven carpet against the clicked side of a block; returns its pattern. */
    private CarpetPattern layCarpet(BlockPos clicked, Direction side, int color) {
        CarpetPattern pattern = blank(color);
        // The one painted pixel makes this pattern differ from blank(color), so isPatternOf only
        // matches a drop that carries this exact pattern and not a plain carpet.
        pattern.setCell(1, 2, (byte) 3);
        hold(woven(pattern, 1));
        face(Direction.NORTH);
        use(clicked, side);
        return pattern;
    }

    private boolean mosaicGone() {
        // True only when none of the four part positions still holds the carpet block, so a single
        // face left behind makes it fail.
        return box(0, 1, 0, 1, 1, 1).stream().noneMatch(pos -> isCarpet(level, pos));
    }

    private static boolean isMosaicOf(MosaicPattern mosaic, ItemStack stack) {
        // Checks both the item and the whole mosaic read back from the stack, so a drop that
        // carries only one cell's pattern would not match.
        return stack.m_150930_(ModItems.WOVEN_CARPET.get()) && mosaic.equals(MosaicPattern.fromItemStack(stack));
    }

    private static boolean isPatternOf(CarpetPattern pattern, ItemStack stack) {
        return stack.m_150930_(ModItems.WOVEN_CARPET.get()) && pattern.equals(CarpetPattern.fromItemStack(stack));
    }

    /** What a bucket of water does to a block that takes liquid. */
    private void pourWater(BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        WovenCarpetBlock block = (WovenCarpetBlock) state.m_60734_();
        // Water is only poured when the block reports that it can take water; otherwise the state
        // is left as it was.
        if (block.m_6044_(level, pos, state, Fluids.f_76193_)) {
            block.m_7361_(level, pos, state, Fluids.f_76193_.m_76068_(false));
        }
    }

    /** What a piston does to a block in its way that is destroyed when pushed. */
    private void pistonPush(BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        // The pushed block must report DESTROY before the helper drops its items and clears it, as
        // a piston would.
        assertEquals(PushReaction.DESTROY, state.m_60734_().m_5537_(state));
        // The block entity is read here while it still exists, before the position is set to air,
        // so the drops can come from its faces.
        Block.m_49881_(state, level, pos, level.m_7702_(pos), null, ItemStack.f_41583_);
        level.m_7731_(pos, AIR, 18);
    }

    /**
     * Stone below TWO_FACED and stone north of it, so one carpet block at TWO_FACED can hold a
     * floor face and a wall face.
     */
    private static final BlockPos SIDE_FLOOR = new BlockPos(5, 0, 0), SIDE_WALL = new BlockPos(5, 1, -1), TWO_FACED = new BlockPos(5, 1, 0);

    /** Stone at SIDE_FLOOR and SIDE_WALL, and the carpet block at TWO_FACED with a DOWN face (colour 4) and a NORTH face (colour 5). */
    private CarpetPattern[] floorAndWallCarpet() {
        level.m_7731_(SIDE_FLOOR, STONE, 3);
        level.m_7731_(SIDE_WALL, STONE, 3);
        // Clicking the top of the floor lays the DOWN face at TWO_FACED, and clicking the south
        // side of the wall lays the NORTH face in the same block.
        return new CarpetPattern[] {layCarpet(SIDE_FLOOR, Direction.UP, 4), layCarpet(SIDE_WALL, Direction.SOUTH, 5)};
    }

    @Test
    void removingTheBlockUnderAFaceBreaksThatFace() {
        // A carpet on a floor and on a wall: losing the wall takes only that face.
        CarpetPattern[] laid = floorAndWallCarpet();
        CarpetPattern onFloor = laid[0], onWall = laid[1];
        // Removing only the wall must drop the NORTH face alone, keeping the DOWN face and its
        // pattern in the block entity.
        level.m_7731_(SIDE_WALL, AIR, 3);
        assertTrue(level.m_8055_(TWO_FACED).m_61143_(WovenCarpetBlock.DOWN));
        assertFalse(level.m_8055_(TWO_FACED).m_61143_(WovenCarpetBlock.NORTH));
        assertEquals(onFloor, ((WovenCarpetBlockEntity) level.m_7702_(TWO_FACED)).getPattern(Direction.DOWN));
        assertTrue(isPatternOf(onWall, drops().get(0)));

        level.m_7731_(SIDE_FLOOR, AIR, 3);
        // Once its last supported face is gone, the whole block turns to air and the floor pattern
        // becomes the second drop.
        assertTrue(level.m_8055_(TWO_FACED).m_60795_());
        assertTrue(isPatternOf(onFloor, drops().get(1)));

        // A wall face that lost its wall hangs from the wall carpet above, and falls with it.
        BlockPos lowWall = new BlockPos(8, 1, -1), highWall = lowWall.m_7494_(), hanging = new BlockPos(8, 1, 0);
        level.m_7731_(lowWall, STONE, 3);
        level.m_7731_(highWall, STONE, 3);
        CarpetPattern low = layCarpet(lowWall, Direction.SOUTH, 6);
        layCarpet(highWall, Direction.SOUTH, 7);
        level.m_7731_(lowWall, AIR, 3);
        // With lowWall gone, the NORTH face at hanging stays, because the wall carpet directly
        // above it still holds.
        assertTrue(level.m_8055_(hanging).m_61143_(WovenCarpetBlock.NORTH));
        level.m_7731_(highWall, AIR, 3);
        assertTrue(level.m_8055_(hanging).m_60795_());
        // Removing highWall drops the carpet above at index 2, after the two drops from the first
        // half. The hanging face, left with neither a wall nor a carpet above it, follows at index
        // 3.
        assertTrue(isPatternOf(low, drops().get(3)));
    }

    @Test
    void aWaterBucketOnTheCarpetLeavesWater() {
        BlockPos support = new BlockPos(5, 0, 0), carpet = support.m_7494_();
        level.m_7731_(support, STONE, 3);
        CarpetPattern pattern = layCarpet(support, Direction.UP, 4);
        BlockState laid = level.m_8055_(carpet);
        // Offering an empty fluid is refused: the call returns false and the very same state
        // object stays in place.
        assertFalse(((WovenCarpetBlock) laid.m_60734_()).m_7361_(level, carpet, laid, Fluids.f_76191_.m_76145_()));
        assertSame(laid, level.m_8055_(carpet));

        pourWater(carpet);
        // Water replaces the whole carpet block, and the face's pattern drops instead of being
        // lost.
        assertTrue(level.m_8055_(carpet).m_60713_(Blocks.f_49990_));
        assertTrue(isPatternOf(pattern, drops().get(0)));

        MosaicPattern mosaic = layMosaic();
        // Water on one part removes every part, and the mosaic comes back as one item, the second
        // of two drops in all.
        pourWater(FAR);
        assertTrue(level.m_8055_(FAR).m_60713_(Blocks.f_49990_));
        assertTrue(mosaicGone());
        assertEquals(2, drops().size());
        assertTrue(isMosaicOf(mosaic, drops().get(1)));
    }

    @Test
    void aPistonPushDestroysTheCarpetWithOneDropPerFace() {
        CarpetPattern[] laid = floorAndWallCarpet();
        CarpetPattern onFloor = laid[0], onWall = laid[1];
        pistonPush(TWO_FACED);
        assertTrue(level.m_8055_(TWO_FACED).m_60795_());
        // One stack per face: the floor pattern drops first and the wall pattern second.
        assertEquals(2, drops().size());
        assertTrue(isPatternOf(onFloor, drops().get(0)));
        assertTrue(isPatternOf(onWall, drops().get(1)));

        MosaicPattern mosaic = layMosaic();
        pistonPush(FAR);
        assertTrue(mosaicGone());
        // One mosaic drop comes after the two from the first block, three drops in all.
        assertEquals(3, drops().size());
        assertTrue(isMosaicOf(mosaic, drops().get(2)));
    }

    @Test
    void aCarpetReplacedByAnotherBlockBreaksItsMosaicWithoutDrops() {
        layMosaic();
        // Replacing one part with another block still clears the other parts, but unlike water or
        // a piston it drops nothing.
        level.m_7731_(FAR, STONE, 3);
        assertSame(STONE, level.m_8055_(FAR));
        assertTrue(mosaicGone());
        assertTrue(drops().isEmpty());
    }

    @Test
    void pickBlockGivesTheItemOfTheFace() {
        MosaicPattern mosaic = layMosaic();
        // Picking a mosaic part gives the whole mosaic item, not that cell's own pattern.
        assertTrue(isMosaicOf(mosaic, level.m_8055_(FAR).m_60734_().m_7397_(level, FAR, level.m_8055_(FAR))));

        BlockPos support = new BlockPos(5, 0, 0), carpet = support.m_7494_();
        level.m_7731_(support, STONE, 3);
        CarpetPattern pattern = layCarpet(support, Direction.UP, 4);
        assertTrue(isPatternOf(pattern, level.m_8055_(carpet).m_60734_().m_7397_(level, carpet, level.m_8055_(carpet))));
    }

    /**
     * The comparisons are strict, so a point on a box's boundary counts as outside. Sample points
     * therefore sit inside the thin carpet layers, for example at y 0.03 rather than at 0.
     */
    private static boolean contains(VoxelShape shape, double x, double y, double z) {
        return shape.m_83299_().stream().anyMatch(b -> x > b.f_82288_ && x < b.f_82291_
                && y > b.f_82289_ && y < b.f_82292_ && z > b.f_82290_ && z < b.f_82293_);
    }

    @Test
    void theOutlineIsTheUnionOfTheFacesAndFollowsStairsAndSlabs() {
        // Shapes are read from states built directly with their face flags; only the neighbouring
        // blocks placed below or above come from the level.
        BlockState down = ModBlocks.WOVEN_CARPET.get().m_49966_().m_61124_(WovenCarpetBlock.DOWN, true);
        CollisionContext any = CollisionContext.m_82749_();
        BlockPos onStone = new BlockPos(0, 1, 0);
        level.m_7731_(onStone.m_7495_(), STONE, 3);
        VoxelShape corner = down.m_61124_(WovenCarpetBlock.NORTH, true).m_60651_(level, onStone, any);
        // A floor face and a north wall face together span the full cube in their bounds, yet the
        // centre (0.5, 0.5, 0.5) lies in neither thin layer.
        assertEquals(new AABB(0, 0, 0, 1, 1, 1), corner.m_83215_());
        assertTrue(contains(corner, 0.5, 0.03, 0.5) && contains(corner, 0.5, 0.5, 0.03));
        assertFalse(contains(corner, 0.5, 0.5, 0.5));

        // Over a bottom stair facing north: on its step in the north half, on its lower part in the south.
        BlockPos overStair = new BlockPos(2, 1, 0);
        level.m_7731_(overStair.m_7495_(), Blocks.f_50086_.m_49966_().m_61124_(StairBlock.f_56842_, Half.BOTTOM), 3);
        VoxelShape stair = down.m_60651_(level, overStair, any);
        // At z 0.25 the face lies on the step, at the block's own floor; at z 0.75 it drops half a
        // block to the stair's lower part, so it is found at y -0.47 (0.03 above -0.5) and not at
        // y 0.03.
        assertTrue(contains(stair, 0.5, 0.03, 0.25) && contains(stair, 0.5, -0.47, 0.75));
        assertFalse(contains(stair, 0.5, 0.03, 0.75));

        // Under a top slab: against its underside, half a block up.
        BlockPos underSlab = new BlockPos(4, 1, 0);
        level.m_7731_(underSlab.m_7494_(), Blocks.f_50398_.m_49966_().m_61124_(SlabBlock.f_56353_, SlabType.TOP), 3);
        VoxelShape slab = ModBlocks.WOVEN_CARPET.get().m_49966_().m_61124_(WovenCarpetBlock.UP, true)
                .m_60651_(level, underSlab, any);
        // The UP face sits against the slab's underside at y 1.5 and is one sixteenth thick, so
        // its bounds run from 1.5 - 1/16 = 1.4375 to 1.5.
        assertEquals(new AABB(0, 1.5 - 1 / 16.0, 0, 1, 1.5, 1), slab.m_83215_());
    }

    @Test
    void anInsideCornerMosaicThatLosesItsSupportLeavesNoFaceBehind() {
        fill(Blocks.f_50069_, -2, 0, -2, 3, 0, 3);
        level.m_7731_(new BlockPos(1, 1, 0), STONE, 3); // a wall east of the anchor
        MosaicPattern mosaic = mosaic(2, 1);
        face(Direction.NORTH);
        hold(woven(mosaic, 1));
        use(FLOOR, Direction.UP);
        BlockState corner = level.m_8055_(ANCHOR);
        // With the wall blocking the second cell's column, both cells land in ANCHOR itself: the
        // floor face DOWN and a climbing face EAST.
        assertTrue(corner.m_61143_(WovenCarpetBlock.DOWN) && corner.m_61143_(WovenCarpetBlock.EAST));

        // Removing the floor must also clear the EAST face, which still has its wall, and drop the
        // mosaic once, so the list of matches is exactly [true].
        level.m_7731_(FLOOR, AIR, 3);
        assertFalse(isCarpet(level, ANCHOR), () -> "left behind: " + level.m_8055_(ANCHOR));
        assertEquals(List.of(true), drops().stream().map(s -> isMosaicOf(mosaic, s)).toList());
    }
}
