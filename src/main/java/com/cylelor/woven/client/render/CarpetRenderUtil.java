/*
 * Draws the wool-textured mesh of a patterned carpet inside one block space, on a floor, under a
 * ceiling, on a wall, or following the shape of a stair or slab. Public entry points first turn
 * the pattern by the block's rotation, then either lay a flat mesh or sample a height per pattern
 * cell from the boxes of a block shape. Those heights are computed once and shared by the surface
 * pass, the riser pass and, for stairs, the waterfall pass, so all three meet at the same edges.
 * Every quad carries one cell's wool colour and a slice of that colour's sprite, so the pattern
 * continues across steps and hanging edges.
 */
package com.cylelor.woven.client.render;

import com.cylelor.woven.block.WovenCarpetBlock;
import com.cylelor.woven.block.WovenCarpetedSlabBlock;
import com.cylelor.woven.block.WovenCarpetedStairBlock;
import com.cylelor.woven.data.CarpetColors;
import com.cylelor.woven.data.CarpetPattern;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Matrix3f;
import com.mojang.math.Matrix4f;
import com.mojang.math.Vector3f;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.CarpetBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.StairsShape;
import net.minecraft.world.phys.AABB;

public final class CarpetRenderUtil {
    /**
     * Offset of 1/2048 of a block that moves carpet surfaces just off the face they rest on: added
     * to a top surface and subtracted from an underside.
     */
    private static final float EPS = 1.0F / 2048.0F;

    /**
     * Static helpers only; no instances.
     */
    private CarpetRenderUtil() {
    }

    /**
     * Returns a copy of the pattern turned by quarter turns: null or NORTH gives 0 turns, EAST 1,
     * SOUTH 2, WEST 3, so WEST calls rotate90 three times on the copy.
     */
    public static CarpetPattern rotated(CarpetPattern source, Direction rotation) {
        CarpetPattern out = source.copy();
        int turns = switch (rotation == null ? Direction.NORTH : rotation) {
            case EAST -> 1;
            case SOUTH -> 2;
            case WEST -> 3;
            default -> 0;
        };
        for (int i = 0; i < turns; i++) {
            out.rotate90();
        }
        return out;
    }

    /**
     * A null pattern or face draws nothing. The rotation is applied before anything else, so every
     * later step sees the turned pattern; UP and DOWN follow the supporting block, and the four
     * side faces draw a flat wall mesh.
     */
    public static void renderFace(Level level, BlockPos pos, CarpetPattern source, Direction face, Direction rotation, PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
        if (source == null || face == null) {
            return;
        }
        CarpetPattern pattern = rotated(source, rotation);
        if (face == Direction.DOWN || face == Direction.UP) {
            renderSupportedHorizontal(level, pos, pattern, face, pose, buffers, light, overlay);
        } else {
            renderWall(pattern, face, pose, buffers, light, overlay);
        }
    }

    /**
     * Lays the pattern flat at height y, unrotated and with no height sampling, as a top surface.
     */
    public static void renderFlat(CarpetPattern source, PoseStack pose, MultiBufferSource buffers, int light, int overlay, float y) {
        if (source == null) {
            return;
        }
        renderHorizontalCells(source, pose, buffers, light, overlay, y, false, null, null);
    }

    /**
     * Follows the block's own shape at pos: heights are sampled from this block's boxes with no
     * one-block shift, and the same height grid feeds the surface, the risers between cells and
     * the stair waterfall.
     */
    public static void renderProfile(Level level, BlockPos pos, BlockState state, CarpetPattern source, boolean underside, PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
        if (source == null) {
            return;
        }
        List<AABB> boxes = state.m_60812_(level, pos).m_83299_();
        float[][] h = sampleHeights(source, boxes, underside, false);
        renderHorizontalCells(source, pose, buffers, light, overlay, 0.0F, underside, h, boxes);
        renderProfileRisers(source, pose, buffers, light, overlay, h, underside);
        renderProfileWaterfall(level, pos, state, source, pose, buffers, light, overlay, h, underside);
    }

    private static void renderSupportedHorizontal(Level level, BlockPos pos, CarpetPattern source, Direction face, PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
        // The support is the neighbour in the direction of the face, below for DOWN and above for
        // UP.
        BlockPos supportPos = pos.m_121945_(face);
        BlockState support = level.m_8055_(supportPos);
        // Carpet resting on a carpet block below lies flat just above this block's floor.
        if (face == Direction.DOWN && (support.m_60734_() instanceof CarpetBlock || support.m_60734_() instanceof WovenCarpetBlock)) {
            renderHorizontalCells(source, pose, buffers, light, overlay, EPS, false, null, null);
            return;
        }
        // Under a carpet block above, the carpet hangs flat as an underside just below this
        // block's ceiling.
        if (face == Direction.UP && (support.m_60734_() instanceof CarpetBlock || support.m_60734_() instanceof WovenCarpetBlock)) {
            renderHorizontalCells(source, pose, buffers, light, overlay, 1.0F - EPS, true, null, null);
            return;
        }
        List<AABB> boxes = support.m_60812_(level, supportPos).m_83299_();
        // A support with no boxes gives no shape to follow, so the carpet lies flat at the floor
        // or ceiling of this block.
        if (boxes.isEmpty()) {
            float y = face == Direction.DOWN ? EPS : 1.0F - EPS;
            renderHorizontalCells(source, pose, buffers, light, overlay, y, face == Direction.UP, null, null);
            return;
        }
        boolean underside = face == Direction.UP;
        // The support's boxes are in the neighbour's coordinates, so heights are shifted by one
        // block into this block's space; a box top at 0.5 in the block below becomes 0.5 - 1 =
        // -0.5, then -0.5 + EPS.
        float[][] h = sampleHeights(source, boxes, underside, true);
        renderHorizontalCells(source, pose, buffers, light, overlay, 0.0F, underside, h, boxes);
        renderProfileRisers(source, pose, buffers, light, overlay, h, underside);
    }

    /**
     * Builds a width-by-height grid with one height per pattern cell, sampled at the cell centre:
     * for width 4, column 1 samples x = 1.5 / 4 = 0.375. The 1e-6 tolerance counts a centre lying
     * exactly on a box edge as inside. For a top surface the highest box top over the centre wins;
     * for an underside the lowest box bottom wins. A centre touching no box gets 1.0 for a top and
     * 0.0 for an underside. Each result is finally moved by EPS off the surface.
     */
    private static float[][] sampleHeights(CarpetPattern source, List<AABB> boxes, boolean underside, boolean liftOverPlinth) {
        float[][] h = new float[source.getWidth()][source.getHeight()];
        for (int c = 0; c < source.getWidth(); c++) {
            for (int r = 0; r < source.getHeight(); r++) {
                double sx = (c + 0.5D) / source.getWidth();
                double sz = (r + 0.5D) / source.getHeight();
                double best = underside ? 1.0D : 0.0D;
                boolean found = false;
                for (AABB b : boxes) {
                    // These tests compare the centre with the box's X range and then its Z range;
                    // any miss skips the box.
                    if (sx + 1.0e-6D < b.f_82288_ || sx - 1.0e-6D > b.f_82291_
                            || sz + 1.0e-6D < b.f_82290_ || sz - 1.0e-6D > b.f_82293_) {
                        continue;
                    }
                    // The first box that matches replaces the starting value outright, so the
                    // initial best only matters when nothing matches.
                    if (!found) {
                        best = underside ? b.f_82289_ : b.f_82292_;
                    } else {
                        best = underside ? Math.min(best, b.f_82289_) : Math.max(best, b.f_82292_);
                    }
                    found = true;
                }
                if (!found) {
                    best = underside ? 0.0D : 1.0D;
                }
                if (liftOverPlinth) {
                    best += underside ? 1.0D : -1.0D;
                }
                h[c][r] = (float) best + (underside ? -EPS : EPS);
            }
        }
        return h;
    }

    /**
     * All horizontal cells are drawn by FlatCarpetMesh at the fixed y, or at the per-cell heights
     * when a grid is given.
     */
    private static void renderHorizontalCells(CarpetPattern source, PoseStack pose, MultiBufferSource buffers, int light, int overlay, float y, boolean up, float[][] heights, List<AABB> ignoredBoxes) {
        FlatCarpetMesh.render(source, pose, buffers, light, overlay, y, up, heights);
    }

    /**
     * Closes the vertical gaps where neighbouring cells differ in height by more than 0.01. The
     * wall for each step is drawn in bands, capped with thin strips on its top and bottom lip, and
     * closed at its ends where the next row or column does not continue the same step. A null
     * grid, as with flat carpet, draws nothing.
     */
    private static void renderProfileRisers(CarpetPattern source, PoseStack pose,
                                            MultiBufferSource buffers, int light, int overlay,
                                            float[][] heights, boolean up) {
        if (heights == null) return;
        // Uses the same block atlas that sprite() looks up, so every quad here shares one buffer.
        VertexConsumer vc = buffers.m_6299_(RenderType.m_110458_(InventoryMenu.f_39692_));
        final float lip = FlatCarpetMesh.THICKNESS;
        // Normals of the lip caps flip for an underside, so the cap that faces up on a top surface
        // faces down under a ceiling.
        float upNY   =  up ? -1F :  1F;
        float downNY =  up ?  1F : -1F;
        for (int r = 0; r < source.getHeight(); r++) {
            for (int c = 0; c < source.getWidth(); c++) {
                float h = heights[c][r];
                TextureAtlasSprite sprite = sprite(cellColor(source, c, r));
                if (c + 1 < source.getWidth() && Math.abs(heights[c + 1][r] - h) > 0.01F) {
                    float n = heights[c + 1][r];
                    float x = (c + 1) / (float) source.getWidth();
                    float z0 = r / (float) source.getHeight();
                    float z1 = (r + 1) / (float) source.getHeight();
                    // The riser runs from the lower cell to the higher one, both pushed out by the
                    // carpet thickness: with h = 0.5, n = 0 and thickness t, it spans t to 0.5 + t
                    // on a top surface.
                    float ly0 = Math.min(h, n) + (up ? -lip : lip);
                    float ly1 = Math.max(h, n) + (up ? -lip : lip);
                    // On a top surface the wall sits one thickness toward the lower cell, with its
                    // normal pointing that way; the XOR with up mirrors this for an underside.
                    float xOut = h > n ^ up ? 1.0F : -1.0F;
                    float xLip = x + xOut * lip;
                    renderPatternedRiserX(vc, pose, source, c, r, h > n, xLip, ly1, ly0, z0, z1, light, overlay, xOut);
                    // Both lip caps take a 1/16-wide slice of the sprite, matching a thin strip of
                    // wool.
                    quad(vc, pose, x, ly1, z0, xLip, ly1, z0, xLip, ly1, z1, x, ly1, z1, sprite,
                            0.0F, tile0(r, source.getHeight()), 0.0625F, tile1(r, source.getHeight()), light, overlay, 0.0F, upNY, 0.0F);
                    quad(vc, pose, x, ly0, z1, xLip, ly0, z1, xLip, ly0, z0, x, ly0, z0, sprite,
                            0.0F, tile0(r, source.getHeight()), 0.0625F, tile1(r, source.getHeight()), light, overlay, 0.0F, downNY, 0.0F);
                    // End caps are drawn only where the row before or after lacks the same pair of
                    // heights, so a long straight step gets caps at its two ends and none between
                    // rows.
                    if (!sameRiserX(heights, c, r - 1, h, n)) riserEndCapX(vc, pose, sprite, x, xLip, z0, ly1, ly0, light, overlay, -1.0F);
                    if (!sameRiserX(heights, c, r + 1, h, n)) riserEndCapX(vc, pose, sprite, x, xLip, z1, ly1, ly0, light, overlay, 1.0F);
                }
                // Same treatment for the edge between a cell and the next row, with x and z
                // swapped.
                if (r + 1 < source.getHeight() && Math.abs(heights[c][r + 1] - h) > 0.01F) {
                    float n = heights[c][r + 1];
                    float z = (r + 1) / (float) source.getHeight();
                    float x0 = c / (float) source.getWidth();
                    float x1 = (c + 1) / (float) source.getWidth();
                    float ly0 = Math.min(h, n) + (up ? -lip : lip);
                    float ly1 = Math.max(h, n) + (up ? -lip : lip);
                    float zOut = h > n ^ up ? 1.0F : -1.0F;
                    float zLip = z + zOut * lip;
                    renderPatternedRiserZ(vc, pose, source, c, r, h > n, zLip, ly1, ly0, x0, x1, light, overlay, zOut);
                    quad(vc, pose, x0, ly1, z, x1, ly1, z, x1, ly1, zLip, x0, ly1, zLip, sprite,
                            tile0(c, source.getWidth()), 0.0F, tile1(c, source.getWidth()), 0.0625F, light, overlay, 0.0F, upNY, 0.0F);
                    quad(vc, pose, x0, ly0, zLip, x1, ly0, zLip, x1, ly0, z, x0, ly0, z, sprite,
                            tile0(c, source.getWidth()), 0.0F, tile1(c, source.getWidth()), 0.0625F, light, overlay, 0.0F, downNY, 0.0F);
                    if (!sameRiserZ(heights, c - 1, r, h, n)) riserEndCapZ(vc, pose, sprite, z, zLip, x0, ly1, ly0, light, overlay, -1.0F);
                    if (!sameRiserZ(heights, c + 1, r, h, n)) riserEndCapZ(vc, pose, sprite, z, zLip, x1, ly1, ly0, light, overlay, 1.0F);
                }
            }
        }
    }

    /**
     * True only when row r exists and both cells across the same column boundary have the given
     * heights, to within 0.01. A row off the grid counts as different, so the outermost rows are
     * always capped.
     */
    private static boolean sameRiserX(float[][] heights, int cellC, int r, float left, float right) {
        return r >= 0 && r < heights[0].length
                && Math.abs(heights[cellC][r] - left) < 0.01F
                && Math.abs(heights[cellC + 1][r] - right) < 0.01F;
    }

    /**
     * Column counterpart of sameRiserX: c must be a real column, and the cell pair across the row
     * boundary must match.
     */
    private static boolean sameRiserZ(float[][] heights, int c, int cellR, float north, float south) {
        return c >= 0 && c < heights.length
                && Math.abs(heights[c][cellR] - north) < 0.01F
                && Math.abs(heights[c][cellR + 1] - south) < 0.01F;
    }

    /**
     * Splits one riser wall into max(1, width / 2) bands from top to bottom and gives each band
     * the colour of a cell, starting at the higher cell and stepping one column toward the lower
     * side per band, so the pattern seems to drape down the step. For width 8, cellC 2 and high on
     * the left, four bands use columns 2, 3, 4 and 5.
     */
    private static void renderPatternedRiserX(VertexConsumer vc, PoseStack pose, CarpetPattern source,
                                              int cellC, int r, boolean highOnLeft, float lipX, float hi,
                                              float lo, float z0, float z1, int light, int overlay, float inX) {
        int sub = Math.max(1, source.getWidth() / 2);
        int start = highOnLeft ? cellC : cellC + 1;
        int dir = highOnLeft ? 1 : -1;
        for (int i = 0; i < sub; i++) {
            // The clamp repeats the last column once the walk leaves the grid: for width 8
            // starting at 6 going right, columns 6, 7, 7, 7.
            int c = Math.max(0, Math.min(source.getWidth() - 1, start + dir * i));
            // Bands split hi to lo evenly: with hi 0.5, lo 0 and 4 bands, the first spans 0.5 to
            // 0.375.
            float y0 = hi + (lo - hi) * (i / (float) sub);
            float y1 = hi + (lo - hi) * ((i + 1) / (float) sub);
            TextureAtlasSprite sprite = sprite(cellColor(source, c, r));
            quad(vc, pose, lipX, y0, z0, lipX, y0, z1, lipX, y1, z1, lipX, y1, z0, sprite,
                    tile0(c, source.getWidth()), tile0(r, source.getHeight()),
                    tile1(c, source.getWidth()), tile1(r, source.getHeight()),
                    light, overlay, inX, 0.0F, 0.0F);
        }
    }

    /**
     * Row counterpart of renderPatternedRiserX: bands walk down the rows from the higher cell and
     * take their texture from that cell's tile.
     */
    private static void renderPatternedRiserZ(VertexConsumer vc, PoseStack pose, CarpetPattern source,
                                              int c, int cellR, boolean highOnNorth, float lipZ, float hi,
                                              float lo, float x0, float x1, int light, int overlay, float inZ) {
        int sub = Math.max(1, source.getHeight() / 2);
        int start = highOnNorth ? cellR : cellR + 1;
        int dir = highOnNorth ? 1 : -1;
        for (int i = 0; i < sub; i++) {
            int r = Math.max(0, Math.min(source.getHeight() - 1, start + dir * i));
            float y0 = hi + (lo - hi) * (i / (float) sub);
            float y1 = hi + (lo - hi) * ((i + 1) / (float) sub);
            TextureAtlasSprite sprite = sprite(cellColor(source, c, r));
            quad(vc, pose, x0, y0, lipZ, x0, y1, lipZ, x1, y1, lipZ, x1, y0, lipZ, sprite,
                    tile0(c, source.getWidth()), tile0(r, source.getHeight()),
                    tile1(c, source.getWidth()), tile1(r, source.getHeight()),
                    light, overlay, 0.0F, 0.0F, inZ);
        }
    }

    /**
     * Closes one end of an X riser with a vertical quad in the plane z, between the riser's outer
     * x and its lip, from hi to lo, textured with a 1/16 by 1/2 slice.
     */
    private static void riserEndCapX(VertexConsumer vc, PoseStack pose, TextureAtlasSprite sprite,
                                     float outer, float lipX, float z, float hi, float lo,
                                     int light, int overlay, float inZ) {
        quad(vc, pose, outer, hi, z, outer, lo, z, lipX, lo, z, lipX, hi, z, sprite,
                0.0F, 0.0F, 0.0625F, 0.5F, light, overlay, 0.0F, 0.0F, inZ);
    }

    /**
     * Same closing quad for a Z riser, lying in the plane x.
     */
    private static void riserEndCapZ(VertexConsumer vc, PoseStack pose, TextureAtlasSprite sprite,
                                     float outer, float lipZ, float x, float hi, float lo,
                                     int light, int overlay, float inX) {
        quad(vc, pose, x, hi, outer, x, lo, outer, x, lo, lipZ, x, hi, lipZ, sprite,
                0.0F, 0.0F, 0.0625F, 0.5F, light, overlay, inX, 0.0F, 0.0F);
    }

    /**
     * Hangs the carpet over the open edges of a stair: the direction opposite its facing, plus one
     * more direction derived from facing for OUTER_LEFT and OUTER_RIGHT shapes. Each edge is drawn
     * only when hasWaterfallContinuation finds carpet carrying on in the neighbour. A missing
     * grid, a block that is not a StairBlock, or one without the facing property draws nothing.
     */
    private static void renderProfileWaterfall(Level level, BlockPos pos, BlockState state,
                                               CarpetPattern source, PoseStack pose,
                                               MultiBufferSource buffers, int light, int overlay,
                                               float[][] heights, boolean up) {
        if (heights == null) return;
        EnumSet<Direction> edges = EnumSet.noneOf(Direction.class);
        if (!(state.m_60734_() instanceof StairBlock) || !state.m_61138_(StairBlock.f_56841_)) return;
        Direction facing = state.m_61143_(StairBlock.f_56841_);
        StairsShape shape = state.m_61143_(StairBlock.f_56843_);
        edges.add(facing.m_122424_());
        if (shape == StairsShape.OUTER_LEFT) {
            edges.add(facing.m_122428_());
        }
        else if (shape == StairsShape.OUTER_RIGHT) {
            edges.add(facing.m_122427_());
        }
        // Only edges where the carpet continues into a neighbouring block get a waterfall.
        VertexConsumer vc = buffers.m_6299_(RenderType.m_110458_(InventoryMenu.f_39692_));
        for (Direction edge : edges) {
            if (!hasWaterfallContinuation(level, pos, edge, up)) continue;
            renderPatternedWaterfall(vc, pose, source, heights, edge, light, overlay, up);
            renderWaterfallEndCaps(vc, pose, source, heights, edge, light, overlay, up);
        }
    }

    /**
     * For each cell along the edge whose border height is mid-block, hangs a strip just outside
     * the block face, one thickness out, from the step down to the floor on a top surface, or from
     * the ceiling down to the step on an underside. The strip is split into max(1, depth / 2)
     * bands, each coloured by a cell walking inward from the edge. For a NORTH edge with 8 rows,
     * bands use rows 0 to 3. Thin folds at the first and last band join the strip to the block
     * face.
     */
    private static void renderPatternedWaterfall(VertexConsumer vc, PoseStack pose,
                                                 CarpetPattern source, float[][] heights,
                                                 Direction edge, int light, int overlay, boolean up) {
        boolean northSouth = edge == Direction.NORTH || edge == Direction.SOUTH;
        int across = northSouth ? source.getWidth() : source.getHeight();
        int down = northSouth ? source.getHeight() : source.getWidth();
        int step = Math.max(1, down / 2);
        int boundary = northSouth
                ? edge == Direction.NORTH ? 0 : source.getHeight() - 1
                : edge == Direction.WEST ? 0 : source.getWidth() - 1;
        final float lip = FlatCarpetMesh.THICKNESS;
        for (int k = 0; k < across; k++) {
            // The cell on the border row or column decides whether this position along the edge
            // hangs.
            float boundaryH = northSouth ? heights[k][boundary] : heights[boundary][k];
            // Only mid-height contacts along this edge hang down as a waterfall.
            if (boundaryH < 0.40F || boundaryH > 0.60F) {
                continue;
            }
            float top;
            float bottom;
            // On a top surface with boundaryH 0.5 and thickness t, the strip runs from 0.5 + t
            // down to t; on an underside with boundaryH 0.5, it runs from 1 - t down to 0.5 - t.
            if (!up) {
                top = boundaryH + lip;
                bottom = lip;
            } else {
                top = 1.0F - lip;
                bottom = boundaryH - lip;
            }
            for (int i = 0; i < step; i++) {
                int c;
                int r;
                if (northSouth) {
                    c = k;
                    r = edge == Direction.NORTH ? i : source.getHeight() - 1 - i;
                }
                else {
                    r = k;
                    c = edge == Direction.WEST ? i : source.getWidth() - 1 - i;
                }
                float y0 = top + (bottom - top) * (i / (float) step);
                float y1 = top + (bottom - top) * ((i + 1) / (float) step);
                // x0 and x1 are positions across the edge; for WEST and EAST they are passed as z
                // values.
                float x0 = k / (float) across;
                float x1 = (k + 1) / (float) across;
                TextureAtlasSprite sprite = sprite(cellColor(source, c, r));
                // U follows the position across the edge and V the cell's depth into the pattern,
                // so each band shows its own cell's tile.
                float u0 = tile0(k, across), u1 = tile1(k, across);
                float v0 = tile0(northSouth ? r : c, down), v1 = tile1(northSouth ? r : c, down);
                if (edge == Direction.NORTH) {
                    quad(vc, pose, x1, y0, -lip, x1, y1, -lip, x0, y1, -lip, x0, y0, -lip, sprite, u0, v0, u1, v1, light, overlay, 0.0F, 0.0F, -1.0F);
                    if (i == 0) waterfallFoldZ(vc, pose, sprite, x0, x1, y0, 0.0F, -lip, u0, u1, light, overlay, true);
                    if (i == step - 1) waterfallFoldZ(vc, pose, sprite, x0, x1, y1, 0.0F, -lip, u0, u1, light, overlay, false);
                } else if (edge == Direction.SOUTH) {
                    quad(vc, pose, x0, y0, 1.0F + lip, x0, y1, 1.0F + lip, x1, y1, 1.0F + lip, x1, y0, 1.0F + lip, sprite, u0, v0, u1, v1, light, overlay, 0.0F, 0.0F, 1.0F);
                    if (i == 0) waterfallFoldZ(vc, pose, sprite, x0, x1, y0, 1.0F, 1.0F + lip, u0, u1, light, overlay, true);
                    if (i == step - 1) waterfallFoldZ(vc, pose, sprite, x0, x1, y1, 1.0F, 1.0F + lip, u0, u1, light, overlay, false);
                } else if (edge == Direction.WEST) {
                    quad(vc, pose, -lip, y0, x0, -lip, y1, x0, -lip, y1, x1, -lip, y0, x1, sprite, u0, v0, u1, v1, light, overlay, -1.0F, 0.0F, 0.0F);
                    if (i == 0) waterfallFoldX(vc, pose, sprite, x0, x1, y0, 0.0F, -lip, u0, u1, light, overlay, true);
                    if (i == step - 1) waterfallFoldX(vc, pose, sprite, x0, x1, y1, 0.0F, -lip, u0, u1, light, overlay, false);
                } else {
                    quad(vc, pose, 1.0F + lip, y0, x1, 1.0F + lip, y1, x1, 1.0F + lip, y1, x0, 1.0F + lip, y0, x0, sprite, u0, v0, u1, v1, light, overlay, 1.0F, 0.0F, 0.0F);
                    if (i == 0) waterfallFoldX(vc, pose, sprite, x0, x1, y0, 1.0F, 1.0F + lip, u0, u1, light, overlay, true);
                    if (i == step - 1) waterfallFoldX(vc, pose, sprite, x0, x1, y1, 1.0F, 1.0F + lip, u0, u1, light, overlay, false);
                }
            }
        }
    }

    /**
     * Horizontal strip at height y that bridges the block face z and the hanging strip at nextZ.
     * The fold above the first band faces up; the fold below the last band faces down.
     */
    private static void waterfallFoldZ(VertexConsumer vc, PoseStack pose, TextureAtlasSprite sprite,
                                       float x0, float x1, float y, float z, float nextZ,
                                       float u0, float u1, int light, int overlay, boolean above) {
        if (above) {
            quad(vc, pose, x0, y, z, x1, y, z, x1, y, nextZ, x0, y, nextZ, sprite,
                    u0, 0.0F, u1, 0.0625F, light, overlay, 0.0F, 1.0F, 0.0F);
        } else {
            quad(vc, pose, x0, y, nextZ, x1, y, nextZ, x1, y, z, x0, y, z, sprite,
                    u0, 0.0F, u1, 0.0625F, light, overlay, 0.0F, -1.0F, 0.0F);
        }
    }

    /**
     * Same fold for WEST and EAST edges, bridging x to nextX, with z0 and z1 as the range across
     * the edge.
     */
    private static void waterfallFoldX(VertexConsumer vc, PoseStack pose, TextureAtlasSprite sprite,
                                       float z0, float z1, float y, float x, float nextX,
                                       float u0, float u1, int light, int overlay, boolean above) {
        if (above) {
            quad(vc, pose, x, y, z1, x, y, z0, nextX, y, z0, nextX, y, z1, sprite,
                    u0, 0.0F, u1, 0.0625F, light, overlay, 0.0F, 1.0F, 0.0F);
        } else {
            quad(vc, pose, nextX, y, z1, nextX, y, z0, x, y, z0, x, y, z1, sprite,
                    u0, 0.0F, u1, 0.0625F, light, overlay, 0.0F, -1.0F, 0.0F);
        }
    }

    /**
     * Closes the two short sides of a waterfall: at the first and last cell along the edge, if
     * that corner cell hangs, side quads fill the thickness between the block face and the strip.
     * They use the same band count and the same top and bottom as renderPatternedWaterfall, so the
     * bands line up.
     */
    private static void renderWaterfallEndCaps(VertexConsumer vc, PoseStack pose,
                                               CarpetPattern source, float[][] heights,
                                               Direction edge, int light, int overlay,
                                               boolean up) {
        final float lip = FlatCarpetMesh.THICKNESS;
        if (edge == Direction.NORTH || edge == Direction.SOUTH) {
            int r = edge == Direction.NORTH ? 0 : source.getHeight() - 1;
            float z = edge == Direction.NORTH ? 0.0F : 1.0F;
            float nextZ = edge == Direction.NORTH ? -lip : 1.0F + lip;
            int step = Math.max(1, source.getHeight() / 2);
            for (int side = 0; side < 2; side++) {
                int c = side == 0 ? 0 : source.getWidth() - 1;
                if (heights[c][r] < 0.40F || heights[c][r] > 0.60F) {
                    continue;
                }
                float top = !up ? heights[c][r] + lip : 1.0F - lip;
                float bottom = !up ? lip : heights[c][r] - lip;
                // side 0 or 1 doubles as the block face coordinate, so the cap sits at x = 0 or x
                // = 1 with its normal pointing out of the block.
                float x = side;
                float nx = side == 0 ? -1.0F : 1.0F;
                for (int i = 0; i < step; i++) {
                    int sr = edge == Direction.NORTH ? i : source.getHeight() - 1 - i;
                    float y0 = top + (bottom - top) * (i / (float) step);
                    float y1 = top + (bottom - top) * ((i + 1) / (float) step);
                    TextureAtlasSprite sprite = sprite(cellColor(source, c, sr));
                    quad(vc, pose, x, y0, z, x, y1, z, x, y1, nextZ, x, y0, nextZ,
                            sprite, 0.0F, tile0(sr, source.getHeight()),
                            0.0625F, tile1(sr, source.getHeight()),
                            light, overlay, nx, 0.0F, 0.0F);
                }
            }
        }
        else {
            int c = edge == Direction.WEST ? 0 : source.getWidth() - 1;
            float x = edge == Direction.WEST ? 0.0F : 1.0F;
            float nextX = edge == Direction.WEST ? -lip : 1.0F + lip;
            int step = Math.max(1, source.getWidth() / 2);
            for (int side = 0; side < 2; side++) {
                int r = side == 0 ? 0 : source.getHeight() - 1;
                if (heights[c][r] < 0.40F || heights[c][r] > 0.60F) {
                    continue;
                }
                float top = !up ? heights[c][r] + lip : 1.0F - lip;
                float bottom = !up ? lip : heights[c][r] - lip;
                float z = side;
                float nz = side == 0 ? -1.0F : 1.0F;
                for (int i = 0; i < step; i++) {
                    int sc = edge == Direction.WEST ? i : source.getWidth() - 1 - i;
                    float y0 = top + (bottom - top) * (i / (float) step);
                    float y1 = top + (bottom - top) * ((i + 1) / (float) step);
                    TextureAtlasSprite sprite = sprite(cellColor(source, sc, r));
                    quad(vc, pose, x, y0, z, nextX, y0, z, nextX, y1, z, x, y1, z,
                            sprite, 0.0F, tile0(sc, source.getWidth()),
                            0.0625F, tile1(sc, source.getWidth()),
                            light, overlay, 0.0F, 0.0F, nz);
                }
            }
        }
    }

    /**
     * For a top surface, carpet carries on if the neighbour is a WovenCarpetBlock with DOWN set,
     * or a vanilla CarpetBlock. Otherwise the block the code calls below, one step down from the
     * neighbour, must be a carpeted stair or slab. For an underside, the neighbour must be a
     * WovenCarpetBlock with UP set. Otherwise the block one step up from it must be a carpeted
     * stair or slab, or a WovenCarpetBlock with UP set, since && binds tighter than || in the
     * final test.
     */
    private static boolean hasWaterfallContinuation(Level level, BlockPos pos, Direction edge,
                                                    boolean up) {
        BlockPos neighbor = pos.m_121945_(edge);
        if (!up) {
            BlockState beside = level.m_8055_(neighbor);
            if (beside.m_60734_() instanceof WovenCarpetBlock
                    && beside.m_61143_(WovenCarpetBlock.DOWN)) {
                return true;
            }
            if (beside.m_60734_() instanceof CarpetBlock) {
                return true;
            }
            BlockState below = level.m_8055_(neighbor.m_7495_());
            return below.m_60734_() instanceof WovenCarpetedStairBlock
                    || below.m_60734_() instanceof WovenCarpetedSlabBlock;
        }
        BlockState beside = level.m_8055_(neighbor);
        if (beside.m_60734_() instanceof WovenCarpetBlock
                && beside.m_61143_(WovenCarpetBlock.UP)) {
            return true;
        }
        BlockState above = level.m_8055_(neighbor.m_7494_());
        return above.m_60734_() instanceof WovenCarpetedStairBlock
                || above.m_60734_() instanceof WovenCarpetedSlabBlock
                || above.m_60734_() instanceof WovenCarpetBlock
                && above.m_61143_(WovenCarpetBlock.UP);
    }

    /**
     * Turns a floor mesh onto a side face by rotating 90 degrees about the block centre, about one
     * of two axes chosen by face, then draws it at y = 0. The push and pop must pair so the
     * caller's pose is left as it was; UP and DOWN are not turned.
     */
    private static void renderWall(CarpetPattern source, Direction face, PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
        pose.m_85836_();
        pose.m_85837_(0.5D, 0.5D, 0.5D);
        switch (face) {
            case EAST -> pose.m_85845_(Vector3f.f_122227_.m_122240_(90.0F));
            case SOUTH -> pose.m_85845_(Vector3f.f_122223_.m_122240_(-90.0F));
            case WEST -> pose.m_85845_(Vector3f.f_122227_.m_122240_(-90.0F));
            case NORTH -> pose.m_85845_(Vector3f.f_122223_.m_122240_(90.0F));
            default -> {
            }
        }
        pose.m_85837_(-0.5D, -0.5D, -0.5D);
        FlatCarpetMesh.render(source, pose, buffers, light, overlay, 0.0F, false, null);
        pose.m_85849_();
    }

    /**
     * A negative cell value means the cell takes the pattern's base colour. Either value is masked
     * to 0..15, so a cell value of 18 gives colour 2.
     */
    private static int cellColor(CarpetPattern source, int c, int r) {
        int v = source.getCell(c, r);
        return v >= 0 ? v & 15 : source.getBaseColor() & 15;
    }

    /**
     * Looks up the wool sprite for a colour in the block atlas; the mask keeps the index inside
     * the 16-entry texture table.
     */
    private static TextureAtlasSprite sprite(int color) {
        return Minecraft.m_91087_().m_91258_(InventoryMenu.f_39692_)
                .apply(CarpetColors.WOOL_TEXTURES[color & 15]);
    }

    /**
     * Start of a cell's slice within 0..1: cell 2 of 8 gives 0.25, and tile1 gives its end, 0.375.
     */
    private static float tile0(int cell, int cells) {
        return cell / (float) cells;
    }

    private static float tile1(int cell, int cells) {
        return (cell + 1) / (float) cells;
    }

    /**
     * Textures the quad with the whole sprite.
     */
    private static void quad(VertexConsumer vc, PoseStack pose,
                             float x1, float y1, float z1, float x2, float y2, float z2,
                             float x3, float y3, float z3, float x4, float y4, float z4,
                             TextureAtlasSprite sprite, int light, int overlay,
                             float nx, float ny, float nz) {
        quad(vc, pose, x1, y1, z1, x2, y2, z2, x3, y3, z3, x4, y4, z4,
                sprite, 0.0F, 0.0F, 1.0F, 1.0F, light, overlay, nx, ny, nz);
    }

    /**
     * su and sv are fractions of the sprite, turned into atlas coordinates by interpolating
     * between the sprite's U and V bounds. With su0 = 0.25 on a sprite spanning U 0.1 to 0.2, the
     * result is 0.125. The four corners receive (u0,v0), (u0,v1), (u1,v1) and (u1,v0) in order, so
     * the order in which callers list the corners sets the texture's orientation on the face.
     */
    private static void quad(VertexConsumer vc, PoseStack pose,
                             float x1, float y1, float z1, float x2, float y2, float z2,
                             float x3, float y3, float z3, float x4, float y4, float z4,
                             TextureAtlasSprite sprite, float su0, float sv0, float su1, float sv1,
                             int light, int overlay, float nx, float ny, float nz) {
        Matrix4f m = pose.m_85850_().m_85861_();
        Matrix3f n = pose.m_85850_().m_85864_();
        float u0 = sprite.m_118409_() + (sprite.m_118410_() - sprite.m_118409_()) * su0;
        float u1 = sprite.m_118409_() + (sprite.m_118410_() - sprite.m_118409_()) * su1;
        float v0 = sprite.m_118411_() + (sprite.m_118412_() - sprite.m_118411_()) * sv0;
        float v1 = sprite.m_118411_() + (sprite.m_118412_() - sprite.m_118411_()) * sv1;
        vertex(vc, m, n, x1, y1, z1, u0, v0, light, overlay, nx, ny, nz);
        vertex(vc, m, n, x2, y2, z2, u0, v1, light, overlay, nx, ny, nz);
        vertex(vc, m, n, x3, y3, z3, u1, v1, light, overlay, nx, ny, nz);
        vertex(vc, m, n, x4, y4, z4, u1, v0, light, overlay, nx, ny, nz);
    }

    /**
     * Writes one vertex through the pose's position and normal matrices, in opaque white so the
     * sprite's own wool colour shows unchanged, with the given texture coordinates, overlay, light
     * and normal, then ends the vertex.
     */
    private static void vertex(VertexConsumer vc, Matrix4f m, Matrix3f n,
                               float x, float y, float z, float u, float v,
                               int light, int overlay, float nx, float ny, float nz) {
        vc.m_85982_(m, x, y, z).m_6122_(255, 255, 255, 255).m_7421_(u, v)
                .m_86008_(overlay).m_85969_(light).m_85977_(n, nx, ny, nz).m_5752_();
    }
}
