/*
 * Draws two client-side overlays after particles are rendered: a tinted ghost of the mosaic carpet
 * the player is about to place, and highlighted slabs with outlines over carpet faces that a
 * shears or needle tool has selected. render offsets the pose by the camera and calls
 * renderMosaicPlacement. That method builds a placement plan through CarpetPlacementHelper and
 * writes textured quads for each mosaic cell into the shared buffer source. render then flushes
 * that buffer and calls renderToolSelection, which reads the held tool's NBT, finds the mosaic
 * anchor and parts from the woven carpet block entity, and draws filled boxes and boundary lines.
 */
package com.cylelor.woven.client.render;

import com.cylelor.woven.block.CarpetPlacementHelper;
import com.cylelor.woven.block.ModBlocks;
import com.cylelor.woven.block.WovenCarpetBlock;
import com.cylelor.woven.block.WovenCarpetBlockEntity;
import com.cylelor.woven.data.CarpetColors;
import com.cylelor.woven.data.CarpetPattern;
import com.cylelor.woven.data.MosaicPattern;
import com.cylelor.woven.data.PartInfo;
import com.cylelor.woven.item.ModItems;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Matrix3f;
import com.mojang.math.Matrix4f;
import com.mojang.math.Vector3f;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;

/**
 * Holds only static helpers; the private constructor keeps it from being instantiated.
 */
public final class PlacementPreviewRenderer {

    /**
     * Alpha out of 255 given to every ghost vertex, so the preview stays partly see-through
     * whether or not the placement is valid.
     */
    private static final int PREVIEW_ALPHA = 190;
    /**
     * Local y of the outer preview quad in the face frame set up by orientToFace; it is drawn with
     * a +y normal.
     */
    private static final float SURFACE = 0.068F;
    /**
     * Local y of the inner preview quad, just off the face plane, drawn with a -y normal so the
     * ghost is visible from both sides.
     */
    private static final float INNER_SURFACE = 0.003F;

    private PlacementPreviewRenderer() {
    }

    public static void render(RenderLevelStageEvent event) {
        // Any other stage returns at once, so the overlays are drawn once per frame at this stage.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) return;

        Minecraft minecraft = Minecraft.m_91087_();
        // Both the level and the player are dereferenced below, so nothing is drawn until both
        // exist.
        if (minecraft.f_91073_ == null || minecraft.f_91074_ == null) return;

        PoseStack poseStack = event.getPoseStack();
        Vec3 cameraPos = event.getCamera().m_90583_();
        poseStack.m_85836_();
        // Applies the negated camera position so every later vertex can be given in world block
        // coordinates.
        poseStack.m_85837_(-cameraPos.f_82479_, -cameraPos.f_82480_, -cameraPos.f_82481_);

        MultiBufferSource.BufferSource bufferSource = minecraft.m_91269_().m_110104_();
        renderMosaicPlacement(minecraft, poseStack, bufferSource);

        // The ghost quads must be flushed before the tool selection runs, because
        // renderFilledBoxes draws straight through the Tesselator and would otherwise land before
        // them.
        bufferSource.m_109912_(RenderType.m_110473_(InventoryMenu.f_39692_));
        renderToolSelection(minecraft, poseStack, bufferSource);

        // Flushes the render type that renderSelection hands to boundaryLine, then restores the
        // pose level opened at the start.
        bufferSource.m_109912_(RenderType.m_110504_());
        poseStack.m_85849_();
    }

    /**
     * The main hand wins when it holds a woven carpet with a mosaic; otherwise the off hand is
     * checked. The preview needs a block hit under the crosshair.
     */
    private static void renderMosaicPlacement(Minecraft minecraft, PoseStack poseStack,
                                              MultiBufferSource.BufferSource bufferSource) {
        InteractionHand hand = InteractionHand.MAIN_HAND;
        ItemStack stack = minecraft.f_91074_.m_21205_();
        if (!stack.m_150930_(ModItems.WOVEN_CARPET.get()) || !MosaicPattern.hasMosaic(stack)) {
            hand = InteractionHand.OFF_HAND;
            stack = minecraft.f_91074_.m_21206_();
        }
        if (!stack.m_150930_(ModItems.WOVEN_CARPET.get()) || !MosaicPattern.hasMosaic(stack)
                || !(minecraft.f_91077_ instanceof BlockHitResult hitResult)
                || hitResult.m_6662_() != HitResult.Type.BLOCK) {
            return;
        }

        BlockPlaceContext context = new BlockPlaceContext(minecraft.f_91074_, hand, stack, hitResult);
        BlockPos targetPos = context.m_8083_();
        // A null state means the block would refuse this placement. In that case the face opposite
        // the clicked side is used; otherwise findPlacedFace works out which face the placement
        // adds.
        BlockState placement = ModBlocks.WOVEN_CARPET.get().m_5573_(context);
        Direction placedFace = placement == null
                ? hitResult.m_82434_().m_122424_()
                : findPlacedFace(minecraft.f_91073_.m_8055_(targetPos), placement, hitResult.m_82434_().m_122424_());
        if (placedFace == null) return;

        // Rotation starts from the player's direction and is stepped once per stored quarter turn;
        // the mask keeps the count in 0–3, so a stored 5 gives one step.
        Direction placementRotation = minecraft.f_91074_.m_6350_();
        if (stack.m_41782_()) {
            int logicalRotations = stack.m_41783_().m_128445_("WovenRotation") & 3;
            for (int i = 0; i < logicalRotations; i++) {
                placementRotation = placementRotation.m_122427_();
            }
        }
        MosaicPattern mosaic = MosaicPattern.fromItemStack(stack);
        // The plan maps each mosaic cell, keyed "x,y", to where and how that cell drapes, and
        // records whether the whole placement is valid.
        CarpetPlacementHelper.PlacementPlan plan =
                CarpetPlacementHelper.getPlacementPlan(minecraft.f_91073_, targetPos, placedFace,
                        placementRotation, mosaic, minecraft.f_91074_);
        VertexConsumer consumer = bufferSource.m_6299_(RenderType.m_110473_(InventoryMenu.f_39692_));

        // Cells without a pattern, or that the plan could not place, are skipped, so only the
        // placeable part of the mosaic is ghosted.
        for (int gridY = 0; gridY < mosaic.getGridHeight(); gridY++) {
            for (int gridX = 0; gridX < mosaic.getGridWidth(); gridX++) {
                CarpetPattern pattern = mosaic.getCell(gridX, gridY);
                if (pattern == null) continue;
                CarpetPlacementHelper.DrapeState drape = plan.cells().get(gridX + "," + gridY);
                if (drape == null) continue;

                poseStack.m_85836_();
                poseStack.m_85837_(drape.pos.m_123341_(), drape.pos.m_123342_(), drape.pos.m_123343_());
                orientToFace(poseStack, drape.downDir, drape.dirU);
                // Light is sampled at the cell's own block so the ghost matches the brightness
                // around it.
                int light = LevelRenderer.m_109541_(minecraft.f_91073_, drape.pos);
                renderPattern(pattern, poseStack, consumer, light, plan.valid());
                poseStack.m_85849_();
            }
        }
    }

    /**
     * Returns the first direction, in Direction.values order, that the new state enables and the
     * existing state does not, which is the face being added. For example, existing DOWN plus a
     * placement with DOWN and NORTH gives NORTH. If no face is new, the fallback is returned.
     */
    private static Direction findPlacedFace(BlockState existing, BlockState placement, Direction fallback) {
        for (Direction direction : Direction.values()) {
            var property = WovenCarpetBlock.PROPERTY_BY_DIRECTION.get(direction);
            if (!placement.m_61138_(property) || !placement.m_61143_(property)) continue;
            if (!existing.m_61138_(property) || !existing.m_61143_(property)) return direction;
        }
        return fallback;
    }

    /**
     * Turns the unit block about its centre so that local y=0 lies against the given face. The
     * first switch picks the face, and DOWN needs no turn. The second switch turns within that
     * plane to match the rotation, with NORTH and any vertical value left unturned.
     */
    private static void orientToFace(PoseStack poseStack, Direction face, Direction rotation) {
        poseStack.m_85837_(0.5D, 0.5D, 0.5D);
        switch (face) {
            case DOWN -> {
            }
            case UP -> poseStack.m_85845_(Vector3f.f_122223_.m_122240_(180.0f));
            case NORTH -> poseStack.m_85845_(Vector3f.f_122223_.m_122240_(90.0f));
            case SOUTH -> poseStack.m_85845_(Vector3f.f_122223_.m_122240_(-90.0f));
            case WEST -> poseStack.m_85845_(Vector3f.f_122227_.m_122240_(-90.0f));
            case EAST -> poseStack.m_85845_(Vector3f.f_122227_.m_122240_(90.0f));
        }
        switch (rotation) {
            case SOUTH -> poseStack.m_85845_(Vector3f.f_122225_.m_122240_(180.0f));
            case WEST -> poseStack.m_85845_(Vector3f.f_122225_.m_122240_(90.0f));
            case EAST -> poseStack.m_85845_(Vector3f.f_122225_.m_122240_(-90.0f));
            default -> {
            }
        }
        poseStack.m_85837_(-0.5D, -0.5D, -0.5D);
    }

    /**
     * Splits the face into at most 16×16 texels. Each texel takes its colour from sampleColor and
     * maps its square of the unit face onto the same fraction of that wool sprite. For example,
     * with width 4 and x=1, x0 is 0.25 and x1 is 0.5, so u covers the sprite's second quarter.
     */
    private static void renderPattern(CarpetPattern pattern, PoseStack poseStack, VertexConsumer consumer,
                                      int light, boolean valid) {
        int width = Math.min(16, pattern.getWidth());
        int height = Math.min(16, pattern.getHeight());
        Matrix4f matrix = poseStack.m_85850_().m_85861_();
        Matrix3f normal = poseStack.m_85850_().m_85864_();

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int colorId = sampleColor(pattern, x, y, width, height);
                // The sprite is looked up per texel because neighbouring texels can use different
                // wool colours.
                TextureAtlasSprite sprite = Minecraft.m_91087_().m_91258_(InventoryMenu.f_39692_)
                        .apply(CarpetColors.WOOL_TEXTURES[colorId]);
                float x0 = (float) x / (float) width;
                float x1 = (x + 1.0F) / width;
                float z0 = (float) y / (float) height;
                float z1 = (y + 1.0F) / height;
                float u0 = sprite.m_118409_() + (sprite.m_118410_() - sprite.m_118409_()) * x0;
                float u1 = sprite.m_118409_() + (sprite.m_118410_() - sprite.m_118409_()) * x1;
                float v0 = sprite.m_118411_() + (sprite.m_118412_() - sprite.m_118411_()) * z0;
                float v1 = sprite.m_118411_() + (sprite.m_118412_() - sprite.m_118411_()) * z1;

                previewQuad(consumer, matrix, normal, x0, SURFACE, z0, u0, v0, x0, SURFACE, z1, u0, v1,
                        x1, SURFACE, z1, u1, v1, x1, SURFACE, z0, u1, v0, light, valid, 1.0F);
                // The vertex order here is the reverse of the outer quad, so this quad faces the
                // opposite way.
                previewQuad(consumer, matrix, normal, x0, INNER_SURFACE, z0, u0, v0, x1, INNER_SURFACE, z0, u1, v0,
                        x1, INNER_SURFACE, z1, u1, v1, x0, INNER_SURFACE, z1, u0, v1, light, valid, -1.0F);
            }
        }
    }

    /**
     * Nearest-neighbour downsampling of the pattern onto the clamped grid. For example, with a
     * pattern width of 32 and width 16, x=5 reads source column 10. The min guards against reading
     * past the last column.
     */
    private static int sampleColor(CarpetPattern pattern, int x, int y, int width, int height) {
        int sourceX = Math.min(pattern.getWidth() - 1, x * pattern.getWidth() / width);
        int sourceY = Math.min(pattern.getHeight() - 1, y * pattern.getHeight() / height);
        int color = pattern.getCell(sourceX, sourceY);
        // A negative cell falls back to the pattern's base colour. If that is also negative,
        // colour 0 is used; otherwise the mask keeps the index in 0–15.
        if (color < 0) color = pattern.getBaseColor();
        return color < 0 ? 0 : color & 15;
    }

    /**
     * Emits the four corners in the order given; that order decides which way the quad faces.
     */
    private static void previewQuad(VertexConsumer consumer, Matrix4f matrix, Matrix3f normal,
                                    float x0, float y0, float z0, float u0, float v0,
                                    float x1, float y1, float z1, float u1, float v1,
                                    float x2, float y2, float z2, float u2, float v2,
                                    float x3, float y3, float z3, float u3, float v3,
                                    int light, boolean valid, float normalY) {
        previewVertex(consumer, matrix, normal, x0, y0, z0, u0, v0, light, valid, normalY);
        previewVertex(consumer, matrix, normal, x1, y1, z1, u1, v1, light, valid, normalY);
        previewVertex(consumer, matrix, normal, x2, y2, z2, u2, v2, light, valid, normalY);
        previewVertex(consumer, matrix, normal, x3, y3, z3, u3, v3, light, valid, normalY);
    }

    /**
     * A valid plan keeps every colour channel at 255. An invalid one keeps the first channel at
     * 255 and drops the next two to 80, so blocked placements show a distinct tint.
     */
    private static void previewVertex(VertexConsumer consumer, Matrix4f matrix, Matrix3f normal,
                                      float x, float y, float z, float u, float v,
                                      int light, boolean valid, float normalY) {
        consumer.m_85982_(matrix, x, y, z)
                .m_6122_(255, valid ? 255 : 80, valid ? 255 : 80, PREVIEW_ALPHA)
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(light)
                .m_85977_(normal, 0.0F, normalY, 0.0F)
                .m_5752_();
    }

    private static void renderToolSelection(Minecraft minecraft, PoseStack poseStack,
                                            MultiBufferSource.BufferSource bufferSource) {
        ItemStack stack = findToolStack(minecraft);
        // Both tools keep their selection in NBT, so a stack without a tag has nothing to show.
        if (stack.m_41619_() || !stack.m_41782_()) return;
        if (stack.m_150930_(ModItems.CARPET_SHEARS.get())) {
            renderShears(minecraft, stack, poseStack, bufferSource);
        } else if (stack.m_150930_(ModItems.NEEDLE_THREAD.get())) {
            renderNeedle(minecraft, stack, poseStack, bufferSource);
        }
    }

    /**
     * An active selection in the current dimension takes priority, main hand before off hand.
     * Failing that, any held tool is used, again main hand first. With no tool, the empty stack
     * makes the caller return.
     */
    private static ItemStack findToolStack(Minecraft minecraft) {
        ItemStack main = minecraft.f_91074_.m_21205_();
        ItemStack off = minecraft.f_91074_.m_21206_();
        if (hasSelection(minecraft, main)) return main;
        if (hasSelection(minecraft, off)) return off;
        if (isTool(main)) return main;
        if (isTool(off)) return off;
        return ItemStack.f_41583_;
    }

    private static boolean isTool(ItemStack stack) {
        return stack.m_150930_(ModItems.CARPET_SHEARS.get()) || stack.m_150930_(ModItems.NEEDLE_THREAD.get());
    }

    /**
     * NBT type 4 is a long and 10 is a compound. Shears need an anchor, at least one mark and a
     * matching dimension; the needle needs a first position and a matching dimension.
     */
    private static boolean hasSelection(Minecraft minecraft, ItemStack stack) {
        if (!isTool(stack) || !stack.m_41782_()) return false;
        CompoundTag tag = stack.m_41783_();
        if (stack.m_150930_(ModItems.CARPET_SHEARS.get())) {
            return tag.m_128425_("ShearAnchor", 4)
                    && !tag.m_128437_("ShearMarks", 10).isEmpty()
                    && currentDimension(minecraft, tag, "ShearDimension");
        }
        return tag.m_128425_("FirstPos", 4)
                && currentDimension(minecraft, tag, "FirstDimension");
    }

    /**
     * Highlights only the mosaic parts the shears have marked, in orange. The lookup position
     * defaults to the anchor when no separate one is stored.
     */
    private static void renderShears(Minecraft minecraft, ItemStack stack, PoseStack poseStack,
                                     MultiBufferSource.BufferSource bufferSource) {
        CompoundTag tag = stack.m_41783_();
        if (tag == null || !tag.m_128425_("ShearAnchor", 4)
                || !currentDimension(minecraft, tag, "ShearDimension")) return;

        Direction face = Direction.m_122402_(tag.m_128461_("ShearFace"));
        if (face == null) return;
        BlockPos anchor = BlockPos.m_122022_(tag.m_128454_("ShearAnchor"));
        BlockPos lookupPos = tag.m_128425_("ShearLookupPos", 4)
                ? BlockPos.m_122022_(tag.m_128454_("ShearLookupPos")) : anchor;
        ResolvedMosaic resolved = resolveMosaic(minecraft, lookupPos, face);
        Set<String> marked = new HashSet<>();
        ListTag marks = tag.m_128437_("ShearMarks", 10);
        for (int i = 0; i < marks.size(); i++) {
            CompoundTag mark = marks.m_128728_(i);
            String key = mark.m_128461_("key");
            // A mark with an empty key but int x and y fields is turned into the same "x,y" form,
            // for example x=2, y=0 becomes "2,0", so it can be matched against PartInfo grid
            // coordinates.
            if (key.isEmpty() && mark.m_128425_("x", 3) && mark.m_128425_("y", 3)) {
                key = mark.m_128451_("x") + "," + mark.m_128451_("y");
            }
            if (!key.isEmpty()) marked.add(key);
        }

        List<FaceCell> cells = new ArrayList<>();
        // A part must be a patterned grid cell, must be marked, and its block must still carry
        // that carpet face before it is highlighted.
        for (PartInfo info : resolved.parts()) {
            if (!physicalPart(resolved.mosaic(), info)) continue;
            if (!marked.contains(info.getMosaicX() + "," + info.getMosaicY())) continue;
            FaceCell cell = resolvePart(minecraft, resolved.anchor(), info);
            if (cell != null) cells.add(cell);
        }
        renderSelection(poseStack, bufferSource, cells, 1.0F, 0.56F, 0.08F);
    }

    /**
     * Highlights every physical part of the selected mosaic, in blue. When no mosaic can be found,
     * it falls back to a single carpet face at the lookup position.
     */
    private static void renderNeedle(Minecraft minecraft, ItemStack stack, PoseStack poseStack,
                                     MultiBufferSource.BufferSource bufferSource) {
        CompoundTag tag = stack.m_41783_();
        if (tag == null || !tag.m_128425_("FirstPos", 4)
                || !currentDimension(minecraft, tag, "FirstDimension")) return;

        Direction face = Direction.m_122402_(tag.m_128461_("FirstFace"));
        if (face == null) return;
        BlockPos anchor = BlockPos.m_122022_(tag.m_128454_("FirstPos"));
        BlockPos lookupPos = tag.m_128425_("FirstLookupPos", 4)
                ? BlockPos.m_122022_(tag.m_128454_("FirstLookupPos")) : anchor;
        ResolvedMosaic resolved = resolveMosaic(minecraft, lookupPos, face);
        List<FaceCell> cells = new ArrayList<>();
        // The single-face fallback applies only when the face is enabled, has a pattern and has no
        // mosaic attached, which is the plain-carpet case.
        if (resolved.parts().isEmpty()
                && minecraft.f_91073_.m_7702_(lookupPos) instanceof WovenCarpetBlockEntity be) {
            BlockState state = minecraft.f_91073_.m_8055_(lookupPos);
            var property = WovenCarpetBlock.PROPERTY_BY_DIRECTION.get(face);
            if (state.m_60713_(ModBlocks.WOVEN_CARPET.get()) && state.m_61143_(property)
                    && be.getPattern(face) != null && be.getMosaicPattern(face) == null) {
                cells.add(new FaceCell(lookupPos.m_7949_(), face));
            }
        }
        for (PartInfo info : resolved.parts()) {
            if (!physicalPart(resolved.mosaic(), info)) continue;
            FaceCell cell = resolvePart(minecraft, resolved.anchor(), info);
            if (cell != null) cells.add(cell);
        }
        renderSelection(poseStack, bufferSource, cells, 0.18F, 0.78F, 1.0F);
    }

    /**
     * A tag without the dimension string matches any dimension; otherwise it must equal the
     * current level's dimension id string.
     */
    private static boolean currentDimension(Minecraft minecraft, CompoundTag tag, String dimensionKey) {
        return !tag.m_128425_(dimensionKey, 8)
                || minecraft.f_91073_.m_46472_().m_135782_().toString().equals(tag.m_128461_(dimensionKey));
    }

    /**
     * The lookup block must be loaded and hold a woven carpet block entity. The stored face is
     * tried first, then every other face in Direction order, and the first one with parts wins.
     * EMPTY is returned when none has parts.
     */
    private static ResolvedMosaic resolveMosaic(Minecraft minecraft, BlockPos lookupPos, Direction face) {
        if (!minecraft.f_91073_.m_46805_(lookupPos)
                || !(minecraft.f_91073_.m_7702_(lookupPos) instanceof WovenCarpetBlockEntity be)) {
            return ResolvedMosaic.EMPTY;
        }
        ResolvedMosaic selectedMosaic = resolveFace(lookupPos, be, face);
        if (!selectedMosaic.parts().isEmpty()) return selectedMosaic;
        for (Direction fallback : Direction.values()) {
            if (fallback == face) continue;
            ResolvedMosaic fallbackMosaic = resolveFace(lookupPos, be, fallback);
            if (!fallbackMosaic.parts().isEmpty()) return fallbackMosaic;
        }
        return ResolvedMosaic.EMPTY;
    }

    /**
     * With part info for this block, the anchor is found by subtracting the block's offset. For
     * example, lookup (10,64,5) with offset (2,0,-1) gives anchor (8,64,6). Without that info, the
     * lookup block is taken as the anchor only if the part list contains a zero offset.
     */
    private static ResolvedMosaic resolveFace(BlockPos lookupPos, WovenCarpetBlockEntity be, Direction face) {
        PartInfo lookupInfo = be.getPartInfo(face);
        List<PartInfo> parts = be.getMosaicPartsList(face);
        MosaicPattern mosaic = be.getMosaicPattern(face);
        if (parts == null || parts.isEmpty() || mosaic == null) return ResolvedMosaic.EMPTY;
        if (lookupInfo != null) {
            return new ResolvedMosaic(lookupPos.m_7918_(-lookupInfo.getDx(), -lookupInfo.getDy(),
                    -lookupInfo.getDz()), mosaic, parts);
        }
        boolean containsAnchor = parts.stream()
                .anyMatch(info -> info != null && info.getDx() == 0 && info.getDy() == 0 && info.getDz() == 0);
        return containsAnchor ? new ResolvedMosaic(lookupPos, mosaic, parts) : ResolvedMosaic.EMPTY;
    }

    /**
     * Keeps parts whose grid coordinates fall inside the mosaic and whose cell has a pattern,
     * matching the cells the placement preview draws.
     */
    private static boolean physicalPart(MosaicPattern mosaic, PartInfo info) {
        return mosaic != null && info != null
                && info.getMosaicX() >= 0 && info.getMosaicX() < mosaic.getGridWidth()
                && info.getMosaicY() >= 0 && info.getMosaicY() < mosaic.getGridHeight()
                && mosaic.getCell(info.getMosaicX(), info.getMosaicY()) != null;
    }

    /**
     * The block at anchor plus offset must be loaded and still be a woven carpet with the part's
     * face enabled; otherwise null is returned and the part is left out.
     */
    private static FaceCell resolvePart(Minecraft minecraft, BlockPos anchor, PartInfo info) {
        BlockPos pos = anchor.m_7918_(info.getDx(), info.getDy(), info.getDz());
        if (!minecraft.f_91073_.m_46805_(pos)) return null;
        BlockState state = minecraft.f_91073_.m_8055_(pos);
        Direction face = info.getFacing();
        var property = WovenCarpetBlock.PROPERTY_BY_DIRECTION.get(face);
        return state.m_60713_(ModBlocks.WOVEN_CARPET.get()) && state.m_61143_(property)
                ? new FaceCell(pos.m_7949_(), face) : null;
    }

    /**
     * The set removes duplicate cells and gives fast neighbour lookups. An edge is outlined only
     * when the adjacent cell on the same face plane is not selected, so only the perimeter is
     * drawn. Two selected UP cells side by side give six edges, not eight.
     */
    private static void renderSelection(PoseStack poseStack, MultiBufferSource.BufferSource bufferSource,
                                        List<FaceCell> cells, float red, float green, float blue) {
        if (cells.isEmpty()) return;
        Set<FaceCell> areaCells = new HashSet<>(cells);
        renderFilledBoxes(poseStack, areaCells, red, green, blue);

        VertexConsumer consumer = bufferSource.m_6299_(RenderType.m_110504_());
        for (FaceCell cell : areaCells) {
            for (Direction edge : Direction.values()) {
                // Edges along the face's own axis would point off the carpet plane, so only the
                // four in-plane directions are checked.
                if (edge.m_122434_() == cell.face().m_122434_()) continue;
                FaceCell neighbour = new FaceCell(cell.pos().m_121945_(edge), cell.face());
                if (areaCells.contains(neighbour)) continue;
                boundaryLine(poseStack, consumer, cell, edge, red, green, blue);
            }
        }
    }

    /**
     * Draws the translucent boxes at once through the shared Tesselator, between RenderSystem
     * state calls, instead of through the buffer source. They therefore appear as soon as this
     * method returns.
     */
    private static void renderFilledBoxes(PoseStack poseStack, Set<FaceCell> cells,
                                          float red, float green, float blue) {
        RenderSystem.m_69478_();
        RenderSystem.m_69453_();
        RenderSystem.m_69472_();
        RenderSystem.m_157427_(GameRenderer::m_172811_);
        Tesselator tesselator = Tesselator.m_85913_();
        BufferBuilder builder = tesselator.m_85915_();
        builder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        Matrix4f matrix = poseStack.m_85850_().m_85861_();
        for (FaceCell cell : cells) {
            AABB local = faceBox(cell.face());
            // Each face-local slab is moved to its cell's block and filled at a quarter alpha.
            filledBox(builder, matrix, local.m_82338_(cell.pos()), red, green, blue, 0.25F);
        }
        tesselator.m_85914_();
        RenderSystem.m_69493_();
        RenderSystem.m_69461_();
    }

    /**
     * Writes all six sides of the box as quads so the slab can be seen from any angle.
     */
    private static void filledBox(BufferBuilder builder, Matrix4f matrix, AABB box,
                                  float red, float green, float blue, float alpha) {
        float minX = (float) box.f_82288_;
        float minY = (float) box.f_82289_;
        float minZ = (float) box.f_82290_;
        float maxX = (float) box.f_82291_;
        float maxY = (float) box.f_82292_;
        float maxZ = (float) box.f_82293_;
        filledQuad(builder, matrix, red, green, blue, alpha, minX, minY, minZ, maxX, minY, minZ,
                maxX, minY, maxZ, minX, minY, maxZ);
        filledQuad(builder, matrix, red, green, blue, alpha, minX, maxY, maxZ, maxX, maxY, maxZ,
                maxX, maxY, minZ, minX, maxY, minZ);
        filledQuad(builder, matrix, red, green, blue, alpha, minX, minY, maxZ, maxX, minY, maxZ,
                maxX, maxY, maxZ, minX, maxY, maxZ);
        filledQuad(builder, matrix, red, green, blue, alpha, maxX, minY, minZ, minX, minY, minZ,
                minX, maxY, minZ, maxX, maxY, minZ);
        filledQuad(builder, matrix, red, green, blue, alpha, minX, minY, minZ, minX, minY, maxZ,
                minX, maxY, maxZ, minX, maxY, minZ);
        filledQuad(builder, matrix, red, green, blue, alpha, maxX, minY, maxZ, maxX, minY, minZ,
                maxX, maxY, minZ, maxX, maxY, maxZ);
    }

    private static void filledQuad(BufferBuilder builder, Matrix4f matrix, float red, float green,
                                   float blue, float alpha, float x0, float y0, float z0, float x1, float y1, float z1,
                                   float x2, float y2, float z2, float x3, float y3, float z3) {
        builder.m_85982_(matrix, x0, y0, z0).m_85950_(red, green, blue, alpha).m_5752_();
        builder.m_85982_(matrix, x1, y1, z1).m_85950_(red, green, blue, alpha).m_5752_();
        builder.m_85982_(matrix, x2, y2, z2).m_85950_(red, green, blue, alpha).m_5752_();
        builder.m_85982_(matrix, x3, y3, z3).m_85950_(red, green, blue, alpha).m_5752_();
    }

    /**
     * Builds a one-block line along the edge of the face. The point starts at the block centre;
     * the face axis is set to the carpet surface, the edge axis is inset to 0.018 or 0.982, and
     * the remaining axis spans from pos to pos+1. For example, face UP at (3,70,-2) with edge
     * NORTH runs from (3,70.917,-1.982) to (4,70.917,-1.982), and its normal is the line direction
     * (1,0,0).
     */
    private static void boundaryLine(PoseStack poseStack, VertexConsumer consumer, FaceCell cell, Direction edge,
                                     float red, float green, float blue) {
        Direction.Axis faceAxis = cell.face().m_122434_();
        Direction.Axis edgeAxis = edge.m_122434_();
        Direction.Axis spanAxis = remainingAxis(faceAxis, edgeAxis);
        float[] start = {
                cell.pos().m_123341_() + 0.5F,
                cell.pos().m_123342_() + 0.5F,
                cell.pos().m_123343_() + 0.5F
        };
        float[] end = start.clone();
        float contentSurface = coordinate(cell.pos(), faceAxis) + surfaceCoordinate(cell.face());
        float boundary = coordinate(cell.pos(), edgeAxis)
                + (edge.m_122421_() == Direction.AxisDirection.NEGATIVE ? 0.018F : 0.982F);
        setCoordinate(start, faceAxis, contentSurface);
        setCoordinate(end, faceAxis, contentSurface);
        setCoordinate(start, edgeAxis, boundary);
        setCoordinate(end, edgeAxis, boundary);
        setCoordinate(start, spanAxis, coordinate(cell.pos(), spanAxis));
        setCoordinate(end, spanAxis, coordinate(cell.pos(), spanAxis) + 1);
        float dx = end[0] - start[0];
        float dy = end[1] - start[1];
        float dz = end[2] - start[2];
        consumer.m_85982_(poseStack.m_85850_().m_85861_(), start[0], start[1], start[2])
                .m_85950_(red, green, blue, 0.96F)
                .m_85977_(poseStack.m_85850_().m_85864_(), dx, dy, dz)
                .m_5752_();
        consumer.m_85982_(poseStack.m_85850_().m_85861_(), end[0], end[1], end[2])
                .m_85950_(red, green, blue, 0.96F)
                .m_85977_(poseStack.m_85850_().m_85864_(), dx, dy, dz)
                .m_5752_();
    }

    /**
     * Returns the one axis that is neither input. Equal inputs throw, but renderSelection never
     * passes an edge on the face's axis.
     */
    private static Direction.Axis remainingAxis(Direction.Axis first, Direction.Axis second) {
        for (Direction.Axis axis : Direction.Axis.values()) {
            if (axis != first && axis != second) return axis;
        }
        throw new IllegalArgumentException("Axes must differ");
    }

    private static int coordinate(BlockPos pos, Direction.Axis axis) {
        return switch (axis) {
            case X -> pos.m_123341_();
            case Y -> pos.m_123342_();
            case Z -> pos.m_123343_();
        };
    }

    private static void setCoordinate(float[] point, Direction.Axis axis, float value) {
        switch (axis) {
            case X -> point[0] = value;
            case Y -> point[1] = value;
            case Z -> point[2] = value;
        }
    }

    /**
     * Offset of the slab's outer surface from the block's lower corner on the face axis.
     * Negative-side faces use 0.083 and positive-side faces use 1 − 0.083, matching faceBox.
     */
    private static float surfaceCoordinate(Direction face) {
        return switch (face) {
            case DOWN, NORTH, WEST -> 0.083F;
            case UP, SOUTH, EAST -> 0.917F;
        };
    }

    /**
     * A full-size slab between 0.0629 and 0.083 from the carpet's side of the block, mirrored for
     * positive faces, so it wraps the carpet surface thinly.
     */
    private static AABB faceBox(Direction face) {
        double surface = 0.083D;
        double inner = 0.0629D;
        return switch (face) {
            case DOWN -> new AABB(0.0D, inner, 0.0D, 1.0D, surface, 1.0D);
            case UP -> new AABB(0.0D, 1.0D - surface, 0.0D, 1.0D, 1.0D - inner, 1.0D);
            case NORTH -> new AABB(0.0D, 0.0D, inner, 1.0D, 1.0D, surface);
            case SOUTH -> new AABB(0.0D, 0.0D, 1.0D - surface, 1.0D, 1.0D, 1.0D - inner);
            case WEST -> new AABB(inner, 0.0D, 0.0D, surface, 1.0D, 1.0D);
            case EAST -> new AABB(1.0D - surface, 0.0D, 0.0D, 1.0D - inner, 1.0D, 1.0D);
        };
    }

    /**
     * Record equality on position and face lets renderSelection find neighbours by building a new
     * FaceCell.
     */
    private record FaceCell(BlockPos pos, Direction face) {
    }

    /**
     * A mosaic's anchor block, its pattern and its part list. Callers test parts().isEmpty() to
     * recognise EMPTY, whose mosaic is null.
     */
    private record ResolvedMosaic(BlockPos anchor, MosaicPattern mosaic, List<PartInfo> parts) {
        private static final ResolvedMosaic EMPTY = new ResolvedMosaic(BlockPos.f_121853_, null, List.of());
    }
}
