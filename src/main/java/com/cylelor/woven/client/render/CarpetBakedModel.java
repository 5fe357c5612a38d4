/*
 * Draws carpets attached to block faces by emitting quads from the block's render data, not from
 * fixed baked quads. When the view gives no CarpetBlockRenderData, it hands off to the wrapped
 * base model. For each face that has a pattern, it either lays the pattern over a supporting slab
 * or a matching stair half through the shared PROFILE_RENDERER, or turns a pose into that face's
 * frame and passes cached per-size geometry to CarpetGreedyMesher. Two static caches are shared by
 * every instance and thread: grid geometry keyed by size, and rotated pattern variants keyed by
 * source pattern.
 */
package com.cylelor.woven.client.render;

import com.cylelor.woven.data.CarpetPattern;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import net.fabricmc.fabric.api.renderer.v1.mesh.QuadEmitter;
import net.fabricmc.fabric.api.renderer.v1.model.FabricBakedModel;
import net.fabricmc.fabric.api.renderer.v1.render.RenderContext;
import net.minecraft.class_1058;
import net.minecraft.class_1087;
import net.minecraft.class_1799;
import net.minecraft.class_1920;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2482;
import net.minecraft.class_2510;
import net.minecraft.class_2680;
import net.minecraft.class_2760;
import net.minecraft.class_4587;
import net.minecraft.class_5819;
import net.minecraft.class_777;
import net.minecraft.class_7833;
import net.minecraft.class_806;
import net.minecraft.class_809;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;

public class CarpetBakedModel implements class_1087, FabricBakedModel {
    private final class_1087 baseModel;
    /**
     * Built with a null argument, shared by all instances, and used only on the slab and stair
     * support path.
     */
    private static final CarpetedBlockBakedModel PROFILE_RENDERER = new CarpetedBlockBakedModel(null);
    /**
     * Weak keys let a source pattern's entry go once nothing else holds that pattern; the
     * synchronized wrapper guards the map itself, while each variant array is guarded by its own
     * lock in orientForProfile.
     */
    private static final Map<CarpetPattern, CarpetPattern[]> PROFILE_PATTERN_CACHE
            = Collections.synchronizedMap(new WeakHashMap<>());

    private static final float THICKNESS = 0.064f;
    /**
     * Equals 1/2048, so the inner layer sits at 1 - SUPPORT_GAP = 0.99951171875.
     */
    private static final float SUPPORT_GAP = 0.00048828125f;

    // Per-size geometry: flat heights for the top and inner layers, plus the
    // vertex boundaries used for face emission.
    private record GridGeometry(float[][] top, float[][] inner,
                                 float[][] xEdge, float[][] zEdge) {}
    /**
     * Built arrays are shared by every caller and every thread, so nothing may write into them
     * after construction.
     */
    private static final Map<Integer, GridGeometry> GEOMETRY_CACHE
            = new ConcurrentHashMap<>();

    /**
     * Packs w into the high bits and h into the low 16, so 16x16 gives key 0x100010; sizes stay
     * distinct only while h fits in 16 bits, and computeIfAbsent builds each size once.
     */
    private static GridGeometry geometry(int w, int h) {
        int key = (w << 16) | h;
        return GEOMETRY_CACHE.computeIfAbsent(key, k -> {
            float[][] top = new float[w][h];
            float[][] inner = new float[w][h];
            float[][] xEdge = new float[w + 1][h + 1];
            float[][] zEdge = new float[w + 1][h + 1];
            for (int c = 0; c < w; c++) {
                Arrays.fill(top[c], THICKNESS);
                Arrays.fill(inner[c], 1.0f - SUPPORT_GAP);
            }
            for (int c = 0; c <= w; c++) {
                for (int r = 0; r <= h; r++) {
                    // Edge values depend only on their own axis index, so for w = 4 the x
                    // boundaries are 0, 0.25, 0.5, 0.75 and 1 on every row.
                    xEdge[c][r] = (float) c / (float) w;
                    zEdge[c][r] = (float) r / (float) h;
                }
            }
            return new GridGeometry(top, inner, xEdge, zEdge);
        });
    }

    public CarpetBakedModel(class_1087 baseModel) {
        this.baseModel = baseModel;
    }

    @Override
    public boolean isVanillaAdapter() {
        return false;
    }

    @Override
    public void emitBlockQuads(class_1920 blockView, class_2680 state, class_2338 pos,
                               Supplier<class_5819> randomSupplier, RenderContext context) {
        // Without render data and without a base model, nothing is emitted; the cast assumes the
        // base model also implements FabricBakedModel.
        Object renderData = blockView.getBlockEntityRenderData(pos);
        if (renderData instanceof CarpetBlockRenderData data) {
            QuadEmitter emitter = context.getEmitter();
            // A fresh stack per block keeps one block's transforms out of the next.
            class_4587 poseStack = new class_4587();
            renderCarpet(data, poseStack, emitter, blockView, pos);
        } else if (baseModel != null) {
            ((FabricBakedModel) baseModel).emitBlockQuads(blockView, state, pos, randomSupplier, context);
        }
    }
    
    private void renderCarpet(CarpetBlockRenderData data, class_4587 poseStack, QuadEmitter emitter,
                               class_1920 blockView, class_2338 pos) {
        // Faces are handled independently, and a face whose pattern is null draws nothing.
        for (Map.Entry<class_2350, CarpetPattern> entry : data.patterns().entrySet()) {
            class_2350 dir = entry.getKey();
            CarpetPattern pattern = entry.getValue();
            if (pattern == null) continue;

            ProfileSupport profile = findProfileSupport(blockView, pos, dir);
            if (profile != null) {
                class_2350 desiredRotation = data.rotations().getOrDefault(dir, class_2350.field_11043);
                CarpetPattern oriented = orientForProfile(pattern, desiredRotation, profile.state());
                poseStack.method_22903();
                // The renderer is handed the support block's state and position, so the pose is
                // shifted one block by modelYOffset; it is popped before continue so the stack
                // stays balanced.
                poseStack.method_22904(0.0, profile.modelYOffset(), 0.0);
                PROFILE_RENDERER.renderCarpetPattern(profile.state(), oriented, poseStack, new QuadEmitterVertexConsumer(emitter), emitter, 0, 0, blockView, profile.pos(), profile.bottomFace(), true);
                poseStack.method_22909();
                continue;
            }
            
            poseStack.method_22903();
            // Rotations pivot on the block centre: move to 0.5, rotate, then move back at the
            // later -0.5 translation.
            poseStack.method_22904(0.5, 0.5, 0.5);
            
            // The face turn is applied before the in-plane turn, so the in-plane turn acts in the
            // face's own frame; field_11033, which findProfileSupport treats as below, needs no
            // turn.
            switch (dir) {
                case field_11036: poseStack.method_22907(class_7833.field_40714.rotationDegrees(180)); break;
                case field_11043: poseStack.method_22907(class_7833.field_40714.rotationDegrees(90)); break;
                case field_11035: poseStack.method_22907(class_7833.field_40714.rotationDegrees(-90)); break;
                case field_11039: poseStack.method_22907(class_7833.field_40718.rotationDegrees(-90)); break;
                case field_11034: poseStack.method_22907(class_7833.field_40718.rotationDegrees(90)); break;
                default: break;
            }

            // A face with no rotation entry falls back to field_11043, which adds no in-plane
            // turn.
            class_2350 rotation = data.rotations().getOrDefault(dir, class_2350.field_11043);
            switch (rotation) {
                case field_11035: poseStack.method_22907(class_7833.field_40716.rotationDegrees(180)); break;
                case field_11039: poseStack.method_22907(class_7833.field_40716.rotationDegrees(90)); break;
                case field_11034: poseStack.method_22907(class_7833.field_40716.rotationDegrees(-90)); break;
                default: break;
            }

            poseStack.method_22904(-0.5, -0.5, -0.5);

            Matrix4f mat = poseStack.method_23760().method_23761();
            GridGeometry geometry = geometry(pattern.getWidth(), pattern.getHeight());
            // The outer layer is emitted at THICKNESS and the inner layer at 1 - SUPPORT_GAP with
            // the true flag, followed by the side edges.
            CarpetGreedyMesher.emitTopFaces(emitter, mat, pattern, geometry.top(), geometry.xEdge(), geometry.zEdge(), false, null, false, THICKNESS);
            CarpetGreedyMesher.emitTopFaces(emitter, mat, pattern, geometry.inner(), geometry.xEdge(), geometry.zEdge(), true, null, false, 0.0f);
            CarpetGreedyMesher.emitFlatSideEdges(emitter, mat, pattern, THICKNESS, false);
            
            poseStack.method_22909();
        }
    }

    // A carpet on the floor or ceiling follows the shape of a supporting slab or matching stair half.
    private static ProfileSupport findProfileSupport(class_1920 level, class_2338 carpetPos, class_2350 attachedFace) {
        // Only the two faces treated as floor and ceiling can follow a support's profile; wall
        // faces always take the flat path.
        if (attachedFace != class_2350.field_11033 && attachedFace != class_2350.field_11036) return null;

        class_2338 supportPos = carpetPos.method_10093(attachedFace);
        class_2680 support = level.method_8320(supportPos);
        boolean below = attachedFace == class_2350.field_11033;

        if (support.method_26204() instanceof class_2510) {
            class_2760 half = support.method_11654(class_2510.field_11572);
            // Any slab is accepted, but a stair must show the matching half: field_12617 when it
            // is below, field_12619 when it is above, otherwise the carpet is drawn flat.
            if (!(below && half == class_2760.field_12617 || !below && half == class_2760.field_12619)) {
                return null;
            }
        } else if (!(support.method_26204() instanceof class_2482)) {
            return null;
        }

        // bottomFace is true when the support is above, and the offset is -1.0 below and 1.0
        // above.
        return new ProfileSupport(supportPos, support, !below, below ? -1.0 : 1.0);
    }

    private static CarpetPattern orientForProfile(CarpetPattern source, class_2350 desiredRotation, class_2680 support) {
        int supportTurns = support.method_26204() instanceof class_2510
                ? quarterTurns(support.method_11654(class_2510.field_11571)) : 0;
        // Removes the stair's own facing from the wanted turn, e.g. wanting field_11039 (3) on a
        // stair facing field_11034 (1) gives 2; floorMod keeps 0 - 1 at 3 instead of -1.
        int turns = Math.floorMod(quarterTurns(desiredRotation) - supportTurns, 4);
        if (turns == 0) {
            // No turn means no cache entry, so slot 0 of each variant array is never filled.
            return source;
        }

        CarpetPattern[] variants = PROFILE_PATTERN_CACHE.computeIfAbsent(source, ignored -> new CarpetPattern[4]);
        // Chunk builds run on several threads, so the slots are read and written under the array's
        // lock, which also publishes a rotated pattern whole.
        CarpetPattern cached;
        synchronized (variants) { cached = variants[turns]; }
        if (cached != null) {
            return cached;
        }

        // Rotates the instance rebuilt from source's NBT, not source itself, which is also the
        // cache key.
        CarpetPattern rotated = CarpetPattern.fromNbt(source.toNbt());
        for (int i = 0; i < turns; i++) {
            rotated.rotate90();
        }
        // Two threads missing together both build the variant, and the later store replaces the
        // earlier one.
        synchronized (variants) { variants[turns] = rotated; }
        return rotated;
    }

    /**
     * Counts clockwise-free quarter steps as the code maps them; field_11043 and any unlisted
     * value give 0.
     */
    private static int quarterTurns(class_2350 direction) {
        return switch (direction) {
            case field_11035 -> 2;
            case field_11039 -> 3;
            case field_11034 -> 1;
            default -> 0;
        };
    }

    private record ProfileSupport(class_2338 pos, class_2680 state, boolean bottomFace, double modelYOffset) {}

    @Override
    public void emitItemQuads(class_1799 stack, Supplier<class_5819> randomSupplier, RenderContext context) {
        // Items only draw through the base model, so with no base model an item draws nothing.
        if (baseModel != null) {
            ((FabricBakedModel) baseModel).emitItemQuads(stack, randomSupplier, context);
        }
    }

    @Override
    public List<class_777> method_4707(@Nullable class_2680 state, @Nullable class_2350 direction, class_5819 random) {
        // All block geometry comes through emitBlockQuads, since isVanillaAdapter is false.
        return Collections.emptyList();
    }

    @Override
    public boolean method_4708() {
        return false;
    }

    @Override
    public boolean method_4712() {
        return true;
    }

    @Override
    public boolean method_24304() {
        return true;
    }

    @Override
    public boolean method_4713() {
        return false;
    }

    @Override
    public class_1058 method_4711() {
        class_1058 sprite = baseModel != null ? baseModel.method_4711() : null;
        // Falls back to CarpetGreedyMesher's sprite 0 when there is no base model or it has no
        // sprite.
        return sprite != null ? sprite : CarpetGreedyMesher.getSprite(0);
    }

    @Override
    public class_809 method_4709() {
        return class_809.field_4301;
    }

    @Override
    public class_806 method_4710() {
        return class_806.field_4292;
    }
}
