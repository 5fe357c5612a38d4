package com.cylelor.woven.client.render;

import com.cylelor.woven.data.CarpetColors;
import com.cylelor.woven.data.CarpetPattern;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Matrix3f;
import com.mojang.math.Matrix4f;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.world.inventory.InventoryMenu;

/**
 * Renders a {@link CarpetPattern} as a thin flat slab — an outer face
 * {@link #THICKNESS} away from the contact plane, an inner face just off it,
 * and side faces along the pattern's border — textured per cell from the
 * block atlas's wool sprites.
 *
 * <p>Contact elevation can be supplied as a per-cell grid so each cell sits
 * at its own height.
 */
final class FlatCarpetMesh {

    /** Slab thickness, slightly more than one pixel. */
    static final float THICKNESS = 0.064F;

    /** Tiny offset so two surfaces never z-fight when sharing a contact plane. */
    private static final float GAP = 1f / 2048f;

    private FlatCarpetMesh() {}

    /**
     * Renders {@code pattern}'s cells into the caller's already-translated/
     * rotated pose.
     *
     * @param contactY per-cell surface elevation (one entry per cell,
     *                 {@code [x][z]}) or {@code null} to use {@code fallbackContact} for
     *                  every cell.
     */
    static void render(CarpetPattern pattern, PoseStack poseStack, MultiBufferSource bufferSource,
                       int light, int overlay, float fallbackContact, boolean flipped, float[][] contactY) {
        VertexConsumer consumer = bufferSource.m_6299_(RenderType.m_110458_(InventoryMenu.f_39692_));

        // A pattern with zero width or height emits nothing. The divisions by cols and rows below
        // only run inside the loops, so they never divide by zero.
        int cols = pattern.getWidth();
        int rows = pattern.getHeight();

        for (int z = 0; z < rows; z++) {
            for (int x = 0; x < cols; x++) {
                int color = cellColor(pattern, x, z);
                TextureAtlasSprite sprite = sprite(color);

                // Cells share one unit square. With cols = 16, x = 3 spans 0.1875 to 0.25.
                float x0 = (float) x / cols;
                float x1 = (x + 1f) / cols;
                float z0 = (float) z / rows;
                float z1 = (z + 1f) / rows;
                // A non-null contactY is indexed [x][z] and must hold at least cols arrays of rows
                // entries each, or this lookup throws.
                float contact = contactY == null ? fallbackContact : contactY[x][z];
                // The inner face sits GAP off the contact plane, the outer face
                // THICKNESS away; flipped carpets extend downwards instead.
                float bottom = contact + (flipped ? -GAP : GAP);
                float top = contact + (flipped ? -THICKNESS : THICKNESS);

                // Each cell samples the same fraction of its sprite that it covers of the carpet.
                // The texture therefore stretches across the whole carpet instead of repeating per
                // cell: with 16 columns, a cell takes one sixteenth of the sprite's width.
                float u0 = tile0(x, cols), u1 = tile1(x, cols);
                float v0 = tile0(z, rows), v1 = tile1(z, rows);

                // Flipping swaps which face points up and reverses the corner order, so each
                // face's winding stays consistent with its normal.
                if (!flipped) {
                    quad(consumer, poseStack, x0, top, z0, x0, top, z1, x1, top, z1, x1, top, z0,
                            sprite, u0, v0, u1, v1, light, overlay, 0f, 1f, 0f);
                    quad(consumer, poseStack, x1, bottom, z0, x1, bottom, z1, x0, bottom, z1, x0, bottom, z0,
                            sprite, u0, v0, u1, v1, light, overlay, 0f, -1f, 0f);
                } else {
                    quad(consumer, poseStack, x1, top, z0, x1, top, z1, x0, top, z1, x0, top, z0,
                            sprite, u0, v0, u1, v1, light, overlay, 0f, -1f, 0f);
                    quad(consumer, poseStack, x0, bottom, z0, x0, bottom, z1, x1, bottom, z1, x1, bottom, z0,
                            sprite, u0, v0, u1, v1, light, overlay, 0f, 1f, 0f);
                }

                // Side walls are emitted only on border cells, each at that cell's own bottom and
                // top, so interior cell edges get no walls.
                if (x == 0) sideX(consumer, poseStack, x0, z0, z1, bottom, top, sprite, v0, v1, light, overlay, -1f);
                if (x == cols - 1) sideX(consumer, poseStack, x1, z1, z0, bottom, top, sprite, v0, v1, light, overlay, +1f);
                if (z == 0) sideZ(consumer, poseStack, z0, x1, x0, bottom, top, sprite, u0, u1, light, overlay, -1f);
                if (z == rows - 1) sideZ(consumer, poseStack, z1, x0, x1, bottom, top, sprite, u0, u1, light, overlay, +1f);
            }
        }
    }

    /** A side face perpendicular to the X axis (left/right faces of a cell). */
    private static void sideX(VertexConsumer c, PoseStack pose, float x, float az, float bz,
                              float y0, float y1, TextureAtlasSprite s, float v0, float v1,
                              int light, int overlay, float nx) {
        // When flipped, top lies below bottom. Taking min and max keeps the wall spanning upward
        // either way.
        float lo = Math.min(y0, y1);
        float hi = Math.max(y0, y1);
        // Side walls sample a one-pixel-high strip of the sprite.
        if (nx < 0) {
            quad(c, pose, x, lo, bz, x, lo, az, x, hi, az, x, hi, bz,
                    s, v0, 0f, v1, 0.0625f, light, overlay, -1f, 0f, 0f);
        } else {
            quad(c, pose, x, lo, az, x, lo, bz, x, hi, bz, x, hi, az,
                    s, v0, 0f, v1, 0.0625f, light, overlay, 1f, 0f, 0f);
        }
    }

    /** A side face perpendicular to the Z axis (front/back faces of a cell). */
    private static void sideZ(VertexConsumer c, PoseStack pose, float z, float ax, float bx,
                              float y0, float y1, TextureAtlasSprite s, float u0, float u1,
                              int light, int overlay, float nz) {
        float lo = Math.min(y0, y1);
        float hi = Math.max(y0, y1);
        // As in sideX, the wall samples the cell's stretch of the sprite along its length and a
        // one-sixteenth strip across its height.
        if (nz < 0) {
            quad(c, pose, ax, lo, z, bx, lo, z, bx, hi, z, ax, hi, z,
                    s, u0, 0f, u1, 0.0625f, light, overlay, 0f, 0f, -1f);
        } else {
            quad(c, pose, bx, lo, z, ax, lo, z, ax, hi, z, bx, hi, z,
                    s, u0, 0f, u1, 0.0625f, light, overlay, 0f, 0f, 1f);
        }
    }

    private static int cellColor(CarpetPattern pattern, int x, int z) {
        int raw = pattern.getCell(x, z);
        // A negative cell value falls back to the pattern's base color. Either way the mask keeps
        // the index within 0..15.
        return raw >= 0 ? (raw & 0xF) : (pattern.getBaseColor() & 0xF);
    }

    // --- per-cell UV helpers --------------------------------------------------

    private static float tile0(int i, int count) {
        // This uses the same mapping as the cell coordinates, and it is only reached from inside
        // the loops, so count is never zero here.
        return (float) i / count;
    }

    private static float tile1(int i, int count) {
        return (i + 1f) / count;
    }

    private static TextureAtlasSprite sprite(int color) {
        return Minecraft.m_91087_()
                .m_91258_(InventoryMenu.f_39692_)
                .apply(CarpetColors.WOOL_TEXTURES[color & 0xF]);
    }

    // --- vertex helpers -------------------------------------------------------

    private static void quad(VertexConsumer c, PoseStack pose,
                             float x1, float y1, float z1,
                             float x2, float y2, float z2,
                             float x3, float y3, float z3,
                             float x4, float y4, float z4,
                             TextureAtlasSprite s, float su0, float sv0, float su1, float sv1,
                             int light, int overlay, float nx, float ny, float nz) {
        var matrix = pose.m_85850_().m_85861_();
        var normal = pose.m_85850_().m_85864_();
        // The 0..1 fractions are interpolated between the two bounds read from the sprite on each
        // axis. For example, su0 = 0.25 with bounds 0.5 and 0.5625 gives 0.515625.
        float tu0 = s.m_118409_() + (s.m_118410_() - s.m_118409_()) * su0;
        float tu1 = s.m_118409_() + (s.m_118410_() - s.m_118409_()) * su1;
        float tv0 = s.m_118411_() + (s.m_118412_() - s.m_118411_()) * sv0;
        float tv1 = s.m_118411_() + (s.m_118412_() - s.m_118411_()) * sv1;
        // Corners pair with (u0,v0), (u0,v1), (u1,v1), (u1,v0) in that order. Callers must list
        // corners to match the texture orientation they want.
        vertex(c, matrix, normal, x1, y1, z1, tu0, tv0, light, overlay, nx, ny, nz);
        vertex(c, matrix, normal, x2, y2, z2, tu0, tv1, light, overlay, nx, ny, nz);
        vertex(c, matrix, normal, x3, y3, z3, tu1, tv1, light, overlay, nx, ny, nz);
        vertex(c, matrix, normal, x4, y4, z4, tu1, tv0, light, overlay, nx, ny, nz);
    }

    private static void vertex(VertexConsumer c, Matrix4f matrix, Matrix3f normal,
                               float x, float y, float z, float u, float v,
                               int light, int overlay, float nx, float ny, float nz) {
        c.m_85982_(matrix, x, y, z)
                .m_6122_(255, 255, 255, 255)
                .m_7421_(u, v)
                .m_86008_(overlay)
                .m_85969_(light)
                .m_85977_(normal, nx, ny, nz)
                .m_5752_();
    }
}
