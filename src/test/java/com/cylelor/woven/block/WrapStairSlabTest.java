/*
 * Tests that using a carpet on a stair or slab swaps it for a wrapped block that copies the
 * original's shape properties, while its block entity keeps the original state, the carpet pattern
 * and whether the carpet sits underneath. Each test places a block at pos, holds an item, uses a
 * face through the base class's player, then reads the level state and the block entity back.
 * Later tests cover refusal to rewrap, the drops from breaking, reshaping by a neighbour, and
 * loading saved or malformed tags.
 */
package com.cylelor.woven.block;

import static org.junit.jupiter.api.Assertions.*;

import com.cylelor.woven.GameTestBase;
import com.cylelor.woven.data.CarpetPattern;
import com.cylelor.woven.data.MosaicPattern;
import com.cylelor.woven.item.ModItems;

import java.util.Collections;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.level.block.state.properties.StairsShape;

import org.junit.jupiter.api.Test;

/** Wrapping a stair or slab in a carpet, and breaking the wrapped block. */
class WrapStairSlabTest extends GameTestBase {
    /**
     * The one position every test wraps; wrapped() reads the block entity here, so each test must
     * have wrapped this block first.
     */
    private final BlockPos pos = new BlockPos(0, 64, 0);

    /**
     * Sets facing, half, shape and the waterlogged flag, so a test can check that every one of
     * them is copied to the wrapped block.
     */
    private static BlockState stair(Direction facing, Half half, StairsShape shape, boolean water) {
        return Blocks.f_50086_.m_49966_().m_61124_(StairBlock.f_56841_, facing).m_61124_(StairBlock.f_56842_, half)
                .m_61124_(StairBlock.f_56843_, shape).m_61124_(StairBlock.f_56844_, water);
    }

    private static BlockState slab(SlabType type) {
        return Blocks.f_50398_.m_49966_().m_61124_(SlabBlock.f_56353_, type);
    }

    /**
     * A fresh instance on each call, so tests can compare it by equality with patterns read back
     * from a block entity or a dropped item.
     */
    private static CarpetPattern painted() {
        CarpetPattern p = CarpetPattern.createEmpty(4, 4);
        p.setCell(0, 0, (byte) 14);
        p.setCell(3, 1, (byte) 4);
        return p;
    }

    /**
     * Works on a copy so the argument stays unturned; turned(p, 2) is p after two rotate90 calls.
     */
    private static CarpetPattern turned(CarpetPattern p, int turns) {
        CarpetPattern t = p.copy();
        for (int i = 0; i < turns; i++) t.rotate90();
        return t;
    }

    /**
     * Casts without checking, so it only serves after a successful wrap at pos.
     */
    private WovenCarpetedBlockEntity wrapped() {
        return (WovenCarpetedBlockEntity) level.m_7702_(pos);
    }

    /** Wraps the block at pos with a blank red vanilla carpet used on its top. */
    private void wrap(BlockState original, Direction face) {
        level.m_7731_(pos, original, 3);
        hold(new ItemStack(Items.f_42197_));
        // Asserting success here keeps later failures from being blamed on a wrap that never
        // happened.
        assertEquals(InteractionResult.SUCCESS, use(pos, face));
    }

    @Test
    void carpetOnTopOfABottomStairWrapsIt() {
        // A non-default shape and a waterlogged state make the property checks below fail if any
        // property fell back to its default.
        BlockState original = stair(Direction.WEST, Half.BOTTOM, StairsShape.OUTER_LEFT, true);
        level.m_7731_(pos, original, 3);
        face(Direction.EAST);
        ItemStack stack = hold(woven(painted(), 3));
        // The rotation is written onto the held stack after hold(), and the placer faces east, so
        // two quarter turns are expected below.
        stack.m_41783_().m_128344_("WovenRotation", (byte) 1);

        assertEquals(InteractionResult.SUCCESS, use(pos, Direction.UP));

        BlockState state = level.m_8055_(pos);
        assertTrue(state.m_60713_(ModBlocks.WOVEN_CARPETED_STAIR.get()));
        assertEquals(Direction.WEST, state.m_61143_(StairBlock.f_56841_));
        assertEquals(Half.BOTTOM, state.m_61143_(StairBlock.f_56842_));
        assertEquals(StairsShape.OUTER_LEFT, state.m_61143_(StairBlock.f_56843_));
        assertTrue(state.m_61143_(StairBlock.f_56844_));
        assertEquals(original, wrapped().getOriginalState());
        // East is one quarter turn, WovenRotation 1 another.
        assertEquals(turned(painted(), 2), wrapped().getPattern());
        // The carpet was used on the top face, so the carpet is not marked bottom.
        assertFalse(wrapped().isBottom());
        // Three carpets were held and one was used up by the wrap.
        assertEquals(2, stack.m_41613_());
    }

    @Test
    void wrapsTheExposedFaceOfStairsAndSlabs() {
        // The bottom of a top stair.
        wrap(stair(Direction.NORTH, Half.TOP, StairsShape.STRAIGHT, false), Direction.DOWN);
        assertTrue(level.m_8055_(pos).m_60713_(ModBlocks.WOVEN_CARPETED_STAIR.get()));
        assertEquals(Half.TOP, level.m_8055_(pos).m_61143_(StairBlock.f_56842_));

        // The top and the bottom of a slab; from below it is marked bottom.
        for (Direction face : new Direction[] {Direction.UP, Direction.DOWN}) {
            // The position is cleared before each pass because an already wrapped block refuses a
            // second wrap, as the next test shows.
            level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
            wrap(slab(SlabType.TOP), face);
            BlockState state = level.m_8055_(pos);
            assertTrue(state.m_60713_(ModBlocks.WOVEN_CARPETED_SLAB.get()));
            assertEquals(SlabType.TOP, state.m_61143_(SlabBlock.f_56353_));
            assertEquals(slab(SlabType.TOP), wrapped().getOriginalState());
            // Using the top face gives false and using the bottom face gives true, with the same
            // top slab in both passes.
            assertEquals(face == Direction.DOWN, wrapped().isBottom());
            assertEquals(14, wrapped().getPattern().getBaseColor());
        }

        // A creative player keeps the carpet.
        level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
        player.creative = true;
        wrap(slab(SlabType.BOTTOM), Direction.UP);
        // The single held carpet is still there after a successful wrap.
        assertEquals(1, player.m_21205_().m_41613_());
    }

    @Test
    void wrappedBlocksAndMosaicsDoNotWrap() {
        BlockState original = stair(Direction.NORTH, Half.BOTTOM, StairsShape.STRAIGHT, false);
        wrap(original, Direction.UP);
        CarpetPattern first = wrapped().getPattern();

        // A second carpet on an already wrapped stair must leave both its pattern and its original
        // state unchanged.
        hold(woven(painted(), 1));
        use(pos, Direction.UP);
        assertEquals(first, wrapped().getPattern());
        assertEquals(original, wrapped().getOriginalState());

        // Replacing the wrapped block with a plain slab shows that a mosaic item is refused even
        // on a block that could be wrapped.
        level.m_7731_(pos, slab(SlabType.BOTTOM), 3);
        MosaicPattern m = new MosaicPattern(1, 1);
        m.setCell(0, 0, painted());
        hold(woven(m, 1));
        use(pos, Direction.UP);
        assertEquals(slab(SlabType.BOTTOM), level.m_8055_(pos));
    }

    @Test
    void breakingTheCarpetSurfaceRestoresTheOriginal() {
        BlockState original = stair(Direction.NORTH, Half.BOTTOM, StairsShape.STRAIGHT, false);
        wrap(original, Direction.UP);
        lookAt(pos, Direction.UP);

        // breakBlock reports false because the position is not left empty: the original stair is
        // put back and only the vanilla carpet drops.
        assertFalse(breakBlock(pos));

        assertEquals(original, level.m_8055_(pos));
        assertEquals(List.of(Items.f_42197_), drops().stream().map(ItemStack::m_41720_).toList());
    }

    @Test
    void breakingElsewhereDropsTheOriginalAndThePattern() {
        // A double slab gives a two-item slab drop, checked below; the placer faces north and
        // WovenRotation is unset, so the dropped carpet's pattern matches painted() untouched.
        level.m_7731_(pos, slab(SlabType.DOUBLE), 3);
        face(Direction.NORTH);
        hold(woven(painted(), 1));
        use(pos, Direction.UP);
        // Looking at the south face aims the break away from the carpeted top, so the whole block
        // goes.
        lookAt(pos, Direction.SOUTH);

        breakBlock(pos);

        assertTrue(level.m_8055_(pos).m_60795_());
        List<ItemStack> drops = drops();
        assertEquals(2, drops.size());
        assertTrue(drops.get(0).m_150930_(Blocks.f_50398_.m_5456_()));
        assertEquals(2, drops.get(0).m_41613_());
        assertTrue(drops.get(1).m_150930_(ModItems.WOVEN_CARPET.get()));
        assertEquals(painted(), CarpetPattern.fromItemStack(drops.get(1)));

        // A creative player breaks it with no drops.
        wrap(stair(Direction.NORTH, Half.BOTTOM, StairsShape.STRAIGHT, false), Direction.UP);
        player.creative = true;
        breakBlock(pos);
        assertTrue(level.m_8055_(pos).m_60795_());
        // Drops gather over the test, so the count stays at the two from the first break when
        // creative breaking adds none.
        assertEquals(2, drops().size());
    }

    @Test
    void aNeighbourReshapingAWrappedStairUpdatesAndSendsItsOriginal() {
        wrap(stair(Direction.NORTH, Half.BOTTOM, StairsShape.STRAIGHT, false), Direction.UP);
        // Cleared so that only the updates caused by the neighbour placement below are counted.
        level.sentBlockUpdates.clear();

        // A stair in front facing west turns this one into an outer corner.
        level.m_7731_(pos.m_121945_(Direction.NORTH), stair(Direction.WEST, Half.BOTTOM, StairsShape.STRAIGHT, false), 3);

        assertEquals(StairsShape.OUTER_LEFT, level.m_8055_(pos).m_61143_(StairBlock.f_56843_));
        assertEquals(StairsShape.OUTER_LEFT, wrapped().getOriginalState().m_61143_(StairBlock.f_56843_));
        // Sent once by the wrapper's block entity when its original changes, once by the level.
        assertEquals(2, Collections.frequency(level.sentBlockUpdates, pos));
        // A client-side copy loaded from the server entity's update tag must end up with the
        // reshaped original.
        WovenCarpetedBlockEntity client = new WovenCarpetedBlockEntity(pos, level.m_8055_(pos));
        client.m_142466_(wrapped().m_5995_());
        assertEquals(wrapped().getOriginalState(), client.getOriginalState());
    }

    @Test
    void savedAndLoadedHoldsTheSameOriginalAndPattern() {
        wrap(stair(Direction.EAST, Half.TOP, StairsShape.INNER_RIGHT, true), Direction.DOWN);
        // This tag is the base for every load below, including the bad-id cases.
        CompoundTag saved = wrapped().m_187480_();

        WovenCarpetedBlockEntity loaded = new WovenCarpetedBlockEntity(pos, level.m_8055_(pos));
        loaded.m_142466_(saved);
        assertEquals(wrapped().getOriginalState(), loaded.getOriginalState());
        assertEquals(wrapped().getPattern(), loaded.getPattern());
        assertEquals(wrapped().isBottom(), loaded.isBottom());

        // Unreadable or non-stair ids fall back to an oak stair; a missing Pattern stays null.
        for (String id : new String[] {"Not An Id!", "minecraft:stone"}) {
            // Each pass edits a copy, so the saved tag stays intact for the next id.
            CompoundTag bad = saved.m_6426_();
            bad.m_128359_("OriginalBlock", id);
            // With the Pattern key removed, loading must leave the pattern null instead of keeping
            // the one loaded before.
            bad.m_128473_("Pattern");
            loaded.m_142466_(bad);
            // The fallback is the same stair block that stair() builds.
            assertTrue(loaded.getOriginalState().m_60713_(Blocks.f_50086_), id);
            assertNull(loaded.getPattern());
        }
    }
}
