/*
 * Builds carpet geometry as textured quads through a QuadEmitter. emitTopFaces walks a grid of
 * per-cell top heights and greedily merges neighbouring cells with equal height and pattern colour
 * into rectangles. It handles the four corner cells separately when the edge-coordinate grids push
 * a corner beyond the unit square. Every quad passes through emitQuad, emitTransformedQuad and
 * emitOneSided, which optionally mirror it vertically, apply the matrix and bake the sprite that
 * getSprite picks for the cell's colour index. emitFlatSideEdges adds the four vertical border
 * walls, coloured from the pattern's outer rows and columns.
 */
package com.cylelor.woven.client.render;

import com.cylelor.woven.data.CarpetColors;
import com.cylelor.woven.data.CarpetPattern;

import net.fabricmc.fabric.api.renderer.v1.mesh.QuadEmitter;
import net.minecraft.class_1047;
import net.minecraft.class_1058;
import net.minecraft.class_1723;
import net.minecraft.class_2350;
import net.minecraft.class_310;

import org.joml.Matrix4f;
import org.joml.Vector4f;

public class CarpetGreedyMesher {

    /**
     * Uses only the low four bits of the colour index, so 17 and 1 give the same sprite. It tries
     * four lookups in turn and returns the first non-null result; the result of the last lookup is
     * returned without a check.
     */
    public static class_1058 getSprite(int colorIndex) {
        int index = colorIndex & 15;
        class_310 mc = class_310.method_1551();

        // 1. Try wool texture from the block atlas
        class_1058 sprite = mc.method_1549(class_1723.field_21668).apply(CarpetColors.WOOL_TEXTURES[index]);
        if (sprite != null) return sprite;

        // 2. Try carpet block model particle sprite
        sprite = mc.method_1541().method_3349(CarpetColors.CARPET_BLOCKS[index].method_9564()).method_4711();
        if (sprite != null) return sprite;

        // 3. Try the missing texture from the block atlas
        sprite = mc.method_1549(class_1723.field_21668).apply(class_1047.method_4539());
        if (sprite != null) return sprite;

        // 4. Last resort: particle sprite of the missing model
        return mc.method_1554().method_4744().method_4711();
    }

    /**
     * Leaves all four corner cuts false, so any corner that extends outward also gets its diagonal
     * filler square.
     */
    public static void emitTopFaces(QuadEmitter emitter, Matrix4f mat,
                                    CarpetPattern pattern,
                                    float[][] topH,
                                    float[][] xEdge,
                                    float[][] zEdge,
                                    boolean inverted,
                                    class_2350 cullFace,
                                    boolean hasCarpetTop,
                                    float offset) {
        emitTopFaces(emitter, mat, pattern, topH, xEdge, zEdge, inverted, cullFace, hasCarpetTop, offset, false, false, false, false);
    }

    /**
     * topH is indexed [column][row], with gridWidth columns. xEdge and zEdge hold vertex
     * coordinates at cell corners and must be one larger in each dimension, because the code reads
     * indices up to gridWidth and gridHeight. A cut flag suppresses the diagonal filler square for
     * that corner.
     */
    public static void emitTopFaces(QuadEmitter emitter, Matrix4f mat,
                                    CarpetPattern pattern,
                                    float[][] topH,
                                    float[][] xEdge,
                                    float[][] zEdge,
                                    boolean inverted,
                                    class_2350 cullFace,
                                    boolean hasCarpetTop,
                                    float offset,
                                    boolean cutNW,
                                    boolean cutNE,
                                    boolean cutSW,
                                    boolean cutSE) {
        int gridWidth = topH.length;
        int gridHeight = gridWidth == 0 ? 0 : topH[0].length;
        if (gridWidth == 0 || gridHeight == 0) return;
        // One bit per cell at row-major index r * gridWidth + c, rounded up to whole longs: 16×16
        // = 256 cells need 4 longs, and 5×5 = 25 cells need 1.
        long[] visited = new long[(gridWidth * gridHeight + 63) / 64];
        // A corner counts as extended only when both of its edge coordinates lie more than 0.01
        // outside the unit square in the outward direction. For example, xEdge = -0.0625 and zEdge
        // = -0.0625 mark the north-west corner.
        boolean cornerNW = xEdge[0][0] < -0.01f && zEdge[0][0] < -0.01f;
        boolean cornerNE = xEdge[gridWidth][0] > 1.01f && zEdge[gridWidth][0] < -0.01f;
        boolean cornerSW = xEdge[0][gridHeight] < -0.01f && zEdge[0][gridHeight] > 1.01f;
        boolean cornerSE = xEdge[gridWidth][gridHeight] > 1.01f && zEdge[gridWidth][gridHeight] > 1.01f;

        // Corner cells are emitted first and marked visited, so the greedy pass below never merges
        // them into a larger rectangle.
        if (cornerNW) {
            emitCornerCell(emitter, mat, pattern, topH, visited, gridWidth, gridHeight, 0, 0, true, false, true, false, !cutNW, inverted, cullFace, hasCarpetTop, offset, xEdge[0][0], zEdge[0][0]);
        }
        if (cornerNE) {
            emitCornerCell(emitter, mat, pattern, topH, visited, gridWidth, gridHeight, gridWidth - 1, 0, false, true, true, false, !cutNE, inverted, cullFace, hasCarpetTop, offset, xEdge[gridWidth][0], zEdge[gridWidth][0]);
        }
        if (cornerSW) {
            emitCornerCell(emitter, mat, pattern, topH, visited, gridWidth, gridHeight, 0, gridHeight - 1, true, false, false, true, !cutSW, inverted, cullFace, hasCarpetTop, offset, xEdge[0][gridHeight], zEdge[0][gridHeight]);
        }
        if (cornerSE) {
            emitCornerCell(emitter, mat, pattern, topH, visited, gridWidth, gridHeight, gridWidth - 1, gridHeight - 1, false, true, false, true, !cutSE, inverted, cullFace, hasCarpetTop, offset, xEdge[gridWidth][gridHeight], zEdge[gridWidth][gridHeight]);
        }

        for (int r = 0; r < gridHeight; r++) {
            for (int c = 0; c < gridWidth; c++) {
                if (isVisited(visited, r * gridWidth + c)) continue;

                float th = topH[c][r];
                // A cell exactly at 1 + offset is hidden when hasCarpetTop is set: it is marked
                // visited and produces no quad.
                if (th == 1.0f + offset && hasCarpetTop) {
                    markVisited(visited, r * gridWidth + c);
                    continue;
                }

                // Maps a grid cell to a pattern cell by integer division. With a 32-wide grid and
                // a 16-wide pattern, columns 6 and 7 both read pattern column 3.
                int actualC = c * pattern.getWidth() / gridWidth;
                int actualR = r * pattern.getHeight() / gridHeight;
                byte cl = pattern.getCell(actualC, actualR);
                // -1 means the cell has no colour, so the code falls back to the base colour and
                // then to index 0.
                if (cl == -1) cl = pattern.getBaseColor();
                if (cl == -1) cl = 0;

                // The run grows rightward while the next cell stays in the same 16-cell block, is
                // unvisited, and has the same height and colour. The block limit keeps the run
                // inside one sprite tile, so the UVs computed below stay within 0..1.
                int cw = 1;
                while (c + cw < gridWidth) {
                    // For c = 14, trying cw = 2 reaches column 16; 16/16 = 1 differs from 14/16 =
                    // 0, so the run stops at column 15.
                    if (((c + cw) / 16) != (c / 16)) break;
                    if (isVisited(visited, r * gridWidth + c + cw)) break;
                    if (topH[c + cw][r] != th) break;
                    int nActualC = (c + cw) * pattern.getWidth() / gridWidth;
                    byte nCl = pattern.getCell(nActualC, actualR);
                    if (nCl == -1) nCl = pattern.getBaseColor();
                    if (nCl != cl) break;
                    cw++;
                }

                // The rectangle then grows downward one whole row at a time. A row is accepted
                // only if all cw cells pass the same checks plus the hidden-top check, and the
                // same 16-row block limit applies.
                int ch = 1;
                boolean canExpand = true;
                while (r + ch < gridHeight && canExpand) {
                    if (((r + ch) / 16) != (r / 16)) break;
                    for (int dx = 0; dx < cw; dx++) {
                        if (isVisited(visited, (r + ch) * gridWidth + c + dx)) { canExpand = false; break; }
                        if (topH[c + dx][r + ch] != th) { canExpand = false; break; }
                        if (topH[c + dx][r + ch] == 1.0f + offset && hasCarpetTop) { canExpand = false; break; }
                        int nActualC = (c + dx) * pattern.getWidth() / gridWidth;
                        int nActualR = (r + ch) * pattern.getHeight() / gridHeight;
                        byte nCl = pattern.getCell(nActualC, nActualR);
                        if (nCl == -1) nCl = pattern.getBaseColor();
                        if (nCl != cl) { canExpand = false; break; }
                    }
                    if (canExpand) ch++;
                }

                // The rectangle is claimed before emitting, so later scan positions inside it are
                // skipped.
                for (int dy = 0; dy < ch; dy++) {
                    for (int dx = 0; dx < cw; dx++) {
                        markVisited(visited, (r + dy) * gridWidth + (c + dx));
                    }
                }

                // Vertices are read from the edge grids at the rectangle's corners (c,r),
                // (c,r+ch), (c+cw,r+ch) and (c+cw,r), so a shifted edge vertex moves the quad with
                // it.
                float x1 = xEdge[c][r];
                float x2 = xEdge[c][r + ch];
                float x3 = xEdge[c + cw][r + ch];
                float x4 = xEdge[c + cw][r];
                
                float z1 = zEdge[c][r];
                float z2 = zEdge[c][r + ch];
                float z3 = zEdge[c + cw][r + ch];
                float z4 = zEdge[c + cw][r];

                class_1058 sprite = getSprite(cl);

                // UVs follow the cell's position within its 16-cell tile. A run starting at column
                // 18 with width 3 spans u from 2/16 to 5/16.
                float u1 = (c % 16) / 16f;
                float u4 = u1 + (cw / 16f);
                float v1 = (r % 16) / 16f;
                float v2 = v1 + (ch / 16f);
                float u2 = u1;
                float u3 = u4;
                float v3 = v2;
                float v4 = v1;

                emitQuad(emitter, mat, sprite,
                        x1, th, z1, x2, th, z2, x3, th, z3, x4, th, z4,
                        u1, v1, u2, v2, u3, v3, u4, v4, inverted, cullFace);
            }
        }
    }

    /**
     * Emits one corner cell at its regular bounds, then stretches it out to outerX/outerZ. It adds
     * a strip on the west or east side, a strip on the north or south side and, if fillDiagonal is
     * set, the square between them. The cell is marked visited even when it is hidden, so the
     * greedy pass skips it either way. Every piece reuses the cell's full 1/16 UV range.
     */
    private static void emitCornerCell(QuadEmitter emitter, Matrix4f mat,
                                        CarpetPattern pattern, float[][] topH,
                                        long[] visited, int gridWidth, int gridHeight,
                                        int c, int r,
                                        boolean west, boolean east, boolean north, boolean south,
                                        boolean fillDiagonal,
                                        boolean inverted, class_2350 cullFace, boolean hasCarpetTop, float offset,
                                        float outerX, float outerZ) {
        markVisited(visited, r * gridWidth + c);

        float th = topH[c][r];
        if (th == 1.0f + offset && hasCarpetTop) return;

        int actualC = c * pattern.getWidth() / gridWidth;
        int actualR = r * pattern.getHeight() / gridHeight;
        byte color = pattern.getCell(actualC, actualR);
        if (color == -1) color = pattern.getBaseColor();
        if (color == -1) color = 0;

        class_1058 sprite = getSprite(color);
        // These bounds come from the grid position, not from the edge arrays: cell 0 of a 16-wide
        // grid spans x from 0 to 0.0625.
        float minX = (float) c / gridWidth;
        float maxX = (float) (c + 1) / gridWidth;
        float minZ = (float) r / gridHeight;
        float maxZ = (float) (r + 1) / gridHeight;
        float u0 = (c % 16) / 16f;
        float u1 = u0 + 1f / 16f;
        float v0 = (r % 16) / 16f;
        float v1 = v0 + 1f / 16f;

        emitTopRectangle(emitter, mat, sprite, minX, maxX, minZ, maxZ, th, u0, v0, u1, v1, inverted, cullFace);
        if (west) emitTopRectangle(emitter, mat, sprite, outerX, minX, minZ, maxZ, th, u0, v0, u1, v1, inverted, cullFace);
        else if (east) emitTopRectangle(emitter, mat, sprite, maxX, outerX, minZ, maxZ, th, u0, v0, u1, v1, inverted, cullFace);
        if (north) emitTopRectangle(emitter, mat, sprite, minX, maxX, outerZ, minZ, th, u0, v0, u1, v1, inverted, cullFace);
        else if (south) emitTopRectangle(emitter, mat, sprite, minX, maxX, maxZ, outerZ, th, u0, v0, u1, v1, inverted, cullFace);
        if (fillDiagonal) {
            // The diagonal square spans from the outer coordinate to the cell edge on each
            // extended side; for the north-west corner that is outerX..minX by outerZ..minZ.
            float diagonalMinX = west ? outerX : maxX;
            float diagonalMaxX = west ? minX : outerX;
            float diagonalMinZ = north ? outerZ : maxZ;
            float diagonalMaxZ = north ? minZ : outerZ;
            emitTopRectangle(emitter, mat, sprite, diagonalMinX, diagonalMaxX, diagonalMinZ, diagonalMaxZ, th, u0, v0, u1, v1, inverted, cullFace);
        }
    }

    /**
     * Emits a flat, axis-aligned quad at height y with x,z corners in the order (min,min),
     * (min,max), (max,max), (max,min) and matching UV corners.
     */
    private static void emitTopRectangle(QuadEmitter emitter, Matrix4f mat, class_1058 sprite,
                                          float minX, float maxX, float minZ, float maxZ, float y,
                                          float u0, float v0, float u1, float v1,
                                          boolean inverted, class_2350 cullFace) {
        emitQuad(emitter, mat, sprite,
                minX, y, minZ,
                minX, y, maxZ,
                maxX, y, maxZ,
                maxX, y, minZ,
                u0, v0, u0, v1, u1, v1, u1, v0, inverted, cullFace);
    }

    /**
     * Clamps into 0..1: 1.2 becomes 1 and -0.3 becomes 0.
     */
    private static float clampUnit(float value) {
        return Math.max(0f, Math.min(1f, value));
    }

    /**
     * When inverted, each y becomes 1 - y, which mirrors the quad across y = 0.5. For example, a
     * top at 0.0625 moves to 0.9375.
     */
    public static void emitQuad(QuadEmitter emitter, Matrix4f mat, class_1058 sprite,
                            float x1, float y1, float z1,
                            float x2, float y2, float z2,
                            float x3, float y3, float z3,
                            float x4, float y4, float z4,
                            float u1, float v1, float u2, float v2, float u3, float v3, float u4, float v4,
                            boolean inverted, class_2350 cullFace) {
        if (inverted) {
            y1 = 1.0f - y1;
            y2 = 1.0f - y2;
            y3 = 1.0f - y3;
            y4 = 1.0f - y4;
            // Flipped emission order so the mirrored quad keeps its winding
            emitTransformedQuad(emitter, mat, sprite, x4,y4,z4, u4,v4, x3,y3,z3, u3,v3, x2,y2,z2, u2,v2, x1,y1,z1, u1,v1, cullFace);
        } else {
            emitTransformedQuad(emitter, mat, sprite, x1,y1,z1, u1,v1, x2,y2,z2, u2,v2, x3,y3,z3, u3,v3, x4,y4,z4, u4,v4, cullFace);
        }
    }

    private static void emitTransformedQuad(QuadEmitter emitter, Matrix4f mat, class_1058 sprite,
                                        float x1, float y1, float z1, float u1, float v1,
                                        float x2, float y2, float z2, float u2, float v2,
                                        float x3, float y3, float z3, float u3, float v3,
                                        float x4, float y4, float z4, float u4, float v4,
                                        class_2350 cullFace) {
        // w = 1 makes the matrix's translation apply to each corner.
        Vector4f v1_pos = new Vector4f(x1, y1, z1, 1.0f).mul(mat);
        Vector4f v2_pos = new Vector4f(x2, y2, z2, 1.0f).mul(mat);
        Vector4f v3_pos = new Vector4f(x3, y3, z3, 1.0f).mul(mat);
        Vector4f v4_pos = new Vector4f(x4, y4, z4, 1.0f).mul(mat);

        emitOneSided(emitter, sprite, v1_pos, u1, v1, v2_pos, u2, v2, v3_pos, u3, v3, v4_pos, u4, v4, cullFace);
    }

    private static void emitOneSided(QuadEmitter emitter, class_1058 sprite,
                                     Vector4f p1, float u1, float v1,
                                     Vector4f p2, float u2, float v2,
                                     Vector4f p3, float u3, float v3,
                                     Vector4f p4, float u4, float v4,
                                     class_2350 cullFace) {
        // A null sprite drops the quad without writing anything to the emitter.
        if (sprite == null) return;
        emitter.pos(0, p1.x(), p1.y(), p1.z());
        emitter.pos(1, p2.x(), p2.y(), p2.z());
        emitter.pos(2, p3.x(), p3.y(), p3.z());
        emitter.pos(3, p4.x(), p4.y(), p4.z());
        emitter.uv(0, u1, v1);
        emitter.uv(1, u2, v2);
        emitter.uv(2, u3, v3);
        emitter.uv(3, u4, v4);
        // -1 on all four vertices is opaque white, so the texture is not tinted.
        emitter.color(-1, -1, -1, -1);
        emitter.cullFace(cullFace);
        // The UVs above are 0..1 within the sprite. BAKE_NORMALIZED maps them
        // into the sprite's atlas region.
        emitter.spriteBake(sprite, QuadEmitter.BAKE_NORMALIZED);
        emitter.emit();
    }

    /**
     * Emits four vertical border walls of height offset, one quad per pattern cell along each
     * edge, coloured from the pattern's outer row or column. When inverted, the walls sit at the
     * top of the block, from 1 - offset to 1. These quads pass a null cull face, so face culling
     * never removes them.
     */
    public static void emitFlatSideEdges(QuadEmitter emitter, Matrix4f mat,
                                         CarpetPattern pattern,
                                         float offset,
                                         boolean inverted) {
        float thickness = offset;
        float yBot = inverted ? 1.0f - thickness : 0.0f;
        float yTop = inverted ? 1.0f : thickness;

        int width = pattern.getWidth();
        int height = pattern.getHeight();

        // North and South edges along X
        float pixelW = 1.0f / width;
        for (int i = 0; i < width; i++) {
            // North edge (z=0) - facing North
            byte clN = pattern.getCell(i, 0);
            if (clN == -1) clN = pattern.getBaseColor();
            if (clN == -1) clN = 0;
            class_1058 spriteN = getSprite(clN);
            // The north wall, like the east wall, runs u in reverse: cell 0 of 16 gets u from
            // 0.9375 to 1.
            float uN1 = 1.0f - (i+1)*pixelW, uN2 = 1.0f - i*pixelW;
            // v spans from 0 to the wall height, so a wall 0.0625 thick samples the top sixteenth
            // of the sprite.
            float vN1 = 0.0f, vN2 = thickness;
            emitTransformedQuad(emitter, mat, spriteN, (i+1)*pixelW, yTop, 0, uN1, vN1, (i+1)*pixelW, yBot, 0, uN1, vN2, i*pixelW, yBot, 0, uN2, vN2, i*pixelW, yTop, 0, uN2, vN1, null);

            // South edge (z=1) - facing South
            byte clS = pattern.getCell(i, height - 1);
            if (clS == -1) clS = pattern.getBaseColor();
            if (clS == -1) clS = 0;
            class_1058 spriteS = getSprite(clS);
            float uS1 = i*pixelW, uS2 = (i+1)*pixelW;
            float vS1 = 0.0f, vS2 = thickness;
            emitTransformedQuad(emitter, mat, spriteS, i*pixelW, yTop, 1, uS1, vS1, i*pixelW, yBot, 1, uS1, vS2, (i+1)*pixelW, yBot, 1, uS2, vS2, (i+1)*pixelW, yTop, 1, uS2, vS1, null);
        }
        
        // West and East edges along Z
        float pixelH = 1.0f / height;
        for (int i = 0; i < height; i++) {
            // West edge (x=0) - facing West
            byte clW = pattern.getCell(0, i);
            if (clW == -1) clW = pattern.getBaseColor();
            if (clW == -1) clW = 0;
            class_1058 spriteW = getSprite(clW);
            float uW1 = i*pixelH, uW2 = (i+1)*pixelH;
            float vW1 = 0.0f, vW2 = thickness;
            emitTransformedQuad(emitter, mat, spriteW, 0, yTop, i*pixelH, uW1, vW1, 0, yBot, i*pixelH, uW1, vW2, 0, yBot, (i+1)*pixelH, uW2, vW2, 0, yTop, (i+1)*pixelH, uW2, vW1, null);
            
            // East edge (x=1) - facing East
            byte clE = pattern.getCell(width - 1, i);
            if (clE == -1) clE = pattern.getBaseColor();
            if (clE == -1) clE = 0;
            class_1058 spriteE = getSprite(clE);
            float uE1 = 1.0f - (i+1)*pixelH, uE2 = 1.0f - i*pixelH;
            float vE1 = 0.0f, vE2 = thickness;
            emitTransformedQuad(emitter, mat, spriteE, 1, yTop, (i+1)*pixelH, uE1, vE1, 1, yBot, (i+1)*pixelH, uE1, vE2, 1, yBot, i*pixelH, uE2, vE2, 1, yTop, i*pixelH, uE2, vE1, null);
        }
    }

    /**
     * index >>> 6 selects the long and index & 63 selects the bit, so cell 70 is bit 6 of
     * visited[1].
     */
    private static boolean isVisited(long[] visited, int index) {
        return (visited[index >>> 6] & (1L << (index & 63))) != 0L;
    }

    private static void markVisited(long[] visited, int index) {
        visited[index >>> 6] |= 1L << (index & 63);
    }
}
