/*
 * Draws a block that carries a woven carpet by emitting two things through the Fabric renderer:
 * the stored original block's own model, and carpet geometry built for that block's shape.
 * emitBlockQuads resolves the CarpetRenderData for the position, asking PendingCarpetRenderData
 * when the block view offers none with a pattern, and re-orients the stored original state from
 * the wrapper state. It then calls renderCarpetPattern. That method builds a 16×16 grid of carpet
 * heights from the stair shape or slab type and classifies every boundary cell against its
 * neighbours with getEdgeState. It moves the outer grid lines to match, hands the top surface to
 * CarpetGreedyMesher, and writes step, edge, fold and end-cap faces itself through
 * addPatternedVerticalQuad and addSideQuad. Stairs are built facing north and rotated by the pose
 * stack, while upside-down stairs and carpet under a slab are built upright and mirrored in Y when
 * written.
 */
package com.cylelor.woven.client.render;

import com.cylelor.woven.block.WovenCarpetBlock;
import com.cylelor.woven.block.WovenCarpetedBlockEntity;
import com.cylelor.woven.block.WovenCarpetedSlabBlock;
import com.cylelor.woven.block.WovenCarpetedStairBlock;
import com.cylelor.woven.data.CarpetPattern;

import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

import net.fabricmc.fabric.api.renderer.v1.mesh.MutableQuadView;
import net.fabricmc.fabric.api.renderer.v1.mesh.QuadEmitter;
import net.fabricmc.fabric.api.renderer.v1.model.FabricBakedModel;
import net.fabricmc.fabric.api.renderer.v1.render.RenderContext;
import net.minecraft.class_1058;
import net.minecraft.class_1087;
import net.minecraft.class_1799;
import net.minecraft.class_1920;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_2482;
import net.minecraft.class_2510;
import net.minecraft.class_2577;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2760;
import net.minecraft.class_2771;
import net.minecraft.class_2778;
import net.minecraft.class_310;
import net.minecraft.class_3481;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_5819;
import net.minecraft.class_777;
import net.minecraft.class_7833;
import net.minecraft.class_806;
import net.minecraft.class_809;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector4f;

public class CarpetedBlockBakedModel implements class_1087, FabricBakedModel {
    /**
     * Wrapped model used only by emitItemQuads and method_4711; the block path never reads it. It
     * may be null: items then emit nothing and the sprite falls back to CarpetGreedyMesher's
     * colour-0 sprite.
     */
    private final class_1087 baseModel;

    private void addQuad(class_4588 consumer, Matrix4f mat4, Matrix3f mat3,
                         float x1, float y1, float z1, float x2, float y2, float z2,
                         float x3, float y3, float z3, float x4, float y4, float z4,
                         int light, int overlay,
                         float u1, float v1, float u2, float v2, float u3, float v3, float u4, float v4,
                         boolean inverted) {
        addQuad(consumer, mat4, mat3, x1, y1, z1, x2, y2, z2, x3, y3, z3, x4, y4, z4, light, overlay,
                u1, v1, u2, v2, u3, v3, u4, v4, inverted, true);
    }

    private void addQuad(class_4588 consumer, Matrix4f mat4, Matrix3f mat3,
                         float x1, float y1, float z1, float x2, float y2, float z2,
                         float x3, float y3, float z3, float x4, float y4, float z4,
                         int light, int overlay,
                         float u1, float v1, float u2, float v2, float u3, float v3, float u4, float v4,
                         boolean inverted, boolean mirrorY) {
        if (inverted) {
            if (mirrorY) {
                y1 = 1.0f - y1;
                y2 = 1.0f - y2;
                y3 = 1.0f - y3;
                y4 = 1.0f - y4;
            }
            consumer.method_22918(mat4, x4, y4, z4)
                    .method_1336(255, 255, 255, 255)
                    .method_22913(u4, v4)
                    .method_22922(overlay)
                    .method_22916(light)
                    .method_23763(mat3, 0f, -1f, 0f)
                    .method_1344();
            consumer.method_22918(mat4, x3, y3, z3)
                    .method_1336(255, 255, 255, 255)
                    .method_22913(u3, v3)
                    .method_22922(overlay)
                    .method_22916(light)
                    .method_23763(mat3, 0f, -1f, 0f)
                    .method_1344();
            consumer.method_22918(mat4, x2, y2, z2)
                    .method_1336(255, 255, 255, 255)
                    .method_22913(u2, v2)
                    .method_22922(overlay)
                    .method_22916(light)
                    .method_23763(mat3, 0f, -1f, 0f)
                    .method_1344();
            consumer.method_22918(mat4, x1, y1, z1)
                    .method_1336(255, 255, 255, 255)
                    .method_22913(u1, v1)
                    .method_22922(overlay)
                    .method_22916(light)
                    .method_23763(mat3, 0f, -1f, 0f)
                    .method_1344();
        } else {
            consumer.method_22918(mat4, x1, y1, z1)
                    .method_1336(255, 255, 255, 255)
                    .method_22913(u1, v1)
                    .method_22922(overlay)
                    .method_22916(light)
                    .method_23763(mat3, 0f, 1f, 0f)
                    .method_1344();
            consumer.method_22918(mat4, x2, y2, z2)
                    .method_1336(255, 255, 255, 255)
                    .method_22913(u2, v2)
                    .method_22922(overlay)
                    .method_22916(light)
                    .method_23763(mat3, 0f, 1f, 0f)
                    .method_1344();
            consumer.method_22918(mat4, x3, y3, z3)
                    .method_1336(255, 255, 255, 255)
                    .method_22913(u3, v3)
                    .method_22922(overlay)
                    .method_22916(light)
                    .method_23763(mat3, 0f, 1f, 0f)
                    .method_1344();
            consumer.method_22918(mat4, x4, y4, z4)
                    .method_1336(255, 255, 255, 255)
                    .method_22913(u4, v4)
                    .method_22922(overlay)
                    .method_22916(light)
                    .method_23763(mat3, 0f, 1f, 0f)
                    .method_1344();
        }
    }

    private void addSideQuad(class_4588 consumer, Matrix4f mat4, Matrix3f mat3,
                             float x1, float y1, float z1, float x2, float y2, float z2,
                             float x3, float y3, float z3, float x4, float y4, float z4,
                             int light, int overlay,
                             float nx, float ny, float nz,
                             float minU, float minV, float uSize, float vSize,
                             boolean inverted) {
        addSideQuad(consumer, mat4, mat3, x1, y1, z1, x2, y2, z2, x3, y3, z3, x4, y4, z4, light, overlay,
                nx, ny, nz, minU, minV, uSize, vSize, inverted, true);
    }

    /**
     * Writes one vertical carpet face from four corners that callers pass as top-a, bottom-a,
     * bottom-b, top-b. U runs from minU across the face by uSize and V from minV downward by
     * vSize, and either size may be negative to run the texture backwards. The corner order sets
     * the winding, so swapping the a and b ends of a face turns it the other way round.
     */
    private void addSideQuad(class_4588 consumer, Matrix4f mat4, Matrix3f mat3,
                             float x1, float y1, float z1, float x2, float y2, float z2,
                             float x3, float y3, float z3, float x4, float y4, float z4,
                             int light, int overlay,
                             float nx, float ny, float nz,
                             float minU, float minV, float uSize, float vSize,
                             boolean inverted, boolean mirrorY) {
        // Inverted faces are always mirrored in Y, whatever mirrorY says, and the upright branch
        // never reads mirrorY.
        if (inverted) {
            mirrorY = true;
        }
        boolean reverseWinding = inverted;
        // Inverted geometry arrives built upright and is flipped with y -> 1 - y, so a top at
        // 0.5625 lands at 0.4375. The flip turns the face inside out, so the quad is written
        // twice: once in reverse corner order with the Y normal negated, once in forward order
        // with X and Z negated. V is swapped between upper and lower corners so the texture still
        // reads top-down after the flip.
        if (reverseWinding) {
            if (mirrorY) {
                y1 = 1.0f - y1;
                y2 = 1.0f - y2;
                y3 = 1.0f - y3;
                y4 = 1.0f - y4;
            }
            consumer.method_22918(mat4, x4, y4, z4)
                    .method_1336(255, 255, 255, 255)
                    .method_22913(minU + uSize, minV + vSize)
                    .method_22922(overlay)
                    .method_22916(light)
                    .method_23763(mat3, nx, -ny, nz)
                    .method_1344();
            consumer.method_22918(mat4, x3, y3, z3)
                    .method_1336(255, 255, 255, 255)
                    .method_22913(minU + uSize, minV)
                    .method_22922(overlay)
                    .method_22916(light)
                    .method_23763(mat3, nx, -ny, nz)
                    .method_1344();
            consumer.method_22918(mat4, x2, y2, z2)
                    .method_1336(255, 255, 255, 255)
                    .method_22913(minU, minV)
                    .method_22922(overlay)
                    .method_22916(light)
                    .method_23763(mat3, nx, -ny, nz)
                    .method_1344();
            consumer.method_22918(mat4, x1, y1, z1)
                    .method_1336(255, 255, 255, 255)
                    .method_22913(minU, minV + vSize)
                    .method_22922(overlay)
                    .method_22916(light)
                    .method_23763(mat3, nx, -ny, nz)
                    .method_1344();
            // Second copy of the same four mirrored corners, wound forward, with the opposite
            // horizontal normal, so the face shows from both sides.
            consumer.method_22918(mat4, x1, y1, z1)
                    .method_1336(255, 255, 255, 255)
                    .method_22913(minU, minV + vSize)
                    .method_22922(overlay)
                    .method_22916(light)
                    .method_23763(mat3, -nx, ny, -nz)
                    .method_1344();
            consumer.method_22918(mat4, x2, y2, z2)
                    .method_1336(255, 255, 255, 255)
                    .method_22913(minU, minV)
                    .method_22922(overlay)
                    .method_22916(light)
                    .method_23763(mat3, -nx, ny, -nz)
                    .method_1344();
            consumer.method_22918(mat4, x3, y3, z3)
                    .method_1336(255, 255, 255, 255)
                    .method_22913(minU + uSize, minV)
                    .method_22922(overlay)
                    .method_22916(light)
                    .method_23763(mat3, -nx, ny, -nz)
                    .method_1344();
            consumer.method_22918(mat4, x4, y4, z4)
                    .method_1336(255, 255, 255, 255)
                    .method_22913(minU + uSize, minV + vSize)
                    .method_22922(overlay)
                    .method_22916(light)
                    .method_23763(mat3, -nx, ny, -nz)
                    .method_1344();
        } else {
            // Upright case: a single copy, corners in caller order, normal exactly as given.
            consumer.method_22918(mat4, x1, y1, z1)
                    .method_1336(255, 255, 255, 255)
                    .method_22913(minU, minV)
                    .method_22922(overlay)
                    .method_22916(light)
                    .method_23763(mat3, nx, ny, nz)
                    .method_1344();
            consumer.method_22918(mat4, x2, y2, z2)
                    .method_1336(255, 255, 255, 255)
                    .method_22913(minU, minV + vSize)
                    .method_22922(overlay)
                    .method_22916(light)
                    .method_23763(mat3, nx, ny, nz)
                    .method_1344();
            consumer.method_22918(mat4, x3, y3, z3)
                    .method_1336(255, 255, 255, 255)
                    .method_22913(minU + uSize, minV + vSize)
                    .method_22922(overlay)
                    .method_22916(light)
                    .method_23763(mat3, nx, ny, nz)
                    .method_1344();
            consumer.method_22918(mat4, x4, y4, z4)
                    .method_1336(255, 255, 255, 255)
                    .method_22913(minU + uSize, minV)
                    .method_22922(overlay)
                    .method_22916(light)
                    .method_23763(mat3, nx, ny, nz)
                    .method_1344();
        }
    }

    /**
     * Top heights plus the edge grid lines resampled to the pattern's cell count: top is width ×
     * height cells, each edge array is (width + 1) × (height + 1) grid points.
     */
    private record RenderGrid(float[][] top, float[][] xEdge, float[][] zEdge) {
    }

    /**
     * Adapts the fixed 16-cell grids to a pattern of any size for the top-face mesher only. A
     * 16×16 pattern gets the source arrays themselves, not copies. Otherwise top heights come from
     * the nearest source cell. Only the first and last grid lines of each axis keep their source
     * values, which carry the fold, flush or overhang offsets; interior lines are spaced evenly at
     * c / width and r / height.
     */
    private RenderGrid resizeRenderGrid(CarpetPattern pattern, float[][] sourceTop, float[][] sourceX, float[][] sourceZ) {
        int width = pattern.getWidth();
        int height = pattern.getHeight();
        if (width == 16 && height == 16) {
            return new RenderGrid(sourceTop, sourceX, sourceZ);
        }
        float[][] top = new float[width][height];
        float[][] xEdge = new float[width + 1][height + 1];
        float[][] zEdge = new float[width + 1][height + 1];
        for (int c = 0; c < width; c++) {
            // Nearest-cell sampling: source index = c * 16 / width, capped at 15. For width 8, c =
            // 3 reads source column 6; for width 32, c = 5 reads column 80 / 32 = 2.
            int sourceC = Math.min(15, c * 16 / width);
            for (int r = 0; r < height; r++) {
                int sourceR = Math.min(15, r * 16 / height);
                top[c][r] = sourceTop[sourceC][sourceR];
            }
        }
        for (int c = 0; c <= width; c++) {
            int sourceC = Math.min(16, c * 16 / width);
            for (int r = 0; r <= height; r++) {
                int sourceR = Math.min(16, r * 16 / height);
                // Example with width 8: line c = 0 copies sourceX[0][…] and c = 8 copies
                // sourceX[16][…], while line c = 3 sits at 0.375 whatever the source held there.
                xEdge[c][r] = (c == 0 || c == width) ? sourceX[sourceC][sourceR] : (float) c / (float) width;
                zEdge[c][r] = (r == 0 || r == height) ? sourceZ[sourceC][sourceR] : (float) r / (float) height;
            }
        }
        return new RenderGrid(top, xEdge, zEdge);
    }

    /**
     * Draws one vertical carpet face split into pattern cells, so the pattern carries on down a
     * fold or step. (ax, az) to (bx, bz) is the face's horizontal span and yTop to yBottom its
     * height. patternC and patternR give the pattern cell at the top and deltaC and deltaR the
     * step per row going down; exactly one of them is nonzero in every call here.
     * sourceHorizontalCell is the 16-grid cell the face belongs to, and runs of same-coloured
     * cells are merged into larger quads.
     */
    private void addPatternedVerticalQuad(class_4588 consumer, Matrix4f mat4, Matrix3f mat3,
                                          CarpetPattern pattern,
                                          float ax, float az, float bx, float bz,
                                          float yTop, float yBottom,
                                          int patternC, int patternR, int deltaC, int deltaR,
                                          int sourceHorizontalCell, int horizontalIndex,
                                          float nx, float ny, float nz,
                                          int light, int overlay,
                                          boolean inverted, boolean mirrorY) {
        // A nonzero deltaC means pattern columns run down the face and rows run across it;
        // otherwise rows run down and columns across.
        boolean verticalAlongColumns = deltaC != 0;
        int verticalResolution = verticalAlongColumns ? pattern.getWidth() : pattern.getHeight();
        int horizontalResolution = verticalAlongColumns ? pattern.getHeight() : pattern.getWidth();
        // Rows down the face = face height × pattern size on that axis, rounded, at least 1.
        // Example: a fold from 0.5625 to 0.0625 on a 16-wide pattern gives round(0.5 × 16) = 8
        // segments, on a 32-wide pattern 16.
        int segments = Math.max(1, Math.round(Math.abs(yTop - yBottom) * verticalResolution));
        // The 16-grid cell k covers pattern cells k·res/16 up to (k+1)·res/16. For res 32, cell 3
        // covers cells 6 and 7; for res 8, cell 2 gives 1 to 1, an empty range, so
        // horizontalSegments is raised to 1 and cell 1 is used.
        int horizontalStart = sourceHorizontalCell * horizontalResolution / 16;
        int horizontalEnd = (sourceHorizontalCell + 1) * horizontalResolution / 16;
        int horizontalSegments = Math.max(1, horizontalEnd - horizontalStart);
        // Callers pass either the cell itself or 15 minus it as horizontalIndex; no integer equals
        // 15 minus itself, so every face given 15 - r or 15 - c is read reversed.
        boolean reverseHorizontal = horizontalIndex != sourceHorizontalCell;
        byte[][] colors = new byte[horizontalSegments][segments];
        for (int horizontal = 0; horizontal < horizontalSegments; horizontal++) {
            for (int segment = 0; segment < segments; segment++) {
                // A reversed face walks its horizontal range from the last pattern cell back to
                // the first.
                int horizontalPattern = reverseHorizontal
                        ? horizontalEnd - 1 - horizontal
                        : horizontalStart + horizontal;
                int c = patternC + deltaC * segment;
                int r = patternR + deltaR * segment;
                if (verticalAlongColumns) r = horizontalPattern;
                else c = horizontalPattern;
                // Clamping keeps stepped rows inside the pattern. A face taller than the rows left
                // repeats the edge row instead of reading past the array: starting at column 2
                // with deltaC -1 and 8 segments, segments 2 to 7 all read column 0.
                c = Math.max(0, Math.min(pattern.getWidth() - 1, c));
                r = Math.max(0, Math.min(pattern.getHeight() - 1, r));
                byte color = pattern.getCell(c, r);
                // An unset cell (-1) takes the pattern's base colour, and an unset base colour
                // becomes 0, so -1 never reaches the sprite lookup.
                if (color == -1) {
                    color = pattern.getBaseColor();
                }
                if (color == -1) {
                    color = 0;
                }
                colors[horizontal][segment] = color;
            }
        }

        // Greedy merge: rows are visited top to bottom and cells left to right. Each unvisited
        // cell grows sideways, then downwards, over cells of its colour, and the covered rectangle
        // is marked visited so no cell is drawn twice.
        boolean[][] visited = new boolean[horizontalSegments][segments];
        for (int segment = 0; segment < segments; segment++) {
            for (int horizontal = 0; horizontal < horizontalSegments; horizontal++) {
                if (visited[horizontal][segment]) continue;
                byte color = colors[horizontal][segment];
                int horizontalPatternStart = reverseHorizontal
                        ? horizontalEnd - 1 - horizontal
                        : horizontalStart + horizontal;
                horizontalPatternStart = Math.max(0, Math.min(horizontalResolution - 1, horizontalPatternStart));
                // Position inside the sprite's 16-cell tile; wider patterns repeat the sprite
                // every 16 cells. A forward run may merge up to the tile's end (16 - inTile cells)
                // and a reversed one back to its start (inTile + 1 cells), so a merged quad's UVs
                // never cross a sprite edge. At inTile 13 that allows 3 cells forward, 14
                // reversed.
                int horizontalInTile = Math.floorMod(horizontalPatternStart, 16);
                int horizontalTileRemaining = reverseHorizontal ? horizontalInTile + 1 : 16 - horizontalInTile;
                int verticalDelta = verticalAlongColumns ? deltaC : deltaR;
                int verticalPatternStart = verticalAlongColumns
                        ? patternC + deltaC * segment
                        : patternR + deltaR * segment;
                verticalPatternStart = Math.max(0, Math.min(verticalResolution - 1, verticalPatternStart));
                int verticalInTile = Math.floorMod(verticalPatternStart, 16);
                // Same tile limit on the vertical axis, with the direction taken from the sign of
                // the row step.
                int verticalTileRemaining = verticalDelta < 0 ? verticalInTile + 1 : 16 - verticalInTile;
                int mergeWidth = 1;
                // Widen while the next cell is in range, inside the same tile, not yet taken and
                // of the same colour.
                while (mergeWidth < horizontalTileRemaining &&
                        horizontal + mergeWidth < horizontalSegments &&
                        !visited[horizontal + mergeWidth][segment] &&
                        colors[horizontal + mergeWidth][segment] == color) {
                    mergeWidth++;
                }
                int mergeHeight = 1;
                // Grow downward a whole row at a time. The first row with a differing or already
                // taken cell under the current width stops growth, so the merged area stays a
                // rectangle.
                scan:
                while (mergeHeight < verticalTileRemaining && segment + mergeHeight < segments) {
                    for (int dx = 0; dx < mergeWidth; dx++) {
                        if (visited[horizontal + dx][segment + mergeHeight] ||
                                colors[horizontal + dx][segment + mergeHeight] != color) {
                            break scan;
                        }
                    }
                    mergeHeight++;
                }
                for (int dx = 0; dx < mergeWidth; dx++) {
                    for (int dy = 0; dy < mergeHeight; dy++) {
                        visited[horizontal + dx][segment + dy] = true;
                    }
                }
                // Fractions of the face covered by the merged block: h along a to b, v from the
                // top down. Example: 8 segments with the block at segment 2 and height 3 give v0 =
                // 0.25 and v1 = 0.625, so on a face from 0.5625 to 0.0625 it spans 0.4375 down to
                // 0.25.
                float h0 = (float) horizontal / (float) horizontalSegments;
                float h1 = (float) (horizontal + mergeWidth) / (float) horizontalSegments;
                float v0 = (float) segment / (float) segments;
                float v1 = (float) (segment + mergeHeight) / (float) segments;
                float segmentTop = yTop + (yBottom - yTop) * v0;
                float segmentBottom = yTop + (yBottom - yTop) * v1;
                float sax = ax + (bx - ax) * h0;
                float saz = az + (bz - az) * h0;
                float sbx = ax + (bx - ax) * h1;
                float sbz = az + (bz - az) * h1;
                // A colour without a sprite is left undrawn, but its cells stay marked visited, so
                // that area remains empty.
                class_1058 sprite = CarpetGreedyMesher.getSprite(color);
                if (sprite == null) continue;
                float minU = sprite.method_4594();
                float diffU = sprite.method_4577() - minU;
                float minV = sprite.method_4593();
                float diffV = sprite.method_4575() - minV;
                // UVs address the merged block inside one tile. When reversed, U starts at the far
                // edge of the first cell and uSize is negative: inTile 5 with width 3 gives U from
                // 6/16 to 3/16 of the sprite, covering cells 5, 4 and 3 mirrored. V follows the
                // same rule when the row step is negative.
                float uStart = minU + diffU * ((horizontalInTile + (reverseHorizontal ? 1 : 0)) / 16.0F);
                float uSize = (diffU * mergeWidth / 16.0F) * (reverseHorizontal ? -1.0F : 1.0F);
                boolean reverseVertical = verticalDelta < 0;
                float vStart = minV + diffV * ((verticalInTile + (reverseVertical ? 1 : 0)) / 16.0F);
                float vSize = diffV * mergeHeight / 16.0F * (reverseVertical ? -1.0F : 1.0F);
                // Corners are passed top-a, bottom-a, bottom-b, top-b, the order addSideQuad
                // expects.
                addSideQuad(consumer, mat4, mat3, sax, segmentTop, saz, sax, segmentBottom, saz,
                        sbx, segmentBottom, sbz, sbx, segmentTop, sbz, light, overlay, nx, ny, nz,
                        uStart, vStart, uSize, vSize, inverted, mirrorY);
            }
        }
    }

    /**
     * Rotates the cell centre by the current stair's facing into world space
     * and moves it onto the neighbour's side of the given edge.
     */
    private float[] getNeighborEdgeSample(class_2680 currentState, int c, int r, class_2350 worldEdge) {
        // Adding half a cell (1/32 = 0.03125) gives the cell centre: c = 0 gives 0.03125 and c =
        // 15 gives 0.96875.
        float localX = c / 16.0f + 0.03125f;
        float localZ = r / 16.0f + 0.03125f;
        class_4587 transform = new class_4587();
        transform.method_46416(0.5f, 0.5f, 0.5f);
        // The same yaw per facing that renderCarpetPattern applies to its pose stack, so the local
        // cell lands where it is actually drawn; the unlisted facing leaves the point unrotated.
        switch (currentState.method_11654(class_2510.field_11571)) {
            case field_11035 -> transform.method_22907(class_7833.field_40716.rotationDegrees(180));
            case field_11039 -> transform.method_22907(class_7833.field_40716.rotationDegrees(90));
            case field_11034 -> transform.method_22907(class_7833.field_40716.rotationDegrees(-90));
            default -> {
            }
        }
        transform.method_46416(-0.5f, -0.5f, -0.5f);
        // Only x and z of the rotated point are read; y 0.5 keeps it at the height of the rotation
        // centre.
        Vector4f point = new Vector4f(localX, 0.5f, localZ, 1.0f)
                .mul(transform.method_23760().method_23761());
        float neighborX = point.x();
        float neighborZ = point.z();
        // The coordinate across the edge is replaced by the centre of the neighbour's nearest cell
        // row or column. Crossing the south edge therefore reads the neighbour at z 0.03125 and
        // crossing the west edge at x 0.96875. Any other direction leaves both values as rotated.
        switch (worldEdge) {
            case field_11035 -> neighborZ = 0.03125f;
            case field_11039 -> neighborX = 0.96875f;
            case field_11034 -> neighborX = 0.03125f;
            case field_11043 -> neighborZ = 0.96875f;
            default -> {
            }
        }
        return new float[]{neighborX, neighborZ};
    }

    /**
     * Returns the top height of the shape boxes containing the given point,
     * or their bottom height for an upside-down stair.
     */
    private float getWorldOrientedStairHeight(class_2680 state, List<class_238> aabbs, float x, float z) {
        // No boxes means height 0, even for an upside-down stair.
        if (aabbs == null || aabbs.isEmpty()) {
            return 0.0f;
        }
        // Upright stairs start at 0 and keep the highest top among the boxes under the point;
        // upside-down ones start at 1 and keep the lowest bottom. The 0.01 margin lets a point
        // lying on a box boundary count. Example: two boxes over the point topping out at 0.5 and
        // 1.0 give 1.0.
        boolean inverted = state.method_11654(class_2510.field_11572) == class_2760.field_12619;
        float height = inverted ? 1.0f : 0.0f;
        for (class_238 aabb : aabbs) {
            if (x >= aabb.field_1323 - 0.01F && x <= aabb.field_1320 + 0.01F &&
                    z >= aabb.field_1321 - 0.01F && z <= aabb.field_1324 + 0.01F) {
                if (inverted) {
                    height = Math.min(height, (float) aabb.field_1322);
                } else {
                    height = Math.max(height, (float) aabb.field_1325);
                }
            }
        }
        return height;
    }

    /**
     * Classifies one boundary cell: 0 when the carpet simply ends, 1 when the
     * neighbour continues or covers the surface, 2 when the carpet folds down
     * over the edge.
     */
    private int getEdgeState(class_1920 level, class_2338 pos, class_2350 dir, float h, int c, int r) {
        // h is the carpet height of the boundary cell, 0.5 or 1.0 for the grids
        // renderCarpetPattern builds; dir is already a world direction.
        class_2338 neighborPos = pos.method_10093(dir);
        class_2680 neighborState = level.method_8320(neighborPos);
        class_2248 b = neighborState.method_26204();
        class_2680 currentState = level.method_8320(pos);
        // The neighbour is sampled just across the edge from this cell. For a stair the cell is
        // first rotated into world space; for other blocks the unrotated cell centre is used.
        float[] neighborSample = currentState.method_26204() instanceof class_2510
                ? getNeighborEdgeSample(currentState, c, r, dir)
                : new float[]{c / 16.0f + 0.03125f, r / 16.0f + 0.03125f};

        // A carpeted stair neighbour continues the carpet when its height at the sample, snapped
        // to 1.0 above 0.6 and to 0.5 otherwise, reaches h. At h = 0.5 this always holds; at h =
        // 1.0 it holds only where the sample falls on the neighbour's full-height part.
        if (b instanceof WovenCarpetedStairBlock) {
            float neighborH = getWorldOrientedStairHeight(neighborState,
                    neighborState.method_26218(level, neighborPos).method_1090(),
                    neighborSample[0], neighborSample[1]);
            neighborH = neighborH > 0.6f ? 1.0f : 0.5f;
            if (neighborH >= h) return 1;
        } else if (b instanceof WovenCarpetedSlabBlock) {
            // A carpeted slab's height comes from its block entity's bottom flag and its slab
            // type. A bottom-flagged slab counts 0.5 for field_12679 and 0 otherwise; any other
            // counts 0.5 for field_12681 and 1.0 otherwise. A missing or foreign block entity
            // counts as not bottom.
            boolean neighborIsBottom = false;
            class_2586 nbe = level.method_8321(neighborPos);
            if (nbe instanceof WovenCarpetedBlockEntity wcnbe) {
                neighborIsBottom = wcnbe.isBottom();
            }
            float neighborH;
            if (neighborIsBottom) {
                neighborH = (neighborState.method_11654(class_2482.field_11501) == class_2771.field_12679) ? 0.5f : 0.0f;
            } else {
                neighborH = (neighborState.method_11654(class_2482.field_11501) == class_2771.field_12681) ? 0.5f : 1.0f;
            }
            if (neighborH >= h) return 1;
        }

        // A full-height edge counts as continued when a WovenCarpetBlock or class_2577 block sits
        // on top of the neighbour; otherwise it falls through to the bare result.
        if (h == 1.0f) {
            class_2680 stateAboveNeighbor = level.method_8320(neighborPos.method_10084());
            class_2248 bAbove = stateAboveNeighbor.method_26204();
            if (bAbove instanceof WovenCarpetBlock || bAbove instanceof class_2577) return 1;
        } else if (h == 0.5f) {
            if (b instanceof WovenCarpetBlock || b instanceof class_2577) {
                return 2;
            }

            // A neighbour that passes method_26206 on its face toward this block continues the
            // carpet, so no side face is drawn there.
            if (neighborState.method_26206(level, neighborPos, dir.method_10153())) {
                return 1;
            }

            // Next comes the block one step vertically from the neighbour, taken the other way for
            // an upside-down stair. Blocks without the half property count as not inverted.
            boolean currentInverted = currentState.method_28498(class_2510.field_11572)
                    && currentState.method_11654(class_2510.field_11572) == class_2760.field_12619;
            class_2338 neighborVerticalPos = currentInverted ? neighborPos.method_10084() : neighborPos.method_10074();
            class_2680 neighborBelowState = level.method_8320(neighborVerticalPos);
            class_2248 bBelow = neighborBelowState.method_26204();
            // A carpeted slab there of type field_12679 or field_12682 gives a fold.
            if (bBelow instanceof WovenCarpetedSlabBlock) {
                class_2771 type = neighborBelowState.method_11654(class_2482.field_11501);
                if (type == class_2771.field_12679 || type == class_2771.field_12682) return 2;
            } else if (bBelow instanceof WovenCarpetedStairBlock) {
                // A carpeted stair there folds when this block has a half property and the stair
                // shares this block's facing and half. Otherwise it folds only where its snapped
                // height at the sample point is full.
                if (currentState.method_28498(class_2510.field_11572)
                        && neighborBelowState.method_11654(class_2510.field_11571) == stateFacing(level, pos) &&
                        neighborBelowState.method_11654(class_2510.field_11572)
                                == level.method_8320(pos).method_11654(class_2510.field_11572)) {
                    return 2;
                }
                float neighborH = getWorldOrientedStairHeight(neighborBelowState,
                        neighborBelowState.method_26218(level, neighborVerticalPos).method_1090(),
                        neighborSample[0], neighborSample[1]);
                neighborH = neighborH > 0.6f ? 1.0f : 0.5f;
                if (neighborH == 1.0f) return 2;
            }
        }
        // Every other case is a bare edge (0).
        return 0;
    }

    /** Whether carpet continues at the given position. */
    private boolean hasCarpetContinuation(class_1920 level, class_2338 pos) {
        // A WovenCarpetBlock counts only when its DOWN property is true; class_2577 blocks and
        // blocks in tag field_15479 always count.
        class_2680 state = level.method_8320(pos);
        class_2248 block = state.method_26204();
        if (block instanceof WovenCarpetBlock) return state.method_11654(WovenCarpetBlock.DOWN);
        return block instanceof class_2577 || state.method_26164(class_3481.field_15479);
    }

    // Helper method to get stair's facing
    private class_2350 stateFacing(class_1920 level, class_2338 pos) {
        // Blocks without the facing property report field_11043, the facing of the unrotated local
        // frame.
        class_2680 state = level.method_8320(pos);
        return (state.method_28498(class_2510.field_11571))
                ? state.method_11654(class_2510.field_11571)
                : class_2350.field_11043;
    }

    // Maps a horizontal direction in the stair's local frame (facing north) to world space
    private class_2350 getWorldDirection(class_2350 dirLocal, class_2680 origState, boolean isStair) {
        // Non-stairs are never rotated, and a direction whose axis passes method_10178 is returned
        // unchanged.
        if (!isStair) return dirLocal;
        if (dirLocal.method_10166().method_10178()) return dirLocal;

        class_2350 facing = origState.method_11654(class_2510.field_11571);
        // Each inner table turns the four sides for one facing; for EAST, local WEST becomes
        // field_11043 and local SOUTH becomes WEST. Any facing or direction not listed falls
        // through and is returned as given.
        switch (facing) {
            case field_11035: // SOUTH
                switch (dirLocal) {
                    case field_11035: return class_2350.field_11043;
                    case field_11039: return class_2350.field_11034;
                    case field_11034: return class_2350.field_11039;
                    case field_11043: return class_2350.field_11035;
                }
                break;
            case field_11039: // WEST
                switch (dirLocal) {
                    case field_11035: return class_2350.field_11034;
                    case field_11039: return class_2350.field_11035;
                    case field_11034: return class_2350.field_11043;
                    case field_11043: return class_2350.field_11039;
                }
                break;
            case field_11034: // EAST
                switch (dirLocal) {
                    case field_11035: return class_2350.field_11039;
                    case field_11039: return class_2350.field_11043;
                    case field_11034: return class_2350.field_11035;
                    case field_11043: return class_2350.field_11034;
                }
                break;
        }
        return dirLocal;
    }

    /**
     * Bottom of a fold face for an edge state: 4 reaches offset - 1.0, 3 reaches offset - 0.5, and
     * every other state, including the 2 that getEdgeState returns, ends at offset, which is y =
     * 0.0625 with the value renderCarpetPattern passes.
     */
    private float getWaterfallYBot(int state, float offset) {
        if (state == 4) return offset - 1.0f;
        if (state == 3) return offset - 0.5f;
        if (state >= 2) return offset;
        return offset;
    }

    public CarpetedBlockBakedModel(class_1087 baseModel) {
        this.baseModel = baseModel;
    }

    /**
     * Returning false makes the Fabric renderer call emitBlockQuads and emitItemQuads instead of
     * reading the quad lists from method_4707.
     */
    @Override
    public boolean isVanillaAdapter() {
        return false;
    }

    @Override
    public void emitBlockQuads(class_1920 blockView, class_2680 state, class_2338 pos, Supplier<class_5819> randomSupplier, RenderContext context) {
        // The block view's render data for this position; it may be missing, another type, or a
        // CarpetRenderData without a pattern.
        Object attachment = blockView.getBlockEntityRenderData(pos);
        // Usable data is passed to PendingCarpetRenderData.remember and then remove for this
        // position. Calls that find no usable data ask get and then lastKnown for a replacement,
        // in that order.
        if (attachment instanceof CarpetRenderData current && current.pattern() != null) {
            PendingCarpetRenderData.remember(pos, current);
            PendingCarpetRenderData.remove(pos);
        } else if (attachment instanceof CarpetRenderData) {
            CarpetRenderData pending = PendingCarpetRenderData.get(pos);
            if (pending != null) {
                attachment = pending;
            } else {
                CarpetRenderData known = PendingCarpetRenderData.lastKnown(pos);
                if (known != null) {
                    attachment = known;
                }
            }
        } else {
            CarpetRenderData pending = PendingCarpetRenderData.get(pos);
            if (pending != null) {
                attachment = pending;
            } else {
                CarpetRenderData known = PendingCarpetRenderData.lastKnown(pos);
                if (known != null) {
                    attachment = known;
                }
            }
        }
        if (attachment instanceof CarpetRenderData data) {
            // The stored original takes its orientation from the wrapper state, so the inner block
            // matches how the wrapper is placed.
            class_2680 renderOriginal = matchingOriginalState(data.originalState(), state);
            // A CARPET target hides the block and a BLOCK target hides the carpet; any other
            // value, null included, draws both.
            CarpetBreakRenderContext.Target breakTarget = CarpetBreakRenderContext.targetAt(pos);
            boolean renderBlock = breakTarget != CarpetBreakRenderContext.Target.CARPET;
            boolean renderCarpet = breakTarget != CarpetBreakRenderContext.Target.BLOCK;
            CarpetRenderDiagnostics.rendered(pos, attachment, breakTarget, renderBlock, renderCarpet);

            if (renderBlock && renderOriginal != null) {
                // The original's model comes from method_3349 and is cast to FabricBakedModel; a
                // model not implementing it would fail the cast with ClassCastException.
                class_1087 origModel = class_310.method_1551().method_1541().method_3349(renderOriginal);
                if (origModel != null) {
                    // With a BLOCK target on a stair original, every quad passes
                    // keepExposedBreakingQuad first, which drops faces lying inside the block.
                    boolean filterCoveredRiser = breakTarget == CarpetBreakRenderContext.Target.BLOCK
                            && renderOriginal.method_26204() instanceof class_2510;
                    if (filterCoveredRiser) {
                        context.pushTransform(this::keepExposedBreakingQuad);
                    }
                    // popTransform sits in finally so the filter is removed even if the inner
                    // model throws; otherwise it would stay on the context and filter later quads.
                    try {
                        ((FabricBakedModel) origModel).emitBlockQuads(blockView, renderOriginal, pos, randomSupplier, context);
                    } finally {
                        if (filterCoveredRiser) {
                            context.popTransform();
                        }
                    }
                }
            }
            if (renderCarpet && data.pattern() != null) {
                // Side faces go through a vertex-consumer adapter over the context's emitter,
                // while top faces are written to the emitter directly by CarpetGreedyMesher.
                QuadEmitterVertexConsumer consumer = new QuadEmitterVertexConsumer(context.getEmitter());
                class_4587 poseStack = new class_4587();
                // Light and overlay are passed as 0, and carrierCarpet as false, so
                // renderCarpetPattern does check for carpet above.
                renderCarpetPattern(renderOriginal, data.pattern(), poseStack, consumer, context.getEmitter(), 0, 0, blockView, pos, data.isBottom(), false);
            }
        } else {
            // With no render data at all, a plain block of the matching kind is drawn with the
            // wrapper's orientation, so the position still shows a block.
            class_2680 fallback = fallbackOriginalState(state);
            class_1087 fallbackModel = class_310.method_1551().method_1541().method_3349(fallback);
            ((FabricBakedModel) fallbackModel).emitBlockQuads(blockView, fallback, pos, randomSupplier, context);
        }
    }

    /**
     * Copies the wrapper's stair properties (facing, half, shape and field_11573) or slab
     * properties (type and field_11502) onto the stored original. When the two are different
     * kinds, or either is null, the original is returned unchanged. Example: an original stored
     * facing north under a wrapper facing EAST renders facing EAST.
     */
    private class_2680 matchingOriginalState(class_2680 original, class_2680 wrapper) {
        if (original == null || wrapper == null) return original;
        if (original.method_26204() instanceof class_2510 && wrapper.method_26204() instanceof class_2510) {
            return original
                    .method_11657(class_2510.field_11571, wrapper.method_11654(class_2510.field_11571))
                    .method_11657(class_2510.field_11572, wrapper.method_11654(class_2510.field_11572))
                    .method_11657(class_2510.field_11565, wrapper.method_11654(class_2510.field_11565))
                    .method_11657(class_2510.field_11573, wrapper.method_11654(class_2510.field_11573));
        }
        if (original.method_26204() instanceof class_2482 && wrapper.method_26204() instanceof class_2482) {
            return original
                    .method_11657(class_2482.field_11501, wrapper.method_11654(class_2482.field_11501))
                    .method_11657(class_2482.field_11502, wrapper.method_11654(class_2482.field_11502));
        }
        return original;
    }

    /**
     * Chooses a fixed block by wrapper kind (field_10563 for carpeted stairs, field_10119 for
     * carpeted slabs, field_10161 otherwise) and copies the wrapper's stair or slab properties
     * onto its default state.
     */
    private class_2680 fallbackOriginalState(class_2680 state) {
        if (state.method_26204() instanceof WovenCarpetedStairBlock) {
            return class_2246.field_10563.method_9564()
                    .method_11657(class_2510.field_11571, state.method_11654(class_2510.field_11571))
                    .method_11657(class_2510.field_11572, state.method_11654(class_2510.field_11572))
                    .method_11657(class_2510.field_11565, state.method_11654(class_2510.field_11565))
                    .method_11657(class_2510.field_11573, state.method_11654(class_2510.field_11573));
        }
        if (state.method_26204() instanceof WovenCarpetedSlabBlock) {
            return class_2246.field_10119.method_9564()
                    .method_11657(class_2482.field_11501, state.method_11654(class_2482.field_11501))
                    .method_11657(class_2482.field_11502, state.method_11654(class_2482.field_11502));
        }
        return class_2246.field_10161.method_9564();
    }

    /**
     * Transform filter: false drops the quad. Quads whose light face lies on the method_10178 axis
     * always stay. A quad flat in X, or else flat in Z, stays only when that plane is on the block
     * boundary within 0.001, so a quad at x = 0 or x = 1 survives and one at x = 0.5 is dropped.
     * Quads flat in neither axis stay.
     */
    private boolean keepExposedBreakingQuad(MutableQuadView quad) {
        class_2350 face = quad.lightFace();
        if (face.method_10166().method_10178()) {
            return true;
        }
        float minX = Float.POSITIVE_INFINITY;
        float maxX = Float.NEGATIVE_INFINITY;
        float minZ = Float.POSITIVE_INFINITY;
        float maxZ = Float.NEGATIVE_INFINITY;
        for (int vertex = 0; vertex < 4; vertex++) {
            minX = Math.min(minX, quad.x(vertex));
            maxX = Math.max(maxX, quad.x(vertex));
            minZ = Math.min(minZ, quad.z(vertex));
            maxZ = Math.max(maxZ, quad.z(vertex));
        }
        float epsilon = 0.001f;
        if (maxX - minX < epsilon) {
            return minX <= epsilon || minX >= 1.0f - epsilon;
        }
        if (maxZ - minZ < epsilon) {
            return minZ <= epsilon || minZ >= 1.0f - epsilon;
        }
        return true;
    }

    /**
     * Builds carpet geometry for one block in block-local units from 0 to 1, plus up to one pixel
     * of overhang. orig is the block the carpet lies on, p the pattern, isBottom selects carpet
     * under a slab, and carrierCarpet skips the carpet-above check. Top faces go to emitter and
     * every side face goes to vertexConsumer. Nothing is drawn when p or orig is null.
     */
    void renderCarpetPattern(class_2680 orig, CarpetPattern p, class_4587 poseStack, class_4588 vertexConsumer, QuadEmitter emitter, int packedLight, int packedOverlay, class_1920 blockView, class_2338 pos, boolean isBottom, boolean carrierCarpet) {
        class_1920 level = blockView;
        if (p == null || orig == null) return;

        // Pushed here and popped at the end, so the stair rotation applied below does not stay on
        // the caller's stack.
        poseStack.method_22903();

        boolean isStair = orig.method_26204() instanceof class_2510;
        boolean isSlab = orig.method_26204() instanceof class_2482;
        float yFlat = 1.0f;

        // Stairs are built facing north and rotated about the block centre into their real facing;
        // north needs no rotation.
        if (isStair) {
            class_2350 facing = orig.method_11654(class_2510.field_11571);
            poseStack.method_22904(0.5, 0.5, 0.5);
            switch (facing) {
                case field_11035 -> poseStack.method_22907(class_7833.field_40716.rotationDegrees(180));
                case field_11039 -> poseStack.method_22907(class_7833.field_40716.rotationDegrees(90));
                case field_11034 -> poseStack.method_22907(class_7833.field_40716.rotationDegrees(-90));
            }
            poseStack.method_22904(-0.5, -0.5, -0.5);
        } else if (isSlab) {
            class_2771 type = orig.method_11654(class_2482.field_11501);
            // A slab of type field_12681 puts the carpet surface at 0.5; every other slab type,
            // and any block that is neither stair nor slab, keeps 1.0.
            yFlat = (type == class_2771.field_12681) ? 0.5f : 1.0f;
        }

        Matrix4f matrix4f = poseStack.method_23760().method_23761();
        Matrix3f matrix3f = poseStack.method_23760().method_23762();
        // One pixel: the carpet's thickness and the depth of the overhang or fold at its edges.
        float offset = 1f / 16f;

        // inverted marks geometry that is built upright and mirrored in Y when written:
        // upside-down stairs and carpet under a slab.
        boolean inverted = (isStair && orig.method_11654(class_2510.field_11572) == class_2760.field_12619) ||
                (isSlab && isBottom);
        boolean hasCarpetTop = false;
        // Looks for carpet stacked on the surface side, meaning the next block on top, or below
        // when inverted. The check is skipped for carrier carpets or without a level.
        if (level != null && !carrierCarpet) {
            class_2338 posTop = pos.method_10093(inverted ? class_2350.field_11033 : class_2350.field_11036);
            class_2248 bTop = level.method_8320(posTop).method_26204();
            if (bTop instanceof WovenCarpetBlock || bTop instanceof class_2577) {
                hasCarpetTop = true;
            }
        }

        float[][] heights = new float[16][16];
        if (isStair) {
            // Heights are sampled from the stair's shape with facing forced to north, matching the
            // pose-stack rotation, at every cell centre and snapped to 1.0 or 0.5. For an
            // upside-down stair a bottom under 0.4 counts as 1.0 because the result is mirrored:
            // the part reaching down to 0 becomes the full-height step.
            class_2680 localShapeState = orig.method_11657(class_2510.field_11571, class_2350.field_11043);
            List<class_238> origAabbs = localShapeState.method_26218(level, pos).method_1090();
            for (int c = 0; c < 16; c++) {
                for (int r = 0; r < 16; r++) {
                    float cx = c * (1f / 16f) + (1f / 32f);
                    float cz = r * (1f / 16f) + (1f / 32f);
                    float h = getWorldOrientedStairHeight(localShapeState, origAabbs, cx, cz);
                    if (inverted) {
                        heights[c][r] = (h < 0.4f) ? 1.0f : 0.5f;
                    } else {
                        heights[c][r] = (h > 0.6f) ? 1.0f : 0.5f;
                    }
                }
            }
        } else {
            for (int c = 0; c < 16; c++) {
                for (int r = 0; r < 16; r++) {
                    heights[c][r] = yFlat;
                }
            }
        }

        // baseH is where the carpet sits and topH is one pixel above it; a half-height cell gets
        // base 0.5 and top 0.5625.
        float[][] baseH = new float[16][16];
        float[][] topH = new float[16][16];
        for (int c = 0; c < 16; c++) {
            for (int r = 0; r < 16; r++) {
                if (isSlab && isBottom) {
                    // Carpet under a slab; the geometry is mirrored when emitted
                    float undersideY = yFlat - 0.5f;
                    // For yFlat 1.0 this gives base 0.5 and top 0.5625, which mirror to 0.5 and
                    // 0.4375. For yFlat 0.5 it gives base 1.0 and top 1.0625, which mirror to 0
                    // and -0.0625.
                    baseH[c][r] = 1.0f - undersideY;
                    topH[c][r] = baseH[c][r] + offset;
                } else {
                    if (heights[c][r] == 0.5f) {
                        baseH[c][r] = 0.5f;
                        topH[c][r] = 0.5f + offset;
                    } else {
                        baseH[c][r] = 1.0f;
                        topH[c][r] = 1.0f + offset;
                    }
                }
            }
        }

        // visibleTopCells is read only by the diagnostics call below.
        int visibleTopCells = 0;
        for (int c = 0; c < 16; c++) {
            for (int r = 0; r < 16; r++) {
                // With carpet directly above, full-height cells are hidden; count only the rest.
                if (!hasCarpetTop || topH[c][r] != 1.0f + offset) {
                    visibleTopCells++;
                }
            }
        }
        CarpetRenderDiagnostics.geometry(pos, orig, inverted, hasCarpetTop, visibleTopCells);

        // xEdge[c][r] and zEdge[c][r] are the x and z of grid corner (c, r), starting on the plain
        // 1/16 lattice; only the outer lines are moved later.
        float[][] xEdge = new float[17][17];
        float[][] zEdge = new float[17][17];
        for (int c = 0; c <= 16; c++) {
            for (int r = 0; r <= 16; r++) {
                xEdge[c][r] = c * (1f / 16f);
                zEdge[c][r] = r * (1f / 16f);
            }
        }

        // Edge state of every boundary cell, indexed by the cell along that side: 0 bare, 1
        // continued, 2 folding down.
        int[] statesW = new int[16];
        int[] statesE = new int[16];
        int[] statesN = new int[16];
        int[] statesS = new int[16];

        // Non-stairs use field_12710 as their shape, which is neither of the two values treated as
        // an outer corner.
        class_2778 stairShape = isStair ? orig.method_11654(class_2510.field_11565) : class_2778.field_12710;
        boolean outerCorner = stairShape == class_2778.field_12708 ||
                stairShape == class_2778.field_12709;

        // Each local side is turned into a world direction because neighbours are looked up in the
        // world while cells stay indexed in the local frame.
        for (int i = 0; i < 16; i++) {
            statesW[i] = getEdgeState(level, pos, getWorldDirection(class_2350.field_11039, orig, isStair), heights[0][i], 0, i);
            statesE[i] = getEdgeState(level, pos, getWorldDirection(class_2350.field_11034, orig, isStair), heights[15][i], 15, i);
            statesN[i] = getEdgeState(level, pos, getWorldDirection(class_2350.field_11043, orig, isStair), heights[i][0], i, 0);
            statesS[i] = getEdgeState(level, pos, getWorldDirection(class_2350.field_11035, orig, isStair), heights[i][15], i, 15);

            // On stairs other than the two outer-corner shapes, folds on the local west and east
            // sides become bare edges; north and south keep theirs.
            if (isStair) {
                if (!outerCorner) {
                    if (statesW[i] >= 2) statesW[i] = 0;
                    if (statesE[i] >= 2) statesE[i] = 0;
                }
            }
        }

        // World directions of the four local sides, used for the diagonal lookups below.
        class_2350 worldW = getWorldDirection(class_2350.field_11039, orig, isStair);
        class_2350 worldE = getWorldDirection(class_2350.field_11034, orig, isStair);
        class_2350 worldN = getWorldDirection(class_2350.field_11043, orig, isStair);
        class_2350 worldS = getWorldDirection(class_2350.field_11035, orig, isStair);

        // A corner is cut when both adjacent edges fold down and no carpet
        // continues diagonally around it.
        boolean carpetNW = hasCarpetContinuation(level, pos.method_10093(worldW).method_10093(worldN));
        boolean carpetNE = hasCarpetContinuation(level, pos.method_10093(worldE).method_10093(worldN));
        boolean carpetSW = hasCarpetContinuation(level, pos.method_10093(worldW).method_10093(worldS));
        boolean carpetSE = hasCarpetContinuation(level, pos.method_10093(worldE).method_10093(worldS));
        // Example: statesW[0] and statesN[0] both at 2 with no continuation to the north-west sets
        // cutNW, and the west and north side faces then end at the block corner instead of the
        // overhanging grid point.
        boolean cutNW = statesW[0] >= 2 && statesN[0] >= 2 && !carpetNW;
        boolean cutNE = statesE[0] >= 2 && statesN[15] >= 2 && !carpetNE;
        boolean cutSW = statesW[15] >= 2 && statesS[0] >= 2 && !carpetSW;
        boolean cutSE = statesE[15] >= 2 && statesS[15] >= 2 && !carpetSE;

        // Outer edges reach one pixel out where the carpet folds down, sit flush
        // where the neighbour continues it, and stick out slightly otherwise.
        for (int r = 0; r <= 16; r++) {
            // A point between two cells takes the larger state of the two, so a fold on either
            // side pushes the shared point out. States 0 and 2 on cells 4 and 5 put point 5 at
            // -0.0625; states 0 and 1 put it at 0.
            int s = (r == 0) ? statesW[0] : (r == 16) ? statesW[15] : Math.max(statesW[r - 1], statesW[r]);
            xEdge[0][r] = (s >= 2) ? -offset : (s == 1) ? 0.0f : -0.001f;
        }
        for (int r = 0; r <= 16; r++) {
            int s = (r == 0) ? statesE[0] : (r == 16) ? statesE[15] : Math.max(statesE[r - 1], statesE[r]);
            xEdge[16][r] = (s >= 2) ? 1.0f + offset : (s == 1) ? 1.0f : 1.001f;
        }
        for (int c = 0; c <= 16; c++) {
            int s = (c == 0) ? statesN[0] : (c == 16) ? statesN[15] : Math.max(statesN[c - 1], statesN[c]);
            zEdge[c][0] = (s >= 2) ? -offset : (s == 1) ? 0.0f : -0.001f;
        }
        for (int c = 0; c <= 16; c++) {
            int s = (c == 0) ? statesS[0] : (c == 16) ? statesS[15] : Math.max(statesS[c - 1], statesS[c]);
            zEdge[c][16] = (s >= 2) ? 1.0f + offset : (s == 1) ? 1.0f : 1.001f;
        }

        // Only the top surface uses the pattern-resolution grid; every side face below keeps the
        // 16-cell arrays.
        RenderGrid renderGrid = resizeRenderGrid(p, topH, xEdge, zEdge);
        // Top faces go straight to the emitter with the matrix, resampled grid, inverted flag,
        // carpet-above flag and the four corner cuts.
        CarpetGreedyMesher.emitTopFaces(emitter, matrix4f, p, renderGrid.top(), renderGrid.xEdge(), renderGrid.zEdge(),
                inverted, null, hasCarpetTop, offset, cutNW, cutNE, cutSW, cutSE);

        // Side faces per cell. On a block boundary the edge state chooses between nothing, a plain
        // side and a patterned fold. Inside the block a patterned step face is drawn only where
        // this cell stands higher than its neighbour, so each step is drawn once, by its higher
        // cell.
        for (int c = 0; c < 16; c++) {
            for (int r = 0; r < 16; r++) {
                // Edge states apply only to cells on the matching boundary; inner cells see 0.
                int stateW = (c == 0) ? statesW[r] : 0;
                int stateE = (c == 15) ? statesE[r] : 0;
                int stateN = (r == 0) ? statesN[c] : 0;
                int stateS = (r == 15) ? statesS[c] : 0;

                float th = topH[c][r];
                float faceTh = th;

                float x1 = xEdge[c][r];
                float x2 = xEdge[c][r + 1];
                float x3 = xEdge[c + 1][r + 1];
                float x4 = xEdge[c + 1][r];

                float z1 = zEdge[c][r];
                float z2 = zEdge[c][r + 1];
                float z3 = zEdge[c + 1][r + 1];
                float z4 = zEdge[c + 1][r];

                // Sub-millimetre separation for adjacent coplanar sides; far
                // below any visible pixel height.
                float stepShift = 0.002f;

                // x1 and x2 are this cell's west corners, x3 and x4 its east ones, z1 and z4 its
                // north ones and z2 and z3 its south ones. Each test moves the two corners on the
                // side where the neighbour is lower, e.g. x1 and x2 move by -0.002 toward a lower
                // western cell.
                if (c > 0 && th > topH[c - 1][r]) {
                    x1 -= stepShift;
                    x2 -= stepShift;
                }
                if (c < 15 && th > topH[c + 1][r]) {
                    x3 += stepShift;
                    x4 += stepShift;
                }
                if (r > 0 && th > topH[c][r - 1]) {
                    z1 -= stepShift;
                    z4 -= stepShift;
                }
                if (r < 15 && th > topH[c][r + 1]) {
                    z2 += stepShift;
                    z3 += stepShift;
                }

                // Plain sides use the base colour's sprite, not per-cell pattern colours, with -1
                // falling back to 0. A colour without a sprite skips all of this cell's side
                // faces, step faces included.
                byte cl = p.getBaseColor();
                if (cl == -1) cl = 0;

                class_1058 sprite = CarpetGreedyMesher.getSprite(cl);
                if (sprite == null) continue;

                float minU = sprite.method_4594();
                float diffU = sprite.method_4577() - minU;
                float minV = sprite.method_4593();
                float diffV = sprite.method_4575() - minV;

                if (c == 0) {
                    // An edge continued by the neighbour (state 1) gets no side face.
                    if (stateW != 1) {
                        // A fold ends at the fold bottom, a plain side at the cell's own base.
                        // Beside a lower cell along the same edge, the bottom drops to that cell's
                        // base so the side also covers the step's end; a 1.0 cell next to a 0.5
                        // cell reaches down to 0.5.
                        float yBot = (stateW >= 2) ? getWaterfallYBot(stateW, offset) : baseH[c][r];
                        if (r < 15 && th > topH[c][r + 1]) yBot = Math.min(yBot, baseH[c][r + 1]);
                        if (r > 0 && th > topH[c][r - 1]) yBot = Math.min(yBot, baseH[c][r - 1]);

                        // The U of a plain west side follows the row, so neighbouring strips tile
                        // the sprite: row 3 starts 3/16 into it.
                        float uSide = minU + diffU * (r * (1f / 16f));
                        // A cut corner pulls the end of the side back from the overhang to the
                        // block corner at z = 0.
                        float westZ1 = (r == 0 && cutNW) ? 0.0f : z1;
                        float westZ2 = (r == 15 && cutSW) ? 1.0f : z2;
                        // A folding edge shows the pattern itself, starting at column 0 and moving
                        // one column inward per row down. A plain edge gets a one-pixel strip of
                        // the base colour whose V length matches the face height.
                        if (stateW >= 2) {
                            addPatternedVerticalQuad(vertexConsumer, matrix4f, matrix3f, p,
                                    x1, westZ1, x2, westZ2, faceTh, yBot, 0, r * p.getHeight() / 16,
                                    1, 0, r, r, -1.0f, 0.0f, 0.0f, packedLight, packedOverlay,
                                    inverted, isStair);
                        } else {
                            addSideQuad(vertexConsumer, matrix4f, matrix3f, x1, faceTh, westZ1, x1, yBot, westZ1, x2, yBot, westZ2, x2, faceTh, westZ2, packedLight, packedOverlay, -1.0f, 0.0f, 0.0f, uSide, minV, diffU * (1f/16f), diffV * Math.abs(faceTh - yBot), inverted, isStair);
                        }
                    }
                } else {
                    // A step face runs from this cell's top down to the neighbour's top, with the
                    // pattern stepping toward the lower neighbour (deltaC -1).
                    if (th > topH[c - 1][r]) {
                        float yBot = topH[c - 1][r];
                        addPatternedVerticalQuad(vertexConsumer, matrix4f, matrix3f, p,
                                x1, z1, x2, z2, th, yBot, c * p.getWidth() / 16,
                                r * p.getHeight() / 16, -1, 0, r, r, -1.0f, 0.0f, 0.0f,
                                packedLight, packedOverlay, inverted, isStair);
                    }
                }

                if (c == 15) {
                    if (stateE != 1) {
                        float yBot = (stateE >= 2) ? getWaterfallYBot(stateE, offset) : baseH[c][r];
                        if (r < 15 && th > topH[c][r + 1]) yBot = Math.min(yBot, baseH[c][r + 1]);
                        if (r > 0 && th > topH[c][r - 1]) yBot = Math.min(yBot, baseH[c][r - 1]);

                        // East and north strips count U back from the far end, so cell 0's strip
                        // starts at 15/16 of the sprite.
                        float uSide = minU + diffU * (1f - ((r + 1) * (1f / 16f)));
                        // Corners come in the opposite order to the west side (z3 before z4),
                        // turning the face to the east, and the pattern across it is read reversed
                        // through 15 - r.
                        float eastZ1 = (r == 15 && cutSE) ? 1.0f : z3;
                        float eastZ2 = (r == 0 && cutNE) ? 0.0f : z4;
                        if (stateE >= 2) {
                            // An east fold starts at the last pattern column and moves inward by
                            // one column per row down.
                            addPatternedVerticalQuad(vertexConsumer, matrix4f, matrix3f, p,
                                    x3, eastZ1, x4, eastZ2, faceTh, yBot, p.getWidth() - 1,
                                    r * p.getHeight() / 16, -1, 0, r, 15 - r, 1.0f, 0.0f,
                                    0.0f, packedLight, packedOverlay, inverted, isStair);
                        } else {
                            addSideQuad(vertexConsumer, matrix4f, matrix3f, x3, faceTh, eastZ1, x3, yBot, eastZ1, x4, yBot, eastZ2, x4, faceTh, eastZ2, packedLight, packedOverlay, 1.0f, 0.0f, 0.0f, uSide, minV, diffU * (1f/16f), diffV * Math.abs(faceTh - yBot), inverted, isStair);
                        }
                    }
                } else {
                    if (th > topH[c + 1][r]) {
                        float yBot = topH[c + 1][r];
                        addPatternedVerticalQuad(vertexConsumer, matrix4f, matrix3f, p,
                                x3, z3, x4, z4, th, yBot, c * p.getWidth() / 16,
                                r * p.getHeight() / 16, 1, 0, r, 15 - r, 1.0f, 0.0f, 0.0f,
                                packedLight, packedOverlay, inverted, isStair);
                    }
                }

                if (r == 0) {
                    if (stateN != 1) {
                        float yBot = (stateN >= 2) ? getWaterfallYBot(stateN, offset) : baseH[c][r];
                        if (c < 15 && th > topH[c + 1][r]) yBot = Math.min(yBot, baseH[c + 1][r]);
                        if (c > 0 && th > topH[c - 1][r]) yBot = Math.min(yBot, baseH[c - 1][r]);

                        float uSide = minU + diffU * (1f - ((c + 1) * (1f / 16f)));
                        float northXRight = (c == 15 && cutNE) ? 1.0f : x4;
                        float northXLeft = (c == 0 && cutNW) ? 0.0f : x1;
                        if (stateN >= 2) {
                            // A north fold starts at pattern row 0, steps one row inward per row
                            // down and reads across reversed through 15 - c.
                            addPatternedVerticalQuad(vertexConsumer, matrix4f, matrix3f, p,
                                    northXRight, z4, northXLeft, z1, faceTh, yBot,
                                    c * p.getWidth() / 16, 0, 0, 1, c, 15 - c,
                                    0.0f, 0.0f, -1.0f, packedLight, packedOverlay,
                                    inverted, isStair);
                        } else {
                            addSideQuad(vertexConsumer, matrix4f, matrix3f, northXRight, faceTh, z4, northXRight, yBot, z4, northXLeft, yBot, z1, northXLeft, faceTh, z1, packedLight, packedOverlay, 0.0f, 0.0f, -1.0f, uSide, minV, diffU * (1f/16f), diffV * Math.abs(faceTh - yBot), inverted, isStair);
                        }
                    }
                } else {
                    if (th > topH[c][r - 1]) {
                        float yBot = topH[c][r - 1];
                        addPatternedVerticalQuad(vertexConsumer, matrix4f, matrix3f, p,
                                x4, z4, x1, z1, th, yBot, c * p.getWidth() / 16,
                                r * p.getHeight() / 16, 0, -1, c, 15 - c, 0.0f, 0.0f, -1.0f,
                                packedLight, packedOverlay, inverted, isStair);
                    }
                }

                if (r == 15) {
                    if (stateS != 1) {
                        float yBot = (stateS >= 2) ? getWaterfallYBot(stateS, offset) : baseH[c][r];
                        if (c < 15 && th > topH[c + 1][r]) yBot = Math.min(yBot, baseH[c + 1][r]);
                        if (c > 0 && th > topH[c - 1][r]) yBot = Math.min(yBot, baseH[c - 1][r]);

                        float uSide = minU + diffU * (c * (1f / 16f));
                        float southXLeft = (c == 0 && cutSW) ? 0.0f : x2;
                        float southXRight = (c == 15 && cutSE) ? 1.0f : x3;
                        if (stateS >= 2) {
                            // A south fold starts at the last pattern row, steps inward (deltaR
                            // -1) and reads across in forward order.
                            addPatternedVerticalQuad(vertexConsumer, matrix4f, matrix3f, p,
                                    southXLeft, z2, southXRight, z3, faceTh, yBot,
                                    c * p.getWidth() / 16, p.getHeight() - 1, 0, -1, c, c,
                                    0.0f, 0.0f, 1.0f, packedLight, packedOverlay,
                                    inverted, isStair);
                        } else {
                            addSideQuad(vertexConsumer, matrix4f, matrix3f, southXLeft, faceTh, z2, southXLeft, yBot, z2, southXRight, yBot, z3, southXRight, faceTh, z3, packedLight, packedOverlay, 0.0f, 0.0f, 1.0f, uSide, minV, diffU * (1f/16f), diffV * Math.abs(faceTh - yBot), inverted, isStair);
                        }
                    }
                } else {
                    if (th > topH[c][r + 1]) {
                        float yBot = topH[c][r + 1];
                        addPatternedVerticalQuad(vertexConsumer, matrix4f, matrix3f, p,
                                x2, z2, x3, z3, th, yBot, c * p.getWidth() / 16,
                                r * p.getHeight() / 16, 0, 1, c, c, 0.0f, 0.0f, 1.0f,
                                packedLight, packedOverlay, inverted, isStair);
                    }
                }

            }
        }

        // End caps: where a run of folding cells along an edge begins or ends, a thin vertical
        // quad closes the open end of the fold, from the cell's top down to the fold bottom. At a
        // block corner the cap is left out only when the adjacent side also folds and carpet
        // continues diagonally.
        for (int c = 0; c < 16; c++) {
            if (statesS[c] >= 2) {
                byte cl = p.getBaseColor();
                if (cl == -1) cl = 0;
                class_1058 sprite = CarpetGreedyMesher.getSprite(cl);
                if (sprite == null) continue;

                float minU = sprite.method_4594();
                float diffU = sprite.method_4577() - minU;
                float minV = sprite.method_4593();
                float diffV = sprite.method_4575() - minV;

                // Start cap of a south run: x is the cell's grid line (0 at the corner) and z
                // spans from the block edge at 1.0 out to the overhang zEdge[c][16].
                if (c > 0 && statesS[c - 1] < 2 || c == 0 && (statesW[15] < 2 || !carpetSW)) {
                    float capX = (c == 0) ? 0.0f : xEdge[c][16];
                    // Caps taller than 0.4 start V one sixteenth into the sprite, shorter ones at
                    // minV; the V length is the cap height in sprite units.
                    addSideQuad(vertexConsumer, matrix4f, matrix3f, capX, topH[c][15], 1.0f, capX, getWaterfallYBot(statesS[c], offset), 1.0f, capX, getWaterfallYBot(statesS[c], offset), zEdge[c][16], capX, topH[c][15], zEdge[c][16], packedLight, packedOverlay, -1.0f, 0.0f, 0.0f, minU, Math.abs(topH[c][15] - getWaterfallYBot(statesS[c], offset)) > 0.4f ? minV + diffV * (1f/16f) : minV, diffU * (1f/16f), diffV * Math.abs(topH[c][15] - getWaterfallYBot(statesS[c], offset)), inverted, isStair);
                }
                if (c < 15 && statesS[c + 1] < 2 || c == 15 && (statesE[15] < 2 || !carpetSE)) {
                    float capX = (c == 15) ? 1.0f : xEdge[c + 1][16];
                    addSideQuad(vertexConsumer, matrix4f, matrix3f, capX, topH[c][15], zEdge[c + 1][16], capX, getWaterfallYBot(statesS[c], offset), zEdge[c + 1][16], capX, getWaterfallYBot(statesS[c], offset), 1.0f, capX, topH[c][15], 1.0f, packedLight, packedOverlay, 1.0f, 0.0f, 0.0f, minU, Math.abs(topH[c][15] - getWaterfallYBot(statesS[c], offset)) > 0.4f ? minV + diffV * (1f/16f) : minV, diffU * (1f/16f), diffV * Math.abs(topH[c][15] - getWaterfallYBot(statesS[c], offset)), inverted, isStair);
                }
            }

            // North runs get the same caps at the z = 0 edge; their V always starts at minV.
            if (statesN[c] >= 2) {
                byte cl = p.getBaseColor();
                if (cl == -1) cl = 0;
                class_1058 sprite = CarpetGreedyMesher.getSprite(cl);
                if (sprite == null) continue;
                float minU = sprite.method_4594();
                float diffU = sprite.method_4577() - minU;
                float minV = sprite.method_4593();
                float diffV = sprite.method_4575() - minV;

                if (c > 0 && statesN[c - 1] < 2 || c == 0 && (statesW[0] < 2 || !carpetNW)) {
                    float capX = (c == 0) ? 0.0f : xEdge[c][0];
                    addSideQuad(vertexConsumer, matrix4f, matrix3f, capX, topH[c][0], zEdge[c][0], capX, getWaterfallYBot(statesN[c], offset), zEdge[c][0], capX, getWaterfallYBot(statesN[c], offset), 0.0f, capX, topH[c][0], 0.0f, packedLight, packedOverlay, -1.0f, 0.0f, 0.0f, minU, minV, diffU * (1f/16f), diffV * Math.abs(topH[c][0] - getWaterfallYBot(statesN[c], offset)), inverted, isStair);
                }
                if (c < 15 && statesN[c + 1] < 2 || c == 15 && (statesE[0] < 2 || !carpetNE)) {
                    float capX = (c == 15) ? 1.0f : xEdge[c + 1][0];
                    addSideQuad(vertexConsumer, matrix4f, matrix3f, capX, topH[c][0], 0.0f, capX, getWaterfallYBot(statesN[c], offset), 0.0f, capX, getWaterfallYBot(statesN[c], offset), zEdge[c + 1][0], capX, topH[c][0], zEdge[c + 1][0], packedLight, packedOverlay, 1.0f, 0.0f, 0.0f, minU, minV, diffU * (1f/16f), diffV * Math.abs(topH[c][0] - getWaterfallYBot(statesN[c], offset)), inverted, isStair);
                }
            }
        }

        // West and east runs get caps at constant z, spanning x between the block edge and the
        // overhanging grid line.
        for (int r = 0; r < 16; r++) {
            if (statesW[r] >= 2) {
                byte cl = p.getBaseColor();
                if (cl == -1) cl = 0;
                class_1058 sprite = CarpetGreedyMesher.getSprite(cl);
                if (sprite == null) continue;

                float minU = sprite.method_4594();
                float diffU = sprite.method_4577() - minU;
                float minV = sprite.method_4593();
                float diffV = sprite.method_4575() - minV;

                // For r = 0 the cap at the north corner is drawn unless the north side also folds
                // and carpet continues at the north-west diagonal.
                if (r > 0 && statesW[r - 1] < 2 || r == 0 && (statesN[0] < 2 || !carpetNW)) {
                    float capZ = (r == 0) ? 0.0f : zEdge[0][r];
                    addSideQuad(vertexConsumer, matrix4f, matrix3f,
                            0.0f, topH[0][r], capZ,
                            0.0f, getWaterfallYBot(statesW[r], offset), capZ,
                            xEdge[0][r], getWaterfallYBot(statesW[r], offset), capZ,
                            xEdge[0][r], topH[0][r], capZ,
                            packedLight, packedOverlay, 0.0f, 0.0f, -1.0f,
                            minU, Math.abs(topH[0][r] - getWaterfallYBot(statesW[r], offset)) > 0.4f ? minV + diffV * (1f/16f) : minV, diffU * (1f/16f), diffV * Math.abs(topH[0][r] - getWaterfallYBot(statesW[r], offset)), inverted, isStair);
                }
                if (r < 15 && statesW[r+1] < 2 || r == 15 && (statesS[0] < 2 || !carpetSW)) {
                    float capZ = (r == 15) ? 1.0f : zEdge[0][r + 1];
                    addSideQuad(vertexConsumer, matrix4f, matrix3f,
                            xEdge[0][r+1], topH[0][r], capZ,
                            xEdge[0][r+1], getWaterfallYBot(statesW[r], offset), capZ,
                            0.0f, getWaterfallYBot(statesW[r], offset), capZ,
                            0.0f, topH[0][r], capZ,
                            packedLight, packedOverlay, 0.0f, 0.0f, 1.0f,
                            minU, Math.abs(topH[0][r] - getWaterfallYBot(statesW[r], offset)) > 0.4f ? minV + diffV * (1f/16f) : minV, diffU * (1f/16f), diffV * Math.abs(topH[0][r] - getWaterfallYBot(statesW[r], offset)), inverted, isStair);
                }
            }

            if (statesE[r] >= 2) {
                byte cl = p.getBaseColor();
                if (cl == -1) cl = 0;
                class_1058 sprite = CarpetGreedyMesher.getSprite(cl);
                if (sprite == null) continue;

                float minU = sprite.method_4594();
                float diffU = sprite.method_4577() - minU;
                float minV = sprite.method_4593();
                float diffV = sprite.method_4575() - minV;

                if (r > 0 && statesE[r - 1] < 2 || r == 0 && (statesN[15] < 2 || !carpetNE)) {
                    float capZ = (r == 0) ? 0.0f : zEdge[16][r];
                    addSideQuad(vertexConsumer, matrix4f, matrix3f,
                            xEdge[16][r], topH[15][r], capZ,
                            xEdge[16][r], getWaterfallYBot(statesE[r], offset), capZ,
                            1.0f, getWaterfallYBot(statesE[r], offset), capZ,
                            1.0f, topH[15][r], capZ,
                            packedLight, packedOverlay, 0.0f, 0.0f, -1.0f,
                            minU, Math.abs(topH[15][r] - getWaterfallYBot(statesE[r], offset)) > 0.4f ? minV + diffV * (1f/16f) : minV, diffU * (1f/16f), diffV * Math.abs(topH[15][r] - getWaterfallYBot(statesE[r], offset)), inverted, isStair);
                }
                if (r < 15 && statesE[r+1] < 2 || r == 15 && (statesS[15] < 2 || !carpetSE)) {
                    float capZ = (r == 15) ? 1.0f : zEdge[16][r + 1];
                    addSideQuad(vertexConsumer, matrix4f, matrix3f,
                            1.0f, topH[15][r], capZ,
                            1.0f, getWaterfallYBot(statesE[r], offset), capZ,
                            xEdge[16][r+1], getWaterfallYBot(statesE[r], offset), capZ,
                            xEdge[16][r+1], topH[15][r], capZ,
                            packedLight, packedOverlay, 0.0f, 0.0f, 1.0f,
                            minU, Math.abs(topH[15][r] - getWaterfallYBot(statesE[r], offset)) > 0.4f ? minV + diffV * (1f/16f) : minV, diffU * (1f/16f), diffV * Math.abs(topH[15][r] - getWaterfallYBot(statesE[r], offset)), inverted, isStair);
                }
            }
        }

        // Pops the entry pushed at the start, undoing the stair rotation.
        poseStack.method_22909();
    }

    /**
     * Items draw the wrapped model's quads unchanged; with no wrapped model they draw nothing.
     */
    @Override
    public void emitItemQuads(class_1799 stack, Supplier<class_5819> randomSupplier, RenderContext context) {
        if (baseModel != null) {
            ((FabricBakedModel) baseModel).emitItemQuads(stack, randomSupplier, context);
        }
    }

    @Override
    public List<class_777> method_4707(@Nullable class_2680 state, @Nullable class_2350 direction, class_5819 random) {
        // All geometry is emitted through the Fabric renderer above.
        return Collections.emptyList();
    }

    @Override public boolean method_4708() { return true; }
    @Override public boolean method_4712() { return true; }
    @Override public boolean method_24304() { return true; }
    @Override public boolean method_4713() { return false; }

    /**
     * Returns the wrapped model's sprite, or CarpetGreedyMesher's colour-0 sprite when there is no
     * wrapped model or it returns null.
     */
    @Override
    public class_1058 method_4711() {
        class_1058 sprite = baseModel != null ? baseModel.method_4711() : null;
        return sprite != null ? sprite : CarpetGreedyMesher.getSprite(0);
    }

    @Override public class_809 method_4709() { return class_809.field_4301; }
    @Override public class_806 method_4710() { return class_806.field_4292; }
}
