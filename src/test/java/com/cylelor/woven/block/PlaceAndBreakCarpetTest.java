/*
 * Tests single woven carpets that the player places and breaks at STONE (0, 64, 0) and nearby. It
 * covers which face a click lays, the rotation taken from the player's facing and from the item's
 * WovenRotation tag, how many items are used, which face a break removes, and what saving, loading
 * and the client update packet keep. A vanilla carpet item clicked on a block's side also lays a
 * woven face with a blank pattern, while the top face still gets the vanilla carpet.
 * twoFacedCarpet builds the two-face starting point that several tests share.
 */
package com.cylelor.woven.block;

import static org.junit.jupiter.api.Assertions.*;

import com.cylelor.woven.GameTestBase;
import com.cylelor.woven.data.CarpetPattern;
import com.cylelor.woven.data.MosaicPattern;
import com.cylelor.woven.item.ModItems;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class PlaceAndBreakCarpetTest extends GameTestBase {
    private static final BlockPos STONE = new BlockPos(0, 64, 0);
    private static final BlockPos ABOVE = STONE.m_7494_();

    /**
     * Base colour 14 with one pixel of colour 1 at (0, 0), so this pattern never equals blank(14)
     * and a woven face can be told apart from one laid with a vanilla carpet.
     */
    private static CarpetPattern painted() {
        CarpetPattern p = CarpetPattern.createEmpty(16, 16);
        p.setBaseColor((byte) 14);
        p.setCell(0, 0, (byte) 1);
        return p;
    }

    private void stone(BlockPos... positions) {
        for (BlockPos pos : positions) level.m_7731_(pos, Blocks.f_50069_.m_49966_(), 3);
    }

    private WovenCarpetBlockEntity carpet(Level in, BlockPos pos) {
        return (WovenCarpetBlockEntity) in.m_7702_(pos);
    }

    private boolean hasFace(BlockPos pos, Direction face) {
        BlockState state = level.m_8055_(pos);
        return state.m_60713_(ModBlocks.WOVEN_CARPET.get()) && state.m_61143_(WovenCarpetBlock.PROPERTY_BY_DIRECTION.get(face));
    }

    /** A carpet at ABOVE with a painted DOWN face (player facing east) and a blank red EAST face. */
    private void twoFacedCarpet() {
        // The woven carpet laid on top of STONE gives ABOVE a DOWN face rotated east. The vanilla
        // carpet, clicked on the west side of the stone east of ABOVE, then adds the EAST face of
        // the same block, rotated north.
        stone(STONE, ABOVE.m_121945_(Direction.EAST));
        face(Direction.EAST);
        hold(woven(painted(), 1));
        use(STONE, Direction.UP);
        face(Direction.NORTH);
        hold(new ItemStack(Items.f_42197_));
        use(ABOVE.m_121945_(Direction.EAST), Direction.WEST);
    }

    @Test
    void placingAWovenCarpetOnTopOfStone() {
        stone(STONE);
        ItemStack stack = hold(woven(painted(), 3));
        face(Direction.EAST);
        // A woven carpet returns CONSUME, whereas the vanilla-carpet placement further down
        // returns SUCCESS; a player who is not in creative uses one item either way.
        assertEquals(InteractionResult.CONSUME, use(STONE, Direction.UP));
        assertTrue(hasFace(ABOVE, Direction.DOWN));
        assertEquals(painted(), carpet(level, ABOVE).getPattern(Direction.DOWN));
        // With no WovenRotation tag on the item, the face takes the player's facing as its
        // rotation.
        assertEquals(Direction.EAST, carpet(level, ABOVE).getRotation(Direction.DOWN));
        assertEquals(2, stack.m_41613_());
    }

    @Test
    void itemRotationTurnsThePatternFurther() {
        // A stored -1 acts as three quarter turns clockwise: east turns to north.
        stone(STONE);
        face(Direction.EAST);
        ItemStack stack = hold(woven(painted(), 1));
        stack.m_41783_().m_128344_("WovenRotation", (byte) -1);
        use(STONE, Direction.UP);
        assertEquals(Direction.NORTH, carpet(level, ABOVE).getRotation(Direction.DOWN));
    }

    @Test
    void aSecondCarpetFromANeighbourAddsASecondFace() {
        twoFacedCarpet();
        assertTrue(hasFace(ABOVE, Direction.DOWN));
        assertTrue(hasFace(ABOVE, Direction.EAST));
        assertEquals(painted(), carpet(level, ABOVE).getPattern(Direction.DOWN));
        assertEquals(blank(14), carpet(level, ABOVE).getPattern(Direction.EAST));

        BlockPos wall = ABOVE.m_121945_(Direction.NORTH);
        stone(wall);
        ItemStack stack = hold(woven(painted(), 2));
        // With DOWN and EAST taken, clicking the south side of the north wall adds a third face,
        // NORTH, rotated to the player's current facing.
        use(wall, Direction.SOUTH);
        assertTrue(hasFace(ABOVE, Direction.NORTH));
        assertEquals(Direction.NORTH, carpet(level, ABOVE).getRotation(Direction.NORTH));
        assertEquals(1, stack.m_41613_());

        // Laid again onto the filled DOWN face, the carpet takes the free face nearest the hit.
        BlockPos westWall = ABOVE.m_121945_(Direction.WEST);
        stone(westWall);
        // The hit lands at x 0.1, z 0.5 on STONE's top, only 0.1 from the west edge, and the new
        // west wall makes WEST a supported free face.
        Vec3 nearWest = new Vec3(STONE.m_123341_() + 0.1, STONE.m_123342_() + 1, STONE.m_123343_() + 0.5);
        ServerPlayerGameMode.useItemOn(player, level, stack, InteractionHand.MAIN_HAND,
                new BlockHitResult(nearWest, Direction.UP, STONE, false));
        assertTrue(hasFace(ABOVE, Direction.WEST));
        // The second and last item of the stack is used, leaving zero.
        assertEquals(0, stack.m_41613_());
    }

    @Test
    void aRedCarpetHangsOnTheSideOfStone() {
        stone(STONE);
        ItemStack stack = hold(new ItemStack(Items.f_42197_, 2));
        face(Direction.WEST);
        BlockPos side = STONE.m_121945_(Direction.EAST);
        // Clicking the side of stone with a vanilla carpet lays a woven WEST face with a blank
        // pattern of colour 14, rotated to the player's facing west.
        assertEquals(InteractionResult.SUCCESS, use(STONE, Direction.EAST));
        assertTrue(hasFace(side, Direction.WEST));
        assertEquals(blank(14), carpet(level, side).getPattern(Direction.WEST));
        assertEquals(Direction.WEST, carpet(level, side).getRotation(Direction.WEST));
        assertEquals(1, stack.m_41613_());

        BlockState before = level.m_8055_(side);
        // A second click on the same side finds that face taken, so it does not return SUCCESS,
        // the state object is unchanged and no item is used.
        assertNotEquals(InteractionResult.SUCCESS, use(STONE, Direction.EAST));
        assertSame(before, level.m_8055_(side));
        assertEquals(1, stack.m_41613_());

        // A creative player keeps the stack; on the top face the vanilla carpet is laid as usual.
        player.creative = true;
        use(STONE, Direction.NORTH);
        assertTrue(hasFace(STONE.m_121945_(Direction.NORTH), Direction.SOUTH));
        assertEquals(1, stack.m_41613_());
        use(STONE, Direction.UP);
        assertSame(Blocks.f_50350_, level.m_8055_(ABOVE).m_60734_());
    }

    @Test
    void breakingRemovesOnlyTheFaceLookedAt() {
        twoFacedCarpet();
        lookAt(ABOVE, Direction.WEST);
        // The break returns false because only one face is removed and not the block. Looking east
        // from the west, at the block's centre height, the ray misses the floor layer and meets
        // the layer against the east wall, so only EAST goes.
        assertFalse(breakBlock(ABOVE));
        assertFalse(hasFace(ABOVE, Direction.EAST));
        assertTrue(hasFace(ABOVE, Direction.DOWN));
        assertFalse(carpet(level, ABOVE).hasFace(Direction.EAST));
        List<ItemStack> drops = drops();
        assertEquals(1, drops.size());
        assertSame(Items.f_42197_, drops.get(0).m_41720_());
        // A face laid from a vanilla carpet drops that vanilla item with no tag, not a woven
        // carpet with a blank pattern.
        assertFalse(drops.get(0).m_41782_());

        lookAt(ABOVE, Direction.UP);
        breakBlock(ABOVE);
        // Looking down from above hits the DOWN face, the last one left, so the block becomes air
        // and its painted pattern drops as a woven carpet at index 1.
        assertTrue(level.m_8055_(ABOVE).m_60795_());
        drops = drops();
        assertEquals(2, drops.size());
        ItemStack dropped = drops.get(1);
        assertSame(ModItems.WOVEN_CARPET.get(), dropped.m_41720_());
        assertEquals(painted(), CarpetPattern.fromItemStack(dropped));

        // A creative player drops nothing; the last face of a waterlogged carpet leaves its water.
        BlockPos wet = new BlockPos(5, 64, 0);
        stone(wet);
        // The carpet is laid where water already stands, so it takes the WATERLOGGED flag.
        level.m_7731_(wet.m_7494_(), Blocks.f_49990_.m_49966_(), 3);
        hold(woven(painted(), 1));
        use(wet, Direction.UP);
        assertTrue(level.m_8055_(wet.m_7494_()).m_61143_(WovenCarpetBlock.WATERLOGGED));
        player.creative = true;
        lookAt(wet.m_7494_(), Direction.UP);
        breakBlock(wet.m_7494_());
        // Breaking the last face in creative leaves the water block behind and adds no drop, so
        // the count stays at two.
        assertSame(Blocks.f_49990_, level.m_8055_(wet.m_7494_()).m_60734_());
        assertEquals(2, drops().size());
    }

    @Test
    void savedLoadedAndSyncedCarpetKeepsItsFaces() {
        twoFacedCarpet();
        WovenCarpetBlockEntity placed = carpet(level, ABOVE);
        CompoundTag saved = placed.m_187480_();
        CompoundTag stray = new CompoundTag();
        stray.m_128359_("Face", "x");
        stray.m_128365_("Pattern", painted().toNbt());
        // The extra compound (list type 10) has a face name that is not a direction; loading must
        // skip it without changing any of the six faces.
        saved.m_128437_("Faces", 10).add(stray);

        WovenCarpetBlockEntity loaded = new WovenCarpetBlockEntity(ABOVE, level.m_8055_(ABOVE));
        loaded.m_142466_(saved);
        ClientboundBlockEntityDataPacket packet = (ClientboundBlockEntityDataPacket) placed.m_58483_();
        // The client level needs the same state at ABOVE first, so that a block entity exists
        // there to take the packet's tag.
        mc.f_91073_.m_7731_(ABOVE, level.m_8055_(ABOVE), 3);
        WovenCarpetBlockEntity client = carpet(mc.f_91073_, ABOVE);
        client.m_142466_(packet.m_131708_());

        // Both the loaded copy and the client copy must match the placed one in every direction,
        // including faces that were never laid.
        for (WovenCarpetBlockEntity be : List.of(loaded, client)) {
            for (Direction d : Direction.values()) {
                assertEquals(placed.hasFace(d), be.hasFace(d), d.toString());
                assertEquals(placed.getPattern(d), be.getPattern(d), d.toString());
                assertEquals(placed.getRotation(d), be.getRotation(d), d.toString());
            }
        }
        // Rotations are also checked against fixed values, since comparing the copies with the
        // original alone would pass if all of them had lost their rotations in the same way.
        assertEquals(Direction.EAST, loaded.getRotation(Direction.DOWN));
        assertEquals(Direction.NORTH, loaded.getRotation(Direction.EAST));
    }

    @Test
    void plainCarpetsTakeTheVanillaNameAndMosaicsTheirOwn() {
        ItemStack plain = woven(blank(14), 1);
        // A woven carpet holding one blank pattern takes the vanilla name key asserted here;
        // writing a mosaic onto the same kind of stack switches it to the mod's own key.
        assertEquals("block.minecraft.red_carpet", plain.m_41786_().getString());
        ItemStack mosaic = woven(blank(14), 1);
        new MosaicPattern(2, 1).writeToItemStack(mosaic);
        assertEquals("block.woven.woven_carpet", mosaic.m_41786_().getString());
    }

    @Test
    void unsupportedFacesAndFullBlocksTakeNoCarpet() {
        BlockPos rug = new BlockPos(0, 64, 3);
        level.m_7731_(rug, Blocks.f_50336_.m_49966_(), 3);
        ItemStack stack = hold(woven(painted(), 2));
        // Clicking the east side of the block at rug lays no carpet and uses no item.
        use(rug, Direction.EAST);
        assertFalse(level.m_8055_(rug.m_121945_(Direction.EAST)).m_60713_(ModBlocks.WOVEN_CARPET.get()));
        assertEquals(2, stack.m_41613_());

        BlockPos box = new BlockPos(10, 70, 10);
        hold(woven(painted(), 6));
        // Stone on each of box's six sides, each clicked on its side facing box, fills all six
        // faces of one carpet block using six items.
        for (Direction d : Direction.values()) {
            stone(box.m_121945_(d));
            use(box.m_121945_(d), d.m_122424_());
        }
        for (Direction d : Direction.values()) assertTrue(hasFace(box, d), d.toString());
        ItemStack more = hold(woven(painted(), 2));
        // With all six faces full, a seventh click finds no free face and uses nothing.
        use(box.m_7495_(), Direction.UP);
        assertEquals(2, more.m_41613_());
    }
}
