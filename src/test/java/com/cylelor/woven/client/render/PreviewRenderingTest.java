package com.cylelor.woven.client.render;

import static com.cylelor.woven.client.render.CarpetRenderingTest.BLUE;
import static com.cylelor.woven.client.render.CarpetRenderingTest.RED;
import static com.cylelor.woven.client.render.CarpetRenderingTest.quads;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import com.cylelor.woven.GameTestBase;
import com.cylelor.woven.block.ModBlocks;
import com.cylelor.woven.block.WovenCarpetBlockEntity;
import com.cylelor.woven.client.render.CarpetRenderingTest.Quad;
import com.cylelor.woven.data.CarpetPattern;
import com.cylelor.woven.data.MosaicPattern;
import com.cylelor.woven.item.ModItems;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.common.MinecraftForge;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The in-world previews drawn each frame at RenderLevelStageEvent. */
class PreviewRenderingTest extends GameTestBase {
    static final BlockPos FLOOR = new BlockPos(0, 63, 0);

    @BeforeEach
    void floor() {
        fill(Blocks.f_50069_, -3, 63, -3, 3, 63, 3);
        sendToClient();
    }

    void sendToClient() {
        CarpetRenderingTest.sendToClient(level, mc.f_91073_, FLOOR.m_7918_(-3, 0, -3), FLOOR.m_7918_(3, 2, 3));
    }

    /** The player (on both sides) looks at the floor's top from above; the client picks what it looks at. */
    void lookAtFloor() {
        lookAt(FLOOR, Direction.UP);
        localPlayer.m_6034_(player.m_20185_(), player.m_20186_(), player.m_20189_());
        localPlayer.m_146922_(player.m_146908_());
        localPlayer.m_146926_(player.m_146909_());
        mc.f_91077_ = localPlayer.m_19907_(5.0, 0F, false);
    }

    /** A frame: the game posts the stage event with its pose stack and camera (at the origin). */
    MultiBufferSource.BufferSource frame() {
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        buffers.clear();
        Tesselator.m_85913_().draws.clear();
        PoseStack pose = new PoseStack();
        MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_PARTICLES, pose, 0F, new Camera()));
        assertTrue(pose.m_85851_());
        return buffers;
    }

    static BlockPos blockOf(Quad q) {
        return new BlockPos((q.x0() + q.x1()) / 2, (q.y0() + q.y1()) / 2, (q.z0() + q.z1()) / 2);
    }

    /** The blocks under the filled boxes drawn (each box: six sides of four corners). */
    static List<BlockPos> boxBlocks(List<BufferBuilder.Vertex> vertices) {
        assertEquals(0, vertices.size() % 24);
        List<BlockPos> out = new java.util.ArrayList<>();
        for (int i = 0; i < vertices.size(); i += 24) {
            List<BufferBuilder.Vertex> b = vertices.subList(i, i + 24);
            out.add(new BlockPos(b.stream().mapToDouble(BufferBuilder.Vertex::x).average().orElseThrow(),
                    b.stream().mapToDouble(BufferBuilder.Vertex::y).average().orElseThrow(),
                    b.stream().mapToDouble(BufferBuilder.Vertex::z).average().orElseThrow()));
        }
        return out;
    }

    /** The woven carpet blocks near the floor (server). */
    Set<BlockPos> carpets() {
        Set<BlockPos> out = new java.util.HashSet<>();
        for (int x = -3; x <= 3; x++) {
            for (int z = -3; z <= 3; z++) {
                if (level.m_8055_(FLOOR.m_7918_(x, 1, z)).m_60713_(ModBlocks.WOVEN_CARPET.get())) out.add(FLOOR.m_7918_(x, 1, z));
            }
        }
        return out;
    }

    static ItemStack mosaic() {
        // 2 x 2 cells in four colours: red, blue / yellow, lime.
        MosaicPattern grid = new MosaicPattern(2, 2);
        for (int i = 0; i < 4; i++) {
            CarpetPattern cell = CarpetPattern.createEmpty(16, 16);
            cell.setBaseColor((byte) new int[] {RED, BLUE, 4, 5}[i]);
            grid.setCell(i % 2, i / 2, cell);
        }
        return woven(grid, 2);
    }

    @Test
    void mosaicPreviewDrawsAGhostPerCellToBePlacedRedWhenInvalid() {
        ItemStack stack = mosaic();
        localPlayer.m_21008_(InteractionHand.MAIN_HAND, stack.m_41777_());
        lookAtFloor();
        RenderType translucent = RenderType.m_110473_(InventoryMenu.f_39692_);
        List<Quad> ghosts = quads(frame().ended(translucent));
        // 16 x 16 texels on each side of each of the four cells, untinted, just above the floor.
        assertEquals(4 * 256 * 2, ghosts.size());
        assertTrue(ghosts.stream().allMatch(q -> q.r() == 255 && q.g() == 255 && q.b() == 255 && q.a() == 190));
        assertTrue(ghosts.stream().allMatch(q -> q.y0() > 64 && q.y1() < 64.07));
        Map<BlockPos, Set<Integer>> preview = ghosts.stream()
                .collect(Collectors.groupingBy(PreviewRenderingTest::blockOf, Collectors.mapping(Quad::wool, Collectors.toSet())));
        assertEquals(4, preview.size());

        // A carpet already on the floor in the footprint makes the plan invalid: the ghosts turn red.
        BlockPos blocked = preview.keySet().stream().filter(p -> !p.equals(FLOOR.m_7494_())).findFirst().orElseThrow();
        hold(CarpetRenderingTest.wovenCarpet(1));
        use(blocked.m_7495_(), Direction.UP);
        sendToClient();
        ghosts = quads(frame().ended(translucent));
        assertFalse(ghosts.isEmpty());
        assertTrue(ghosts.stream().allMatch(q -> q.r() == 255 && q.g() == 80 && q.b() == 80 && q.a() == 190));

        // Without that carpet, placing puts each cell where its ghost was, in the ghost's colour.
        level.m_7731_(blocked, Blocks.f_50016_.m_49966_(), 3);
        hold(stack);
        use(FLOOR, Direction.UP);
        for (Map.Entry<BlockPos, Set<Integer>> cell : preview.entrySet()) {
            assertTrue(level.m_7702_(cell.getKey()) instanceof WovenCarpetBlockEntity be
                    && Set.of((int) be.getPattern(Direction.DOWN).getBaseColor()).equals(cell.getValue()), cell.toString());
        }
    }

    @Test
    void shearMarksAndNeedleSelectionDrawBoxesAndOutline() {
        hold(mosaic());
        lookAtFloor();
        use(FLOOR, Direction.UP);
        // The shears mark the cell above the clicked floor.
        BlockPos marked = FLOOR.m_7494_();
        ItemStack shears = hold(new ItemStack(ModItems.CARPET_SHEARS.get()));
        use(marked, Direction.UP);
        sendToClient();
        localPlayer.m_21008_(InteractionHand.MAIN_HAND, shears.m_41777_());

        Set<BlockPos> cells = carpets();
        assertEquals(4, cells.size());

        MultiBufferSource.BufferSource buffers = frame();
        List<Tesselator.Draw> boxes = Tesselator.m_85913_().draws;
        // One box over the marked cell's carpet, orange, and its four edges outlined on the box's face.
        assertEquals(1, boxes.size());
        List<BufferBuilder.Vertex> box = boxes.get(0).vertices();
        assertEquals(List.of(marked), boxBlocks(box));
        assertTrue(box.stream().allMatch(v -> v.r() == 255 && v.g() == 142 && v.b() == 20 && v.y() > 64.06 && v.y() < 64.09));
        List<BufferBuilder.Vertex> lines = buffers.ended(RenderType.m_110504_());
        assertEquals(4 * 2, lines.size());
        assertTrue(lines.stream().allMatch(v -> v.r() == 255 && v.g() == 142 && v.b() == 20 && Math.abs(v.y() - 64.083) < 1e-3));

        // The needle's first pick selects the whole mosaic: a blue box over each cell, one outline around them all.
        ItemStack needle = hold(new ItemStack(ModItems.NEEDLE_THREAD.get()));
        use(marked, Direction.UP);
        localPlayer.m_21008_(InteractionHand.MAIN_HAND, needle.m_41777_());
        buffers = frame();
        assertEquals(1, boxes.size());
        box = boxes.get(0).vertices();
        assertEquals(cells, Set.copyOf(boxBlocks(box)));
        assertEquals(4 * 24, box.size());
        assertTrue(box.stream().allMatch(v -> v.r() == 45 && v.g() == 198 && v.b() == 255));
        lines = buffers.ended(RenderType.m_110504_());
        assertEquals(8 * 2, lines.size());
        assertTrue(lines.stream().allMatch(v -> v.r() == 45 && v.g() == 198 && v.b() == 255));
    }
}
