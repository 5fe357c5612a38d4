package com.cylelor.woven.client.render;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import com.cylelor.woven.GameTestBase;
import com.cylelor.woven.WovenMod;
import com.cylelor.woven.block.ModBlocks;
import com.cylelor.woven.data.CarpetColors;
import com.cylelor.woven.data.CarpetPattern;
import com.cylelor.woven.data.MosaicPattern;
import com.cylelor.woven.entity.ModEntities;
import com.cylelor.woven.entity.SurfaceCarpetEntity;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.color.block.BlockColor;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.fml.ModLoader;

import org.junit.jupiter.api.Test;

/** The block entity renderers, the surface carpet renderer, the item renderer; and the colour handler. */
class CarpetRenderingTest extends GameTestBase {
    static final int BLUE = 11, RED = 14;
    static final float EPS = 1e-3F;

    /** One drawn quad: the bounds of its corners, its normal, its colour and the wool its texture comes from (-1: none). */
    record Quad(float x0, float y0, float z0, float x1, float y1, float z1, float nx, float ny, float nz,
                int r, int g, int b, int a, int wool) {
        boolean faces(float x, float y, float z) {
            return Math.abs(nx - x) < EPS && Math.abs(ny - y) < EPS && Math.abs(nz - z) < EPS;
        }

        /** Lies (within EPS) in the box. */
        boolean within(double ax, double ay, double az, double bx, double by, double bz) {
            return x0 > ax - EPS && y0 > ay - EPS && z0 > az - EPS && x1 < bx + EPS && y1 < by + EPS && z1 < bz + EPS;
        }
    }

    static List<Quad> quads(List<BufferBuilder.Vertex> vertices) {
        assertEquals(0, vertices.size() % 4, "whole quads");
        List<Quad> out = new ArrayList<>();
        for (int i = 0; i < vertices.size(); i += 4) {
            List<BufferBuilder.Vertex> q = vertices.subList(i, i + 4);
            BufferBuilder.Vertex f = q.get(0);
            float u = 0, v = 0;
            float[] min = {Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE}, max = {-Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
            for (BufferBuilder.Vertex c : q) {
                u += c.u() / 4;
                v += c.v() / 4;
                float[] p = {c.x(), c.y(), c.z()};
                for (int k = 0; k < 3; k++) {
                    min[k] = Math.min(min[k], p[k]);
                    max[k] = Math.max(max[k], p[k]);
                }
            }
            out.add(new Quad(min[0], min[1], min[2], max[0], max[1], max[2], f.nx(), f.ny(), f.nz(),
                    f.r(), f.g(), f.b(), f.a(), wool(u, v)));
        }
        return out;
    }

    /** The wool colour whose block-atlas sprite holds the texture point, or -1. */
    static int wool(float u, float v) {
        for (int c = 0; c < 16; c++) {
            TextureAtlasSprite s = Minecraft.m_91087_().m_91258_(InventoryMenu.f_39692_).apply(CarpetColors.WOOL_TEXTURES[c]);
            if (u > s.m_118409_() && u < s.m_118410_() && v > s.m_118411_() && v < s.m_118412_()) return c;
        }
        return -1;
    }

    static List<Quad> select(List<Quad> quads, Predicate<Quad> test) {
        return quads.stream().filter(test).toList();
    }

    /** The 16 cells of the test pattern: blue but for the one red cell, which lies in the box. */
    static void assertRedCellIn(List<Quad> cells, double ax, double ay, double az, double bx, double by, double bz) {
        assertEquals(16, cells.size());
        List<Quad> red = select(cells, q -> q.wool() == RED);
        assertEquals(1, red.size());
        assertTrue(red.get(0).within(ax, ay, az, bx, by, bz), red.toString());
        assertEquals(15, select(cells, q -> q.wool() == BLUE).size());
    }

    static ItemStack wovenCarpet(int count) {
        // A 4 x 4 blue carpet with one red cell at column 0, row 0 (the north-west corner when not turned).
        CarpetPattern pattern = CarpetPattern.createEmpty(4, 4);
        pattern.setBaseColor((byte) BLUE);
        pattern.setCell(0, 0, (byte) RED);
        return woven(pattern, count);
    }

    /** What the client receives of the blocks in a box: each state, then its block entity's update tag. */
    static void sendToClient(Level server, Level client, BlockPos from, BlockPos to) {
        for (int x = from.m_123341_(); x <= to.m_123341_(); x++) {
            for (int y = from.m_123342_(); y <= to.m_123342_(); y++) {
                for (int z = from.m_123343_(); z <= to.m_123343_(); z++) {
                    BlockPos p = new BlockPos(x, y, z);
                    client.m_7731_(p, server.m_8055_(p), 18);
                    if (server.m_7702_(p) != null) client.m_7702_(p).m_142466_(server.m_7702_(p).m_5995_());
                }
            }
        }
    }

    /**
     * What the game does for a block entity it draws, the camera at the block's corner: the renderer made by the
     * provider the mod registered for its type, with the block's light and no overlay.
     */
    @SuppressWarnings("unchecked")
    List<Quad> drawBlockEntity(BlockPos pos) {
        sendToClient(level, mc.f_91073_, pos.m_7918_(-1, -1, -1), pos.m_7918_(1, 1, 1));
        BlockEntity be = mc.f_91073_.m_7702_(pos);
        var provider = (BlockEntityRendererProvider<BlockEntity>) ModLoader.loaded(WovenMod.class, true)
                .getRenderersEvent().getBlockEntityRenderers().get(be.m_58903_());
        BlockEntityRenderer<BlockEntity> renderer = provider.m_173570_(new BlockEntityRendererProvider.Context());
        MultiBufferSource.BufferSource buffers = MultiBufferSource.m_109898_(new BufferBuilder(256));
        PoseStack pose = new PoseStack();
        renderer.m_6922_(be, 0F, pose, buffers, LevelRenderer.m_109541_(mc.f_91073_, pos), OverlayTexture.f_118083_);
        assertTrue(pose.m_85851_());
        return quads(buffers.vertices(RenderType.m_110458_(InventoryMenu.f_39692_)));
    }

    @Test
    void carpetFacesDrawOnTheirSidesInThePatternTurnedByTheirRotation() {
        BlockPos pos = new BlockPos(0, 64, 0);
        level.m_7731_(pos.m_7495_(), Blocks.f_50069_.m_49966_(), 3);
        level.m_7731_(pos.m_121945_(Direction.NORTH), Blocks.f_50069_.m_49966_(), 3);
        hold(wovenCarpet(2));
        face(Direction.EAST);
        use(pos.m_7495_(), Direction.UP);
        use(pos.m_121945_(Direction.NORTH), Direction.SOUTH);

        List<Quad> quads = drawBlockEntity(pos);
        // Every quad is a part of the floor carpet (a 0.064 layer on the bottom) or of the wall carpet (on the north side).
        assertTrue(quads.stream().allMatch(q -> q.within(0, 0, 0, 1, 0.07, 1) || q.within(0, 0, 0, 1, 1, 0.07)));
        // The floor carpet's upper face: 16 cells, turned once clockwise (the placer faced east), so red is north-east.
        assertRedCellIn(select(quads, q -> q.faces(0, 1, 0) && q.y1() < 0.07), 0.75, 0, 0, 1, 0.07, 0.25);
        // The wall carpet's face toward the block: 16 cells, the red one turned to the top east corner.
        assertRedCellIn(select(quads, q -> q.faces(0, 0, 1) && q.z1() < 0.07), 0.75, 0.75, 0, 1, 1, 0.07);
    }

    @Test
    void wrappedStairAndSlabsDrawTheOriginalAndTheCarpetOverItsProfile() {
        List<BlockRenderDispatcher.SingleBlock> blocks = mc.m_91289_().rendered;
        BlockPos stair = new BlockPos(0, 64, 0);
        BlockState stairState = Blocks.f_50086_.m_49966_();
        level.m_7731_(stair, stairState, 3);
        hold(new ItemStack(Items.f_42197_, 3));
        use(stair, Direction.UP);
        assertTrue(level.m_8055_(stair).m_60713_(ModBlocks.WOVEN_CARPETED_STAIR.get()));
        blocks.clear();
        List<Quad> quads = drawBlockEntity(stair);
        assertEquals(List.of(stairState), blocks.stream().map(BlockRenderDispatcher.SingleBlock::state).toList());
        assertTrue(quads.stream().allMatch(q -> q.wool() == RED));
        // The carpet's top follows the stair (facing north): on the step at the back, on the tread in front.
        List<Quad> step = select(quads, q -> q.faces(0, 1, 0) && q.z1() < 0.5 + EPS);
        List<Quad> tread = select(quads, q -> q.faces(0, 1, 0) && q.y1() < 0.6);
        assertEquals(8 * 16, step.size());
        assertEquals(8 * 16, tread.size());
        assertTrue(step.stream().allMatch(q -> q.within(0, 1, 0, 1, 1.07, 0.5)));
        assertTrue(tread.stream().allMatch(q -> q.within(0, 0.5, 0.5, 1, 0.57, 1)));
        // Risers carry it down the step's face, from the step's carpet to the tread's.
        List<Quad> riser = select(quads, q -> q.ny() == 0 && q.z1() - q.z0() < EPS && Math.abs(q.z0() - 0.5) < 0.07);
        assertTrue(riser.stream().anyMatch(q -> q.y0() < 0.57) && riser.stream().anyMatch(q -> q.y1() > 1.06));
        assertTrue(riser.stream().allMatch(q -> q.within(0, 0.5, 0.43, 1, 1.07, 0.57)));

        // A bottom slab carpeted on top, and a top slab carpeted underneath.
        BlockPos bottom = new BlockPos(4, 64, 0), top = new BlockPos(8, 64, 0);
        BlockState bottomSlab = Blocks.f_50398_.m_49966_();
        BlockState topSlab = bottomSlab.m_61124_(SlabBlock.f_56353_, SlabType.TOP);
        level.m_7731_(bottom, bottomSlab, 3);
        level.m_7731_(top, topSlab, 3);
        use(bottom, Direction.UP);
        use(top, Direction.DOWN);
        blocks.clear();
        quads = drawBlockEntity(bottom);
        assertEquals(List.of(bottomSlab), blocks.stream().map(BlockRenderDispatcher.SingleBlock::state).toList());
        assertEquals(16 * 16, select(quads, q -> q.faces(0, 1, 0)).size());
        assertTrue(quads.stream().allMatch(q -> q.wool() == RED && q.within(0, 0.5, 0, 1, 0.57, 1)));
        blocks.clear();
        quads = drawBlockEntity(top);
        assertEquals(List.of(topSlab), blocks.stream().map(BlockRenderDispatcher.SingleBlock::state).toList());
        assertEquals(16 * 16, select(quads, q -> q.faces(0, -1, 0)).size());
        assertTrue(quads.stream().allMatch(q -> q.wool() == RED && q.within(0, 0.43, 0, 1, 0.5, 1)));
    }

    @Test
    @SuppressWarnings("unchecked")
    void surfaceCarpetDrawsFlatJustAboveTheChestTurnedByItsRotation() {
        BlockPos chest = new BlockPos(0, 64, 0);
        level.m_7731_(chest, Blocks.f_50087_.m_49966_(), 3);
        hold(wovenCarpet(1));
        face(Direction.EAST);
        player.setShiftKeyDown(true);
        use(chest, Direction.UP);
        SurfaceCarpetEntity carpet = (SurfaceCarpetEntity) level.getEntities().stream()
                .filter(e -> e instanceof SurfaceCarpetEntity).findFirst().orElseThrow();

        // The game draws an entity at its position (the camera at the origin), with the provider's renderer.
        var provider = (EntityRendererProvider<SurfaceCarpetEntity>) ModLoader.loaded(WovenMod.class, true)
                .getRenderersEvent().getEntityRenderers().get(ModEntities.SURFACE_CARPET.get());
        EntityRenderer<SurfaceCarpetEntity> renderer = provider.m_174009_(new EntityRendererProvider.Context());
        MultiBufferSource.BufferSource buffers = MultiBufferSource.m_109898_(new BufferBuilder(256));
        PoseStack pose = new PoseStack();
        Vec3 at = carpet.m_20182_();
        pose.m_85836_();
        pose.m_85837_(at.f_82479_, at.f_82480_, at.f_82481_);
        renderer.m_7392_(carpet, 0F, 0F, pose, buffers, LevelRenderer.m_109541_(level, chest));
        pose.m_85849_();
        assertTrue(pose.m_85851_());

        List<Quad> quads = quads(buffers.vertices(RenderType.m_110458_(InventoryMenu.f_39692_)));
        assertTrue(quads.stream().allMatch(q -> q.within(0, 65, 0, 1, 65.09, 1)), quads.toString());
        assertRedCellIn(select(quads, q -> q.faces(0, 1, 0)), 0.75, 65, 0, 1, 65.09, 0.25);
    }

    /** The upper faces the item's renderer (handed out through IClientItemExtensions) draws for a stack. */
    static List<Quad> drawItem(ItemStack stack, ItemTransforms.TransformType transform) {
        MultiBufferSource.BufferSource buffers = MultiBufferSource.m_109898_(new BufferBuilder(256));
        PoseStack pose = new PoseStack();
        IClientItemExtensions.of(stack.m_41720_()).getCustomRenderer()
                .m_108829_(stack, transform, pose, buffers, 15728880, OverlayTexture.f_118083_);
        assertTrue(pose.m_85851_());
        return select(quads(buffers.vertices(RenderType.m_110458_(InventoryMenu.f_39692_))), q -> q.faces(0, 1, 0));
    }

    @Test
    void itemDrawsOneTurnedCarpetOrTheWholeMosaicGrid() {
        // A plain pattern turned once by WovenRotation: the red corner moves from north-west to north-east.
        ItemStack plain = wovenCarpet(1);
        plain.m_41784_().m_128344_("WovenRotation", (byte) 1);
        assertRedCellIn(drawItem(plain, ItemTransforms.TransformType.GUI), 0.75, 0, 0, 1, 0.07, 0.25);

        // A 2 x 1 mosaic (red, blue): in the GUI the grid is scaled into the one block, centred across.
        MosaicPattern grid = new MosaicPattern(2, 1);
        for (int c = 0; c < 2; c++) {
            CarpetPattern cell = CarpetPattern.createEmpty(4, 4);
            cell.setBaseColor((byte) (c == 0 ? RED : BLUE));
            grid.setCell(c, 0, cell);
        }
        ItemStack mosaic = woven(grid, 1);
        List<Quad> tops = drawItem(mosaic, ItemTransforms.TransformType.GUI);
        assertEquals(16, select(tops, q -> q.wool() == RED && q.within(0, 0, 0.25, 0.5, 0.04, 0.75)).size());
        assertEquals(16, select(tops, q -> q.wool() == BLUE && q.within(0.5, 0, 0.25, 1, 0.04, 0.75)).size());
        assertEquals(32, tops.size());
        // In the hand the grid keeps full size, centred on the block's centre.
        tops = drawItem(mosaic, ItemTransforms.TransformType.FIRST_PERSON_RIGHT_HAND);
        assertEquals(16, select(tops, q -> q.wool() == RED && q.within(-0.5, 0, 0, 0.5, 0.07, 1)).size());
        assertEquals(16, select(tops, q -> q.wool() == BLUE && q.within(0.5, 0, 0, 1.5, 0.07, 1)).size());
        assertEquals(32, tops.size());
    }

    @Test
    void colourHandlerGivesTheFirstPatternedFaceBaseColourOrWhite() {
        BlockColor colour = ModLoader.loaded(WovenMod.class, true).getBlockColorsEvent().getBlockColors()
                .get(ModBlocks.WOVEN_CARPET.get());
        BlockPos pos = new BlockPos(0, 64, 0);
        level.m_7731_(pos.m_7495_(), Blocks.f_50069_.m_49966_(), 3);
        level.m_7731_(pos.m_121945_(Direction.NORTH), Blocks.f_50069_.m_49966_(), 3);
        // A red vanilla carpet hung on the north wall, then the blue woven carpet on the floor: DOWN comes first.
        hold(new ItemStack(Items.f_42197_));
        use(pos.m_121945_(Direction.NORTH), Direction.SOUTH);
        hold(wovenCarpet(1));
        use(pos.m_7495_(), Direction.UP);
        sendToClient(level, mc.f_91073_, pos, pos);
        BlockState state = mc.f_91073_.m_8055_(pos);
        assertEquals(CarpetColors.RGB[BLUE], colour.m_92566_(state, mc.f_91073_, pos, 0));
        assertEquals(0xFFFFFF, colour.m_92566_(state, null, null, 0));
    }
}
