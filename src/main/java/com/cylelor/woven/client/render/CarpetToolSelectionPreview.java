/*
 * Draws a translucent tinted highlight with an outline over the carpet faces selected by a
 * carpet-shears or needle-thread stack in either hand, reading the selection from the stack's NBT.
 * render picks a stack through findToolStack. A tool-specific method then reads the stored anchor,
 * face, optional lookup position and dimension, and finds the mosaic at the lookup block through
 * resolveMosaic and resolveFace. Each mosaic part becomes a FaceCell through resolvePart. Shears
 * keep only parts whose grid cell is in the stored marks; the needle keeps every physical part, or
 * a lone patterned face when no mosaic is found. renderSelection fills each cell and outlines only
 * the outer border of the selected region.
 */
package com.cylelor.woven.client.render;

import com.cylelor.woven.block.ModBlocks;
import com.cylelor.woven.block.WovenCarpetBlock;
import com.cylelor.woven.block.WovenCarpetBlockEntity;
import com.cylelor.woven.data.MosaicPattern;
import com.cylelor.woven.data.PartInfo;
import com.cylelor.woven.item.ModItems;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.minecraft.class_1799;
import net.minecraft.class_1921;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2746;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_761;

/**
 * Stateless holder of static helpers; the private constructor blocks instances, and all state
 * comes from the client and the stack tag on each call.
 */
public final class CarpetToolSelectionPreview {
    /**
     * Tint components are in the 0 to 1 range; shears draw in an orange tint and the needle in a
     * blue one.
     */
    private static final float SHEARS_RED = 1.0F;
    private static final float SHEARS_GREEN = 0.56F;
    private static final float SHEARS_BLUE = 0.08F;
    private static final float NEEDLE_RED = 0.18F;
    private static final float NEEDLE_GREEN = 0.78F;
    private static final float NEEDLE_BLUE = 1.0F;
    /**
     * The fill alpha is low so the carpet shows through, while the outline alpha is nearly opaque.
     */
    private static final float FILL_ALPHA = 0.25F;
    private static final float LINE_ALPHA = 0.96F;
    /**
     * Outline segments sit this far inside the cell edge: 1 - 0.018 gives the 0.982 used for the
     * far edge in renderBoundaryLine.
     */
    private static final double EDGE_INSET = 0.018D;
    /**
     * Each face slab is 0.083 - 0.0629 = 0.0201 thick; the opposite faces mirror it at 1 - 0.083 =
     * 0.917 and 1 - 0.0629 = 0.9371, the values hard-coded in faceBox and surfaceCoordinate.
     */
    private static final double SURFACE_INNER = 0.0629D;
    private static final double SURFACE_OUTER = 0.083D;

    private CarpetToolSelectionPreview() {
    }

    public static void render(WorldRenderContext context) {
        class_310 client = class_310.method_1551();

        // Nothing is drawn unless the client's world and player fields are set, the third client
        // field is null and the context supplies a buffer source; both later lookups read the
        // world and player without null checks.
        if (client.field_1687 == null || client.field_1724 == null || client.field_1755 != null || context.consumers() == null) {
            return;
        }

        class_1799 stack = findToolStack(client);

        // An empty stack or one with no tag has no selection data, so drawing stops before any tag
        // is read.
        if (stack.method_7960() || !stack.method_7985()) {
            return;
        }

        if (stack.method_31574(ModItems.CARPET_SHEARS)) {
            renderShearsSelection(context, client, stack);
        } else if (stack.method_31574(ModItems.NEEDLE_THREAD)) {
            renderNeedleSelection(context, client, stack);
        }
    }

    // Prefers a hand holding an active selection, then any preview tool.
    private static class_1799 findToolStack(class_310 client) {
        // For example, a main-hand needle with no FirstPos and an off-hand shears with marks
        // yields the off-hand shears; if neither hand has a selection, a bare main-hand tool still
        // wins over the off hand.
        class_1799 mainHand = client.field_1724.method_6047();
        class_1799 offHand = client.field_1724.method_6079();

        if (hasSelection(client, mainHand)) {
            return mainHand;
        }

        if (hasSelection(client, offHand)) {
            return offHand;
        }

        if (isPreviewTool(mainHand)) {
            return mainHand;
        }

        if (isPreviewTool(offHand)) {
            return offHand;
        }

        return class_1799.field_8037;
    }

    private static boolean isPreviewTool(class_1799 stack) {
        return stack.method_31574(ModItems.CARPET_SHEARS)
                || stack.method_31574(ModItems.NEEDLE_THREAD);
    }

    /**
     * A shears selection needs a long ShearAnchor (NBT type 4) and a non-empty ShearMarks list of
     * compounds (type 10); a needle selection needs only a long FirstPos. Both must also pass the
     * dimension check.
     */
    private static boolean hasSelection(class_310 client, class_1799 stack) {
        if (!isPreviewTool(stack) || !stack.method_7985()) {
            return false;
        }

        class_2487 tag = stack.method_7969();

        if (tag == null) {
            return false;
        }

        if (stack.method_31574(ModItems.CARPET_SHEARS)) {
            return tag.method_10573("ShearAnchor", 4)
                    && !tag.method_10554("ShearMarks", 10).isEmpty()
                    && isCurrentDimension(client, tag, "ShearDimension");
        }

        return tag.method_10573("FirstPos", 4)
                && isCurrentDimension(client, tag, "FirstDimension");
    }

    private static void renderShearsSelection(WorldRenderContext context, class_310 client, class_1799 stack) {
        class_2487 tag = stack.method_7969();

        // A string face (NBT type 8) is required here as well, which hasSelection does not check,
        // so a stack can be chosen yet draw nothing.
        if (tag == null
                || !tag.method_10573("ShearAnchor", 4)
                || !tag.method_10573("ShearFace", 8)
                || !isCurrentDimension(client, tag, "ShearDimension")) {
            return;
        }

        Set<String> markedCells = readShearMarks(tag);

        if (markedCells.isEmpty()) {
            return;
        }

        // The face is looked up by its stored name; an unknown name yields null and ends drawing.
        class_2350 face = class_2350.method_10168(tag.method_10558("ShearFace"));

        if (face == null) {
            return;
        }

        class_2338 anchorPos = class_2338.method_10092(tag.method_10537("ShearAnchor"));
        // When no separate lookup position was stored, the anchor is also the block whose mosaic
        // data is read.
        class_2338 lookupPos = tag.method_10573("ShearLookupPos", 4)
                ? class_2338.method_10092(tag.method_10537("ShearLookupPos"))
                : anchorPos;

        ResolvedMosaic resolved = resolveMosaic(client, lookupPos, face);
        List<FaceCell> selected = new ArrayList<>();

        for (PartInfo part : resolved.parts()) {
            if (!isPhysicalPart(resolved.mosaic(), part)) {
                continue;
            }

            // The mark key is built in the same "x,y" form readShearMarks produces; a part at grid
            // column 2, row 3 matches the key "2,3".
            String key = part.getMosaicX() + "," + part.getMosaicY();

            if (!markedCells.contains(key)) {
                continue;
            }

            // Parts whose block is unloaded, is no longer a woven carpet, or has its face property
            // off resolve to null and are skipped.
            FaceCell cell = resolvePart(client, resolved.anchorPos(), part);

            if (cell != null) {
                selected.add(cell);
            }
        }

        renderSelection(context, selected, SHEARS_RED, SHEARS_GREEN, SHEARS_BLUE);
    }

    // Marks are stored as "x,y" keys, or as separate x/y ints.
    private static Set<String> readShearMarks(class_2487 tag) {
        Set<String> marked = new HashSet<>();
        class_2499 marks = tag.method_10554("ShearMarks", 10);

        for (int i = 0; i < marks.size(); i++) {
            class_2487 mark = marks.method_10602(i);
            String key = mark.method_10558("key");

            // A mark whose key string is empty but which holds int (NBT type 3) fields x=2 and y=3
            // becomes "2,3"; a mark with neither form is ignored.
            if (key.isEmpty() && mark.method_10573("x", 3) && mark.method_10573("y", 3)) {
                key = mark.method_10550("x") + "," + mark.method_10550("y");
            }

            if (!key.isEmpty()) {
                marked.add(key);
            }
        }

        return marked;
    }

    private static void renderNeedleSelection(WorldRenderContext context, class_310 client, class_1799 stack) {
        class_2487 tag = stack.method_7969();

        // Requires the same three things as the shears path, but under the First keys.
        if (tag == null
                || !tag.method_10573("FirstPos", 4)
                || !tag.method_10573("FirstFace", 8)
                || !isCurrentDimension(client, tag, "FirstDimension")) {
            return;
        }

        class_2350 face = class_2350.method_10168(tag.method_10558("FirstFace"));

        if (face == null) {
            return;
        }

        class_2338 anchorPos = class_2338.method_10092(tag.method_10537("FirstPos"));
        class_2338 lookupPos = tag.method_10573("FirstLookupPos", 4)
                ? class_2338.method_10092(tag.method_10537("FirstLookupPos"))
                : anchorPos;

        ResolvedMosaic resolved = resolveMosaic(client, lookupPos, face);
        List<FaceCell> selected = new ArrayList<>();

        // Without a mosaic, a single patterned face can still be selected.
        if (resolved.parts().isEmpty()) {
            class_2586 blockEntity = client.field_1687.method_8321(lookupPos);
            class_2680 state = client.field_1687.method_8320(lookupPos);
            class_2746 property = WovenCarpetBlock.PROPERTY_BY_DIRECTION.get(face);

            // The lone face counts only if the block is a woven carpet with that face's property
            // set, the face has a pattern, and it has no mosaic pattern of its own.
            if (blockEntity instanceof WovenCarpetBlockEntity wovenBe
                    && state.method_27852(ModBlocks.WOVEN_CARPET)
                    && state.method_28498(property)
                    && state.method_11654(property)
                    && wovenBe.getPattern(face) != null
                    && wovenBe.getMosaicPattern(face) == null) {
                selected.add(new FaceCell(lookupPos.method_10062(), face));
            }
        }

        // Unlike shears, the needle highlights every physical part of the mosaic, with no mark
        // filter.
        for (PartInfo part : resolved.parts()) {
            if (!isPhysicalPart(resolved.mosaic(), part)) {
                continue;
            }

            FaceCell cell = resolvePart(client, resolved.anchorPos(), part);

            if (cell != null) {
                selected.add(cell);
            }
        }

        renderSelection(context, selected, NEEDLE_RED, NEEDLE_GREEN, NEEDLE_BLUE);
    }

    private static boolean isCurrentDimension(class_310 client, class_2487 tag, String key) {
        // A tag without a string under this key passes, so a selection that never recorded a
        // dimension shows in any world; otherwise the world's registry key text must equal the
        // stored string.
        return !tag.method_10573(key, 8)
                || client.field_1687.method_27983().method_29177().toString().equals(tag.method_10558(key));
    }

    // Tries the recorded face first, then any other face of the block.
    private static ResolvedMosaic resolveMosaic(class_310 client, class_2338 lookupPos, class_2350 recordedFace) {
        // An unloaded lookup block, or one without a woven carpet block entity, gives EMPTY, whose
        // empty parts list makes callers draw nothing for the mosaic.
        if (!client.field_1687.method_22340(lookupPos)) {
            return ResolvedMosaic.EMPTY;
        }

        class_2586 blockEntity = client.field_1687.method_8321(lookupPos);

        if (!(blockEntity instanceof WovenCarpetBlockEntity wovenBe)) {
            return ResolvedMosaic.EMPTY;
        }

        ResolvedMosaic direct = resolveFace(lookupPos, wovenBe, recordedFace);

        if (!direct.parts().isEmpty()) {
            return direct;
        }

        // The other directions are tried in enum order and the first face with usable mosaic data
        // wins, so the recorded face may be out of date without losing the preview.
        for (class_2350 direction : class_2350.values()) {
            if (direction == recordedFace) {
                continue;
            }

            ResolvedMosaic candidate = resolveFace(lookupPos, wovenBe, direction);

            if (!candidate.parts().isEmpty()) {
                return candidate;
            }
        }

        return ResolvedMosaic.EMPTY;
    }

    private static ResolvedMosaic resolveFace(class_2338 lookupPos, WovenCarpetBlockEntity wovenBe, class_2350 face) {
        PartInfo localPart = wovenBe.getPartInfo(face);
        List<PartInfo> parts = wovenBe.getMosaicPartsList(face);
        MosaicPattern mosaic = wovenBe.getMosaicPattern(face);

        // A face needs a non-empty parts list and a mosaic pattern; missing either returns EMPTY.
        if (parts == null || parts.isEmpty() || mosaic == null) {
            return ResolvedMosaic.EMPTY;
        }

        // Walk back from this part's offset to the mosaic's anchor block.
        if (localPart != null) {
            // For example, a lookup block at (12, 64, 7) whose part has offset (2, 0, 1) gives an
            // anchor at (10, 64, 6).
            class_2338 anchorPos = lookupPos.method_10069(
                    -localPart.getDx(),
                    -localPart.getDy(),
                    -localPart.getDz()
            );
            return new ResolvedMosaic(anchorPos, mosaic, parts);
        }

        // With no part info for this block, the lookup block is taken as the anchor only when some
        // part has a zero offset, that is, when it plausibly is the anchor itself.
        boolean hasZeroPart = parts.stream().anyMatch(CarpetToolSelectionPreview::isAnchorPart);
        return hasZeroPart ? new ResolvedMosaic(lookupPos, mosaic, parts) : ResolvedMosaic.EMPTY;
    }

    private static boolean isAnchorPart(PartInfo part) {
        return part != null && part.getDx() == 0 && part.getDy() == 0 && part.getDz() == 0;
    }

    /**
     * A part counts only if its grid cell lies inside the mosaic, for example columns 0 to 2 and
     * rows 0 to 1 of a 3 by 2 grid, and that cell holds a non-null entry.
     */
    private static boolean isPhysicalPart(MosaicPattern mosaic, PartInfo part) {
        return mosaic != null
                && part != null
                && part.getMosaicX() >= 0
                && part.getMosaicX() < mosaic.getGridWidth()
                && part.getMosaicY() >= 0
                && part.getMosaicY() < mosaic.getGridHeight()
                && mosaic.getCell(part.getMosaicX(), part.getMosaicY()) != null;
    }

    private static FaceCell resolvePart(class_310 client, class_2338 anchorPos, PartInfo part) {
        // The part's block is the anchor plus its stored offset, the reverse of the step in
        // resolveFace.
        class_2338 partPos = anchorPos.method_10069(part.getDx(), part.getDy(), part.getDz());

        if (!client.field_1687.method_22340(partPos)) {
            return null;
        }

        class_2680 state = client.field_1687.method_8320(partPos);
        class_2350 face = part.getFacing();
        class_2746 property = WovenCarpetBlock.PROPERTY_BY_DIRECTION.get(face);

        // The facing comes from the part itself, not from the recorded face, so each part of the
        // mosaic is checked on its own side.
        if (!state.method_27852(ModBlocks.WOVEN_CARPET) || !state.method_28498(property) || !state.method_11654(property)) {
            return null;
        }

        return new FaceCell(partPos.method_10062(), face);
    }

    private static void renderSelection(WorldRenderContext context, List<FaceCell> cells, float red, float green, float blue) {
        if (cells.isEmpty()) {
            return;
        }

        // The set removes duplicate cells and gives constant-time neighbour checks; FaceCell is a
        // record, so equality is by position and face.
        Set<FaceCell> selected = new HashSet<>(cells);

        class_4587 matrices = context.matrixStack();
        class_4597 consumers = context.consumers();
        class_243 camera = context.camera().method_19326();

        // The push here is matched by the pop at the end, so the camera translation does not leak
        // into later rendering.
        matrices.method_22903();
        // Shifting by the negative camera position lets every box and line below use plain world
        // coordinates.
        matrices.method_22904(-camera.field_1352, -camera.field_1351, -camera.field_1350);

        class_4588 fill = consumers.getBuffer(class_1921.method_49047());

        for (FaceCell cell : selected) {
            // The unit-block face slab is moved to the cell's position, so a cell at (10, 64, 5)
            // fills from 10 plus the slab's minimum corner onward.
            class_238 box = faceBox(cell.face()).method_996(cell.pos());
            class_761.method_3258(
                    matrices,
                    fill,
                    box.field_1323,
                    box.field_1322,
                    box.field_1321,
                    box.field_1320,
                    box.field_1325,
                    box.field_1324,
                    red,
                    green,
                    blue,
                    FILL_ALPHA
            );
        }

        // All fills go into the first buffer before outlines go into this second one; each outline
        // vertex carries the segment's direction as its normal.
        class_4588 outline = consumers.getBuffer(class_1921.method_23594());

        // Only edges not shared with another selected cell on the same face get an outline.
        for (FaceCell cell : selected) {
            for (class_2350 edge : class_2350.values()) {
                // Directions on the face's normal axis are skipped, leaving the four in-plane
                // edges of the face.
                if (edge.method_10166() == cell.face().method_10166()) {
                    continue;
                }

                // A neighbour is the adjacent block with the same face; only when it is selected
                // too is the shared edge left undrawn, so the outline traces the region's border.
                FaceCell neighbour = new FaceCell(cell.pos().method_10093(edge), cell.face());

                if (!selected.contains(neighbour)) {
                    renderBoundaryLine(matrices, outline, cell, edge, red, green, blue, LINE_ALPHA);
                }
            }
        }

        // Pops the matrix pushed above.
        matrices.method_22909();
    }

    private static void renderBoundaryLine(
            class_4587 matrices,
            class_4588 consumer,
            FaceCell cell,
            class_2350 edge,
            float red,
            float green,
            float blue,
            float alpha
    ) {
        // The three axes are all different: the face normal fixes the slab plane, the edge axis
        // fixes which side, and the remaining axis is the length of the segment.
        class_2350.class_2351 normalAxis = cell.face().method_10166();
        class_2350.class_2351 edgeAxis = edge.method_10166();
        class_2350.class_2351 spanAxis = remainingAxis(normalAxis, edgeAxis);

        float[] start = {
                cell.pos().method_10263() + 0.5F,
                cell.pos().method_10264() + 0.5F,
                cell.pos().method_10260() + 0.5F
        };
        // Both ends start at the block centre; setCoordinate then overwrites all three
        // coordinates, so the centre values never reach the output.
        float[] end = start.clone();

        // Example: cell (10, 64, 5) on a face whose normal axis is field_11052 and which maps to
        // SURFACE_OUTER gives a surface coordinate of 64.083.
        float surface = coordinate(cell.pos(), normalAxis) + surfaceCoordinate(cell.face());
        // Continuing the example, an edge on axis field_11048 pointing in the positive direction
        // field_11060 gives 10 + 0.982 = 10.982, and the other direction gives 10 + 0.018 =
        // 10.018.
        float boundary = coordinate(cell.pos(), edgeAxis)
                + (edge.method_10171() == class_2350.class_2352.field_11060 ? (float) EDGE_INSET : 0.982F);
        // The span covers the whole block along the last axis, 5 to 6 in the example, so the line
        // runs from (10.982, 64.083, 5) to (10.982, 64.083, 6).
        float spanStart = coordinate(cell.pos(), spanAxis);
        float spanEnd = coordinate(cell.pos(), spanAxis) + 1.0F;

        setCoordinate(start, normalAxis, surface);
        setCoordinate(end, normalAxis, surface);
        setCoordinate(start, edgeAxis, boundary);
        setCoordinate(end, edgeAxis, boundary);
        setCoordinate(start, spanAxis, spanStart);
        setCoordinate(end, spanAxis, spanEnd);

        // The segment direction is used as the normal for both vertices.
        float dx = end[0] - start[0];
        float dy = end[1] - start[1];
        float dz = end[2] - start[2];

        consumer.method_22918(matrices.method_23760().method_23761(), start[0], start[1], start[2])
                .method_22915(red, green, blue, alpha)
                .method_23763(matrices.method_23760().method_23762(), dx, dy, dz)
                .method_1344();
        consumer.method_22918(matrices.method_23760().method_23761(), end[0], end[1], end[2])
                .method_22915(red, green, blue, alpha)
                .method_23763(matrices.method_23760().method_23762(), dx, dy, dz)
                .method_1344();
    }

    /**
     * Returns the single axis that is neither argument; with three axes and two different inputs
     * the loop always returns.
     */
    private static class_2350.class_2351 remainingAxis(class_2350.class_2351 first, class_2350.class_2351 second) {
        for (class_2350.class_2351 axis : class_2350.class_2351.values()) {
            if (axis != first && axis != second) {
                return axis;
            }
        }

        // Reached only when both arguments are the same axis; renderSelection never passes an edge
        // on the face's own axis, so it does not reach this from there.
        throw new IllegalArgumentException("Axes must be different");
    }

    /**
     * Maps an axis to the matching block coordinate, using the same order as the array indices in
     * setCoordinate: field_11048 to 0, field_11052 to 1, field_11051 to 2.
     */
    private static int coordinate(class_2338 pos, class_2350.class_2351 axis) {
        return switch (axis) {
            case field_11048 -> pos.method_10263();
            case field_11052 -> pos.method_10264();
            case field_11051 -> pos.method_10260();
        };
    }

    private static void setCoordinate(float[] point, class_2350.class_2351 axis, float value) {
        switch (axis) {
            case field_11048 -> point[0] = value;
            case field_11052 -> point[1] = value;
            case field_11051 -> point[2] = value;
        }
    }

    /**
     * Picks the slab side nearer the block centre: 0.083 for the three faces whose slab lies at
     * the low end, and 0.917 for the three at the high end, matching the boxes in faceBox.
     */
    private static float surfaceCoordinate(class_2350 face) {
        return switch (face) {
            case field_11039, field_11033, field_11043 -> (float) SURFACE_OUTER;
            case field_11034, field_11036, field_11035 -> 0.917F;
        };
    }

    /**
     * Each box is a full unit square on two axes and a 0.0201-thick slab on the third, set just
     * inside the block; the preview boxes are not taken from the block's own shape.
     */
    private static class_238 faceBox(class_2350 face) {
        return switch (face) {
            case field_11034 -> new class_238(0.917D, 0.0D, 0.0D, 0.9371D, 1.0D, 1.0D);
            case field_11039 -> new class_238(SURFACE_INNER, 0.0D, 0.0D, SURFACE_OUTER, 1.0D, 1.0D);
            case field_11036 -> new class_238(0.0D, 0.917D, 0.0D, 1.0D, 0.9371D, 1.0D);
            case field_11033 -> new class_238(0.0D, SURFACE_INNER, 0.0D, 1.0D, SURFACE_OUTER, 1.0D);
            case field_11035 -> new class_238(0.0D, 0.0D, 0.917D, 1.0D, 1.0D, 0.9371D);
            case field_11043 -> new class_238(0.0D, 0.0D, SURFACE_INNER, 1.0D, 1.0D, SURFACE_OUTER);
        };
    }

    /**
     * Identifies one face of one block; its record equality drives both de-duplication and the
     * neighbour test in renderSelection.
     */
    private record FaceCell(class_2338 pos, class_2350 face) {
    }

    private record ResolvedMosaic(class_2338 anchorPos, MosaicPattern mosaic, List<PartInfo> parts) {
        /**
         * Shared result for no mosaic found: origin anchor, null mosaic and an immutable empty
         * parts list, which callers detect with parts().isEmpty().
         */
        private static final ResolvedMosaic EMPTY = new ResolvedMosaic(class_2338.field_10980, null, List.of());
    }
}
