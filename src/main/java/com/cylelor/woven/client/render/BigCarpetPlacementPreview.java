/*
 * Draws a translucent preview of a woven carpet mosaic at the block the player is aiming at, and
 * is called with a world render context each frame. render takes the carpet stack from the main
 * hand, or from the off hand if the main hand has none, and asks CarpetPlacementHelper for a
 * placement plan. It keeps that plan in static cache fields keyed on level, game time, anchor, hit
 * side, rotation and mosaic, so frames within one game tick reuse it. Each planned mosaic cell is
 * drawn either as a stepped surface that follows a stair or slab support, or as flat greedy-meshed
 * quads turned to the drape face. When the plan is invalid, two of the three color channels drop
 * to 80.
 */
package com.cylelor.woven.client.render;

import com.cylelor.woven.block.CarpetPlacementHelper;
import com.cylelor.woven.block.ModBlocks;
import com.cylelor.woven.block.WovenCarpetBlock;
import com.cylelor.woven.data.CarpetPattern;
import com.cylelor.woven.data.MosaicPattern;
import com.cylelor.woven.item.ModItems;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.minecraft.class_1058;
import net.minecraft.class_1268;
import net.minecraft.class_1723;
import net.minecraft.class_1750;
import net.minecraft.class_1799;
import net.minecraft.class_1921;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2482;
import net.minecraft.class_2510;
import net.minecraft.class_2680;
import net.minecraft.class_2746;
import net.minecraft.class_2760;
import net.minecraft.class_2771;
import net.minecraft.class_310;
import net.minecraft.class_3965;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_638;
import net.minecraft.class_761;
import net.minecraft.class_7833;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public final class BigCarpetPlacementPreview {
    /**
     * Alpha out of 255 that is given to every preview vertex, so the preview is always drawn part
     * transparent.
     */
    private static final int ALPHA = 190;
    /**
     * In the flat path, the top quads sit at SURFACE_Y and the underside quads at INNER_Y. In the
     * profile path, SURFACE_Y is added to the sampled support height, or subtracted for a ceiling.
     */
    private static final float SURFACE_Y = 0.068f;
    private static final float INNER_Y = 0.003f;

    /**
     * Cache of the last placement plan. The level is held weakly, so the cache does not keep that
     * level reachable. On the first frame cachedLevel.get() is null while the level is not, so the
     * first call always recomputes.
     */
    private static WeakReference<class_638> cachedLevel =
            new WeakReference<>(null);
    private static long cachedGameTime = Long.MIN_VALUE;
    private static long cachedAnchor = Long.MIN_VALUE;
    private static class_2350 cachedFace;
    private static class_2350 cachedHitDirection;
    private static class_2350 cachedRotation;
    private static MosaicPattern cachedMosaic;
    private static Map<String, CarpetPlacementHelper.DrapeState> cachedDrapeMap = Map.of();
    private static boolean cachedValid;

    private BigCarpetPlacementPreview() {}

    /**
     * Returns without drawing unless a level and player exist, field_1755 is null, the context has
     * consumers, and the crosshair target is a block hit of kind field_1332.
     */
    public static void render(WorldRenderContext context) {
        class_310 minecraft = class_310.method_1551();
        if (minecraft.field_1687 == null
            || minecraft.field_1724 == null
            || minecraft.field_1755 != null
            || context.consumers() == null
            || !(minecraft.field_1765 instanceof class_3965 hit)
            || hit.method_17783() != class_239.class_240.field_1332) {
            return;
        }

        // The main hand is tried first. The hand is switched together with the stack because the
        // use context below must name the hand that holds the stack.
        class_1268 hand = class_1268.field_5808;
        class_1799 stack = minecraft.field_1724.method_6047();
        if (!stack.method_31574(ModItems.WOVEN_CARPET)
            || !MosaicPattern.hasMosaic(stack)) {
            hand = class_1268.field_5810;
            stack = minecraft.field_1724.method_6079();
        }

        // Checked again after the off-hand fallback, because the off hand may not hold a mosaic
        // carpet either.
        if (!stack.method_31574(ModItems.WOVEN_CARPET) || !MosaicPattern.hasMosaic(stack)) {
            return;
        }
        MosaicPattern mosaic = ClientRenderPatternCache.mosaic(stack);
        if (mosaic == null) return;

        // Builds the same use context that placement would use, so the preview anchor from
        // method_8037 matches the block a real use would target.
        class_1750 useContext = new class_1750(
                minecraft.field_1724,
                hand,
                stack,
                hit);
        class_2338 anchorPos = useContext.method_8037();

        // Rotation starts from the player's method_5735 direction and turns once with method_10170
        // per WovenRotation step. The step count is masked to 0..3, so a stored 6 gives 6 & 3 = 2
        // turns.
        class_2350 rotation = minecraft.field_1724.method_5735();
        if (stack.method_7985()) {
            int rot = stack.method_7969().method_10571("WovenRotation") & 3;
            for (int i = 0; i < rot; i++) {
                rotation = rotation.method_10170();
            }
        }

        long gameTime = minecraft.field_1687.method_8510();
        class_2350 face;
        Map<String, CarpetPlacementHelper.DrapeState> drapeMap;
        boolean valid;
        // The mosaic is compared by reference, so a different MosaicPattern object forces a
        // recompute even if its contents are equal. Because the game time is part of the key, the
        // plan is rebuilt at most once per tick while the other inputs stay the same.
        if (cachedLevel.get() != minecraft.field_1687
                || cachedGameTime != gameTime
                || cachedAnchor != anchorPos.method_10063()
                || cachedHitDirection != hit.method_17780()
                || cachedRotation != rotation
                || cachedMosaic != mosaic) {
            // If the block gives no placement state, the face is the side opposite the hit.
            // Otherwise findPlacedFace compares the state now at the anchor with the proposed
            // state to find which face the placement would add.
            class_2680 placement = ModBlocks.WOVEN_CARPET.method_9605(useContext);
            face = placement == null ? hit.method_17780().method_10153()
                    : findPlacedFace(minecraft.field_1687.method_8320(anchorPos), placement,
                            hit.method_17780().method_10153());
            CarpetPlacementHelper.PlacementPlan plan = face == null ? null : CarpetPlacementHelper.getPlacementPlan(
                    minecraft.field_1687,
                    anchorPos,
                    face,
                    rotation,
                    mosaic,
                    minecraft.field_1724);
            // The cells map is keyed by "cellX,cellY" strings. A missing plan gives an empty map
            // and counts as invalid.
            drapeMap = plan == null ? Map.of() : plan.cells();
            valid = plan != null && plan.valid();
            // A null face is cached as well, so later frames in the same tick return early at the
            // face check without calling the helper again.
            cachedLevel = new WeakReference<>(minecraft.field_1687);
            cachedGameTime = gameTime;
            cachedAnchor = anchorPos.method_10063();
            cachedHitDirection = hit.method_17780();
            cachedFace = face;
            cachedRotation = rotation;
            cachedMosaic = mosaic;
            cachedDrapeMap = drapeMap;
            cachedValid = valid;
        } else {
            face = cachedFace;
            drapeMap = cachedDrapeMap;
            valid = cachedValid;
        }
        if (face == null) return;

        // A single buffer is used for all cells; its render type comes from method_23580 with the
        // atlas field_21668.
        class_4597 bufferSource = context.consumers();
        class_4588 vc = bufferSource.getBuffer(
                class_1921.method_23580(class_1723.field_21668));
        class_4587 poseStack = context.matrixStack();
        class_243 camPos = context.camera().method_19326();

        for (int cellY = 0; cellY < mosaic.getGridHeight(); cellY++) {
            for (int cellX = 0; cellX < mosaic.getGridWidth(); cellX++) {
                CarpetPattern cell = mosaic.getCell(cellX, cellY);
                // Cells with no pattern, and cells the plan gave no drape state (for example key
                // "2,0" absent), are skipped.
                if (cell == null) continue;

                CarpetPlacementHelper.DrapeState drape = drapeMap.get(cellX + "," + cellY);
                if (drape == null) continue;

                // Translates to the drape block relative to the camera, so vertices are given in
                // block-local units 0..1. The matching method_22909 below undoes this for each
                // cell.
                poseStack.method_22903();
                poseStack.method_22904(
                        drape.pos.method_10263() - camPos.field_1352,
                        drape.pos.method_10264() - camPos.field_1351,
                        drape.pos.method_10260() - camPos.field_1350);

                int lightColor = class_761.method_23794(minecraft.field_1687, drape.pos);

                // A stair or slab support with a matching half gets the stepped profile; every
                // other support gets the flat quads turned by orientToFace.
                PreviewProfile profile = findProfile(minecraft, drape);
                if (profile != null) {
                    renderProfilePattern(
                            cell,
                            poseStack,
                            vc,
                            lightColor,
                            valid,
                            minecraft,
                            profile,
                            drape.dirU,
                            drape.dirV);
                } else {
                    orientToFace(poseStack, drape.downDir, drape.dirU);
                    renderPattern(cell, poseStack, vc, lightColor, valid);
                }
                poseStack.method_22909();
            }
        }
    }

    /**
     * carrierYOffset is the support's y minus the drape block's y. A support one block below gives
     * -1, which brings support-local heights into the drape block's frame.
     */
    private record PreviewProfile(class_2338 pos, class_2680 state, class_2350 attachedFace, int carrierYOffset) {}

    /**
     * Only drapes whose downDir is field_11033 or field_11036 can get a profile. For class_2510,
     * the half must be field_12617 when attached on the bottom and field_12619 otherwise. For
     * class_2482, type field_12682 is always rejected, a bottom attachment needs field_12681 and
     * the other side needs field_12679. Any other support block returns null.
     */
    private static PreviewProfile findProfile(class_310 minecraft, CarpetPlacementHelper.DrapeState drape) {
        if (drape.downDir != class_2350.field_11033 && drape.downDir != class_2350.field_11036) return null;
        class_2338 supportPos = drape.pos.method_10093(drape.downDir);
        class_2680 support = minecraft.field_1687.method_8320(supportPos);
        boolean attachedOnBottom = drape.downDir == class_2350.field_11033;
        if (support.method_26204() instanceof class_2510) {
            class_2760 half = support.method_11654(class_2510.field_11572);
            if (attachedOnBottom ? half != class_2760.field_12617 : half != class_2760.field_12619) return null;
        } else if (support.method_26204() instanceof class_2482) {
            class_2771 type = support.method_11654(class_2482.field_11501);
            if (type == class_2771.field_12682
                    || (attachedOnBottom && type != class_2771.field_12681)
                    || (!attachedOnBottom && type != class_2771.field_12679)) {
                return null;
            }
        } else {
            return null;
        }
        return new PreviewProfile(
                supportPos,
                support,
                drape.downDir,
                supportPos.method_10264() - drape.pos.method_10264());
    }

    /**
     * Works in two passes over a grid of at most 16 by 16. The first pass samples one height per
     * texel at its centre against the support's collision boxes. The second pass emits a top quad
     * for each texel at that height, plus a vertical wall toward the next column or row where the
     * two heights differ by more than 0.01.
     */
    private static void renderProfilePattern(CarpetPattern cell, class_4587 poseStack,
            class_4588 vc, int lightColor, boolean valid, class_310 minecraft,
            PreviewProfile profile, class_2350 dirU, class_2350 dirV) {
        int gridWidth = Math.min(16, cell.getWidth());
        int gridHeight = Math.min(16, cell.getHeight());
        boolean ceiling = profile.attachedFace == class_2350.field_11036;
        List<class_238> boxes = profile.state.method_26220(
                minecraft.field_1687, profile.pos).method_1090();
        float[][] y = new float[gridWidth][gridHeight];
        // Texel centres map to pattern space. In a 16-wide grid, column 3 sits at u = 3.5/16 ≈
        // 0.219 before profilePoint turns it into block x and z.
        for (int row = 0; row < gridHeight; row++) {
            for (int column = 0; column < gridWidth; column++) {
                float[] pick = profilePoint((column + 0.5f) / gridWidth,
                        (row + 0.5f) / gridHeight, dirU, dirV);
                float surface = sampleSurface(boxes, pick[0], pick[1], ceiling);
                // For example, with the support one block below (offset -1) and a sampled top of
                // 0.5, the height is -1 + 0.5 + 0.068 = -0.432.
                y[column][row] = profile.carrierYOffset + surface
                        + (ceiling ? -SURFACE_Y : SURFACE_Y);
            }
        }

        Matrix4f pose = poseStack.method_23760().method_23761();
        Matrix3f normal = poseStack.method_23760().method_23762();
        for (int row = 0; row < gridHeight; row++) {
            for (int column = 0; column < gridWidth; column++) {
                byte colorId = sample(cell, column, row, gridWidth, gridHeight);
                class_1058 sprite = CarpetGreedyMesher.getSprite(colorId);
                // Texels whose color has no sprite are skipped. This path does no greedy merging,
                // so each texel gets its own quad.
                if (sprite == null) continue;
                float uMin = (float) column / gridWidth;
                float uMax = (float) (column + 1) / gridWidth;
                float vMin = (float) row / gridHeight;
                float vMax = (float) (row + 1) / gridHeight;
                float[] a = profilePoint(uMin, vMin, dirU, dirV);
                float[] b = profilePoint(uMax, vMin, dirU, dirV);
                float[] c = profilePoint(uMax, vMax, dirU, dirV);
                float[] d = profilePoint(uMin, vMax, dirU, dirV);
                float height = y[column][row];
                float sMin = sprite.method_4580(uMin * 16f);
                float sMax = sprite.method_4580(uMax * 16f);
                float sTop = sprite.method_4570(vMin * 16f);
                float sBottom = sprite.method_4570(vMax * 16f);
                profileQuad(vc, pose, normal,
                        a[0], height, a[1], sMin, sTop, d[0], height, d[1], sMin, sBottom,
                        c[0], height, c[1], sMax, sBottom, b[0], height, b[1], sMax, sTop,
                        lightColor, valid);
                // The wall on the column side runs along edge b–c from this texel's height to the
                // neighbour's, so steps in the surface show no gap.
                if (column + 1 < gridWidth && Math.abs(y[column + 1][row] - height) > 0.01f) {
                    float sideY = y[column + 1][row];
                    profileQuad(vc, pose, normal,
                        b[0], height, b[1], sMin, sTop, c[0], height, c[1], sMin, sBottom,
                        c[0], sideY, c[1], sMax, sBottom, b[0], sideY, b[1], sMax, sTop,
                        lightColor, valid);
                }
                // The wall on the row side runs along edge d–c in the same way.
                if (row + 1 < gridHeight && Math.abs(y[column][row + 1] - height) > 0.01f) {
                    float sideY = y[column][row + 1];
                    profileQuad(vc, pose, normal,
                        d[0], height, d[1], sMin, sTop, c[0], height, c[1], sMax, sTop,
                        c[0], sideY, c[1], sMax, sBottom, d[0], sideY, d[1], sMin, sBottom,
                        lightColor, valid);
                }
            }
        }
    }

    /**
     * Among boxes whose footprint contains (x, z), with a 0.0001 tolerance, a ceiling takes the
     * smallest field_1322 and a floor takes the largest field_1325. If two boxes over the point
     * give 0.5 and 1.0 on a floor, the result is 1.0. With no box it returns 0 for a floor and 1
     * for a ceiling.
     */
    private static float sampleSurface(List<class_238> boxes, float x, float z, boolean ceiling) {
        float result = ceiling ? 1f : 0f;
        boolean found = false;
        for (class_238 box : boxes) {
            if (x < box.field_1323 - 0.0001 || x > box.field_1320 + 0.0001
                || z < box.field_1321 - 0.0001 || z > box.field_1324 + 0.0001) continue;
            float top = (float) (ceiling ? box.field_1322 : box.field_1325);
            result = found ? (ceiling ? Math.min(result, top) : Math.max(result, top)) : top;
            found = true;
        }
        return result;
    }

    /**
     * Maps pattern coordinates (u, v) in 0..1 to the two block-local coordinates that
     * sampleSurface reads as x and z, turning them about the centre 0.5 with the method_10148 and
     * method_10165 components of dirU and dirV. If dirU contributes +1 to the first coordinate, u
     * 0.25 stays 0.25; with -1 it becomes 0.75.
     */
    private static float[] profilePoint(float u, float v, class_2350 dirU, class_2350 dirV) {
        return new float[] {
            0.5f + (u - 0.5f) * dirU.method_10148() + (v - 0.5f) * dirV.method_10148(),
            0.5f + (u - 0.5f) * dirU.method_10165() + (v - 0.5f) * dirV.method_10165()
        };
    }

    /**
     * Emits the four corners and then the same four in reverse, so the quad shows from both sides.
     * All eight vertices share the fixed normal that profileVertex gives.
     */
    private static void profileQuad(
            class_4588 vc,
            Matrix4f pose,
            Matrix3f normal,
            float x1,
            float y1,
            float z1,
            float u1,
            float v1,
            float x2,
            float y2,
            float z2,
            float u2,
            float v2,
            float x3,
            float y3,
            float z3,
            float u3,
            float v3,
            float x4,
            float y4,
            float z4,
            float u4,
            float v4,
            int lightColor,
            boolean valid) {
        profileVertex(vc, pose, normal, x1, y1, z1, u1, v1, lightColor, valid);
        profileVertex(vc, pose, normal, x2, y2, z2, u2, v2, lightColor, valid);
        profileVertex(vc, pose, normal, x3, y3, z3, u3, v3, lightColor, valid);
        profileVertex(vc, pose, normal, x4, y4, z4, u4, v4, lightColor, valid);
        profileVertex(vc, pose, normal, x4, y4, z4, u4, v4, lightColor, valid);
        profileVertex(vc, pose, normal, x3, y3, z3, u3, v3, lightColor, valid);
        profileVertex(vc, pose, normal, x2, y2, z2, u2, v2, lightColor, valid);
        profileVertex(vc, pose, normal, x1, y1, z1, u1, v1, lightColor, valid);
    }

    private static void profileVertex(
            class_4588 vc,
            Matrix4f pose,
            Matrix3f normal,
            float x,
            float y,
            float z,
            float u,
            float v,
            int lightColor,
            boolean valid) {
        // The first color channel stays 255 and the next two drop to 80 when invalid. The overlay
        // is field_21444, and the normal is always (0, 1, 0) transformed by the normal matrix.
        vc.method_22918(pose, x, y, z)
                .method_1336(255, valid ? 255 : 80, valid ? 255 : 80, ALPHA)
                .method_22913(u, v)
                .method_22922(class_4608.field_21444)
                .method_22916(lightColor)
                .method_23763(normal, 0f, 1f, 0f)
                .method_1344();
    }

    /**
     * Returns the first face, in values() order, whose boolean property is true in the proposed
     * state but absent or false in the current one, which is the side the placement would add. If
     * none is newly set, for example when the proposed state matches the current one, the fallback
     * is returned.
     */
    private static class_2350 findPlacedFace(class_2680 before, class_2680 after, class_2350 fallback) {
        for (class_2350 face : class_2350.values()) {
            class_2746 property = WovenCarpetBlock.PROPERTY_BY_DIRECTION.get(face);
            if (after.method_28498(property) && after.method_11654(property)
                && (!before.method_28498(property) || !before.method_11654(property))) {
                return face;
            }
        }
        return fallback;
    }

    /**
     * Rotates about the block centre by translating to 0.5, turning, and translating back. The
     * face switch turns about field_40714 or field_40718, and any face not listed, such as
     * field_11033, gets no turn. The rotation switch then turns about field_40716, and directions
     * not listed get no turn.
     */
    private static void orientToFace(class_4587 poseStack, class_2350 face, class_2350 rotation) {
        poseStack.method_22904(0.5, 0.5, 0.5);
        switch (face) {
            case field_11036 -> poseStack.method_22907(class_7833.field_40714.rotationDegrees(180f));
            case field_11043 -> poseStack.method_22907(class_7833.field_40714.rotationDegrees(90f));
            case field_11035 -> poseStack.method_22907(class_7833.field_40714.rotationDegrees(-90f));
            case field_11039 -> poseStack.method_22907(class_7833.field_40718.rotationDegrees(-90f));
            case field_11034 -> poseStack.method_22907(class_7833.field_40718.rotationDegrees(90f));
            default -> {}
        }
        switch (rotation) {
            case field_11035 -> poseStack.method_22907(class_7833.field_40716.rotationDegrees(180f));
            case field_11039 -> poseStack.method_22907(class_7833.field_40716.rotationDegrees(90f));
            case field_11034 -> poseStack.method_22907(class_7833.field_40716.rotationDegrees(-90f));
            default -> {}
        }
        poseStack.method_22904(-0.5, -0.5, -0.5);
    }

    /**
     * Greedy meshing: texels are scanned row by row, and from each one not yet covered a run is
     * grown right while the color matches. The run is then grown down while its whole span
     * matches, the rectangle is marked as covered, and one rectangle is emitted. Two identical
     * 4-wide rows of one color become a single 4x2 rectangle instead of eight quads.
     */
    private static void renderPattern(CarpetPattern cell, class_4587 poseStack,
                                      class_4588 vc, int lightColor, boolean valid) {
        int gridWidth = Math.min(16, cell.getWidth());
        int gridHeight = Math.min(16, cell.getHeight());
        boolean[] visited = new boolean[gridWidth * gridHeight];
        Matrix4f pose = poseStack.method_23760().method_23761();
        Matrix3f normal = poseStack.method_23760().method_23762();

        for (int startY = 0; startY < gridHeight; startY++) {
            for (int startX = 0; startX < gridWidth; startX++) {
                int idx = startY * gridWidth + startX;
                if (visited[idx]) continue;

                byte colorId = sample(cell, startX, startY, gridWidth, gridHeight);
                int width = 1;
                while (startX + width < gridWidth
                        && !visited[idx + width]
                        && sample(cell, startX + width, startY, gridWidth, gridHeight) == colorId) {
                    width++;
                }
                int height = 1;
                while (startY + height < gridHeight) {
                    boolean canExtend = true;
                    for (int dx = 0; dx < width; dx++) {
                        int checkIdx = (startY + height) * gridWidth + startX + dx;
                        if (visited[checkIdx]
                                || sample(cell, startX + dx, startY + height, gridWidth, gridHeight) != colorId) {
                            canExtend = false;
                            break;
                        }
                    }
                    if (!canExtend) break;
                    height++;
                }

                for (int dy = 0; dy < height; dy++) {
                    for (int dx = 0; dx < width; dx++) {
                        visited[(startY + dy) * gridWidth + startX + dx] = true;
                    }
                }

                // Rectangle edges are scaled to 0..1 so they span one block whatever the grid
                // size.
                float x1 = (float) startX / gridWidth;
                float x2 = (float) (startX + width) / gridWidth;
                float z1 = (float) startY / gridHeight;
                float z2 = (float) (startY + height) / gridHeight;

                class_1058 sprite = CarpetGreedyMesher.getSprite(colorId);
                emit(vc, pose, normal, sprite, x1, x2, z1, z2, lightColor, valid);
            }
        }
    }

    /**
     * Maps a grid texel to a pattern pixel by integer scaling and clamps it to the last pixel.
     * With a 32-wide pattern on a 16 grid, localX 5 reads pixel 5 * 32 / 16 = 10. For patterns at
     * most 16 wide, the mapping is the identity.
     */
    private static byte sample(CarpetPattern cell, int localX, int localY,
                               int gridWidth, int gridHeight) {
        int px = Math.min(cell.getWidth() - 1, localX * cell.getWidth() / gridWidth);
        int py = Math.min(cell.getHeight() - 1, localY * cell.getHeight() / gridHeight);
        byte colorId = cell.getCell(px, py);
        // -1 marks an empty cell; fall back to the base color, then to color 0
        if (colorId == -1) {
            colorId = cell.getBaseColor();
        }
        return colorId == -1
            ? (byte) 0
            : colorId;
    }

    /**
     * Returns without emitting anything when the color has no sprite. Atlas coordinates come from
     * the 0..16 texel range of the sprite, so a rectangle shows the matching part of the texture.
     * The top face at SURFACE_Y has normal +1, and the underside at INNER_Y has the opposite
     * winding and normal -1, so each side faces outward.
     */
    private static void emit(class_4588 vc, Matrix4f pose, Matrix3f normal,
                             class_1058 sprite,
                             float x1, float x2, float z1, float z2,
                             int lightColor, boolean valid) {
        if (sprite == null) return;

        float u1 = sprite.method_4580(x1 * 16f);
        float u2 = sprite.method_4580(x2 * 16f);
        float v1 = sprite.method_4570(z1 * 16f);
        float v2 = sprite.method_4570(z2 * 16f);

        vertex(vc, pose, normal, x1, SURFACE_Y, z1, u1, v1, lightColor, valid, 1f);
        vertex(vc, pose, normal, x1, SURFACE_Y, z2, u1, v2, lightColor, valid, 1f);
        vertex(vc, pose, normal, x2, SURFACE_Y, z2, u2, v2, lightColor, valid, 1f);
        vertex(vc, pose, normal, x2, SURFACE_Y, z1, u2, v1, lightColor, valid, 1f);

        vertex(vc, pose, normal, x1, INNER_Y, z1, u1, v1, lightColor, valid, -1f);
        vertex(vc, pose, normal, x2, INNER_Y, z1, u2, v1, lightColor, valid, -1f);
        vertex(vc, pose, normal, x2, INNER_Y, z2, u2, v2, lightColor, valid, -1f);
        vertex(vc, pose, normal, x1, INNER_Y, z2, u1, v2, lightColor, valid, -1f);
    }

    /**
     * The same vertex format as profileVertex, except that the caller supplies the y component of
     * the normal.
     */
    private static void vertex(class_4588 vc, Matrix4f pose, Matrix3f normal,
                               float x, float y, float z, float u, float v,
                               int lightColor, boolean valid, float ny) {
        vc.method_22918(pose, x, y, z)
                .method_1336(255, valid ? 255 : 80, valid ? 255 : 80, ALPHA)
                .method_22913(u, v)
                .method_22922(class_4608.field_21444)
                .method_22916(lightColor)
                .method_23763(normal, 0f, ny, 0f)
                .method_1344();
    }
}
