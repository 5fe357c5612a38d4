/*
 * Client-side setup that, from onInitializeClient, wires up network receivers, model wrapping,
 * world-render previews, block tinting, item rendering, screen registration and a per-tick key
 * handler. Both packet receivers reset client state for one position and then schedule a render
 * refresh through ClientCarpetRenderRefresh; the sync receiver also stores a CarpetRenderData in
 * PendingCarpetRenderData first. Carpet items are drawn in code. A mosaic stack lays its cells out
 * as a grid of patterns and a plain stack draws one pattern; both use applyItemRotation and
 * renderCarpetPattern, which draws the base carpet and then greedy-merged coloured quads.
 */
package com.cylelor.woven;

import com.cylelor.woven.block.ModBlocks;
import com.cylelor.woven.block.WovenCarpetBlockEntity;
import com.cylelor.woven.client.WovenKeybinds;
import com.cylelor.woven.client.render.BigCarpetPlacementPreview;
import com.cylelor.woven.client.render.CarpetBakedModel;
import com.cylelor.woven.client.render.CarpetBreakRenderContext;
import com.cylelor.woven.client.render.CarpetGreedyMesher;
import com.cylelor.woven.client.render.CarpetRenderData;
import com.cylelor.woven.client.render.CarpetRenderDiagnostics;
import com.cylelor.woven.client.render.CarpetToolSelectionPreview;
import com.cylelor.woven.client.render.CarpetedBlockBakedModel;
import com.cylelor.woven.client.render.ClientCarpetRenderRefresh;
import com.cylelor.woven.client.render.ClientRenderPatternCache;
import com.cylelor.woven.client.render.PendingCarpetRenderData;
import com.cylelor.woven.data.CarpetColors;
import com.cylelor.woven.data.CarpetPattern;
import com.cylelor.woven.data.MosaicPattern;
import com.cylelor.woven.item.ModItems;
import com.cylelor.woven.network.ModNetworking;
import com.cylelor.woven.screen.ModScreenHandlers;
import com.cylelor.woven.screen.WeavingScreen;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.model.loading.v1.ModelLoadingPlugin;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.BuiltinItemRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.ColorProviderRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_1058;
import net.minecraft.class_1723;
import net.minecraft.class_1799;
import net.minecraft.class_1921;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3929;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_7833;
import net.minecraft.class_811;
import net.minecraft.class_918;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public class WovenClientMod implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        ClientPlayNetworking.registerGlobalReceiver(ModNetworking.SYNC_CARPET_RENDER, (client, handler, buf, responseSender) -> {
            // The buffer is fully read here, before client.execute, so the task queued below only
            // uses the captured values and never touches buf.
            class_2338 pos = buf.method_10811();
            class_2680 originalState = class_2248.method_9531(buf.method_10816());
            class_2487 patternNbt = buf.method_10798();
            boolean bottom = buf.readBoolean();
            // A missing compound gives a null pattern, and that null is stored in the
            // CarpetRenderData as it is.
            CarpetPattern pattern = patternNbt == null ? null : CarpetPattern.fromNbt(patternNbt);

            // The rest is deferred to the client thread; it is dropped if there is no field_1687
            // when it runs.
            client.execute(() -> {
                if (client.field_1687 == null) {
                    return;
                }

                if (client.field_1761 != null) {
                    client.field_1761.method_2925();
                }
                // Without a field_1724 this step is skipped, but the diagnostics, pending data and
                // refresh below still run.
                if (client.field_1724 != null) {
                    client.field_1769.method_8569(client.field_1724.method_5628(), pos, -1);
                }
                CarpetBreakRenderContext.end();
                CarpetRenderDiagnostics.watch(pos);
                // The pending data is stored before the refresh is scheduled. A later sync for the
                // same position puts a new entry for that position.
                PendingCarpetRenderData.put(pos, new CarpetRenderData(originalState, pattern, bottom));
                ClientCarpetRenderRefresh.schedule(pos);
            });
        });

        // Unlike the sync packet, this one carries only a position and stores no new render data;
        // it just repeats the reset and schedules another refresh.
        ClientPlayNetworking.registerGlobalReceiver(ModNetworking.REFRESH_CARPET_RENDER, (client, handler, buf, responseSender) -> {
            class_2338 pos = buf.method_10811();

            client.execute(() -> {
                // This guard also checks field_1769, which is used below once field_1724 is
                // present.
                if (client.field_1687 == null || client.field_1769 == null) {
                    return;
                }

                if (client.field_1761 != null) {
                    client.field_1761.method_2925();
                }
                if (client.field_1724 != null) {
                    client.field_1769.method_8569(client.field_1724.method_5628(), pos, -1);
                }
                CarpetBreakRenderContext.end();
                ClientCarpetRenderRefresh.schedule(pos);
            });
        });

        ModelLoadingPlugin.register(pluginContext -> {
            // Baked models are swapped for wrappers by id alone. Ids outside the "woven"
            // namespace, and null ids, pass through unchanged.
            pluginContext.modifyModelAfterBake().register((model, context) -> {
                class_2960 id = context.id();
                if (id == null) {
                    return model;
                }

                if (id.method_12836().equals("woven")) {
                    // For example "block/woven_carpeted_stone" is wrapped, while any path
                    // containing "item", such as "item/woven_carpeted_stone", keeps its plain
                    // baked model.
                    if (id.method_12832().contains("woven_carpeted_") && !id.method_12832().contains("item")) {
                        return new CarpetedBlockBakedModel(model);
                    }
                    // An exact path match, so only the one base carpet block model gets
                    // CarpetBakedModel.
                    if (id.method_12832().equals("block/woven_carpet")) {
                        return new CarpetBakedModel(model);
                    }
                }

                return model;
            });
        });

        WorldRenderEvents.AFTER_ENTITIES.register(BigCarpetPlacementPreview::render);
        WorldRenderEvents.AFTER_ENTITIES.register(CarpetToolSelectionPreview::render);

        // Tint the base woven carpet block with the base colour of its first patterned face
        ColorProviderRegistry.BLOCK.register((state, world, pos, tintIndex) -> {
            // White (0xFFFFFF) is returned whenever there is no world, no position, no
            // WovenCarpetBlockEntity or no face with a pattern.
            if (world == null || pos == null) {
                return 0xFFFFFF;
            }
            class_2586 blockEntity = world.method_8321(pos);
            if (!(blockEntity instanceof WovenCarpetBlockEntity be)) {
                return 0xFFFFFF;
            }
            CarpetPattern pattern = null;
            // The first direction in class_2350.values() order whose face is present decides the
            // tint, even if later faces hold other patterns.
            for (class_2350 dir : class_2350.values()) {
                if (be.hasFace(dir)) {
                    pattern = be.getPattern(dir);
                    break;
                }
            }
            if (pattern != null) {
                byte baseColor = pattern.getBaseColor();
                // The byte is masked to 0 to 255 so a negative base colour still indexes WOOL as
                // an unsigned value.
                return CarpetColors.WOOL[baseColor & 255];
            }
            return 0xFFFFFF;
        }, ModBlocks.WOVEN_CARPET);

        // Woven carpet items are drawn from their stored pattern or mosaic
        // rather than from a baked item model.
        BuiltinItemRendererRegistry.INSTANCE.register(ModItems.WOVEN_CARPET, (stack, mode, matrices, vertexConsumers, light, overlay) -> {
            if (MosaicPattern.hasMosaic(stack)) {
                // If the cache yields no mosaic the item draws nothing at all, not even a base
                // carpet.
                MosaicPattern mosaic = ClientRenderPatternCache.mosaic(stack);
                if (mosaic == null) {
                    return;
                }
                int gw = mosaic.getGridWidth();
                int gh = mosaic.getGridHeight();

                // Compute uniform scale so the mosaic fits inside 1×1×1 in GUI, ground and fixed modes.
                float scale = 1f;
                boolean scaleDown = mode == class_811.field_4317
                              || mode == class_811.field_4319
                              || mode == class_811.field_4318;
                if (scaleDown) {
                    // The larger grid side decides the scale so the whole grid fits in one unit.
                    // For a 3 by 2 grid the scale is 1/3.
                    scale = 1f / (float) Math.max(gw, gh);
                }
                matrices.method_22903();
                matrices.method_22905(scale, scale, scale);

                // Apply stored item rotation around the grid centre.
                float rotationPivot = scaleDown ? Math.max(gw, gh) / 2f : 0.5f;
                // In scaled modes the pivot is the centre of the square of side max(gw, gh), in
                // grid units before scaling. A 3 by 2 grid turns about (1.5, 1.5).
                applyItemRotation(stack, matrices, rotationPivot, rotationPivot);

                // Then offset so the grid is centered.
                float offsetX = 0f, offsetY = 0f, offsetZ = 0f;
                if (scaleDown) {
                    // The shorter side is centred inside that square. For 3 by 2, offsetX is 0 and
                    // offsetZ is (3 - 2) / 2 = 0.5.
                    offsetX = (Math.max(gw, gh) - gw) / 2f;
                    offsetZ = (Math.max(gw, gh) - gh) / 2f;
                } else {
                    // Other modes use a 1:1 mapping: one block per grid cell.
                    offsetX = -gw / 2f + 0.5f;
                    // Here the grid centre is moved to the item's cell centre. For 3 by 2, offsetX
                    // = -1.5 + 0.5 = -1 and offsetZ = -1 + 0.5 = -0.5, so columns sit at -1, 0 and
                    // 1.
                    offsetZ = -gh / 2f + 0.5f;
                    if (mode == class_811.field_4320
                            || mode == class_811.field_4323) {
                        offsetY = 0.5f;
                    }
                }
                // The offset is applied after the rotation, so the rotation pivot is measured in
                // the unshifted grid space.
                matrices.method_46416(offsetX, offsetY, offsetZ);

                for (int gr = 0; gr < gh; gr++) {
                    for (int gc = 0; gc < gw; gc++) {
                        CarpetPattern cell = mosaic.getCell(gc, gr);
                        // Empty mosaic cells leave a gap; the grid position is still kept for the
                        // cells after them.
                        if (cell == null) {
                            continue;
                        }
                        matrices.method_22903();
                        // Each cell is moved one unit per column along x and one per row along z,
                        // inside its own push/pop so the offsets do not add up.
                        matrices.method_46416((float) gc, 0f, (float) gr);
                        renderCarpetPattern(cell, stack.method_7958(), matrices, vertexConsumers, light, overlay);
                        matrices.method_22909();
                    }
                }
                matrices.method_22909();
            } else {
                // Without a mosaic the stack is drawn as a single pattern, and a null pattern
                // draws nothing.
                CarpetPattern pattern = ClientRenderPatternCache.carpet(stack);
                if (pattern != null) {
                    matrices.method_22903();
                    // In these two hand modes the pattern is lifted by half a block.
                    if (mode == class_811.field_4320
                     || mode == class_811.field_4323) {
                        matrices.method_46416(0f, 0.5f, 0f);
                    }

                    applyItemRotation(stack, matrices, 0.5f, 0.5f);
                    renderCarpetPattern(pattern, stack.method_7958(), matrices, vertexConsumers, light, overlay);
                    matrices.method_22909();
                }
            }
        });

        class_3929.method_17542(ModScreenHandlers.WEAVING_SCREEN_HANDLER, WeavingScreen::new);
        WovenKeybinds.register();
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Diagnostics and refresh ticking run every client tick, before the player check, so
            // they also run with no field_1724.
            CarpetRenderDiagnostics.tick(client);
            ClientCarpetRenderRefresh.tick(client);
            if (client.field_1724 == null) {
                return;
            }
            // The loop repeats while method_1436 keeps returning true, sending one empty
            // ROTATE_ITEM packet per iteration, but only while the stack from method_6047 is a
            // WOVEN_CARPET.
            while (WovenKeybinds.ROTATE_KEY.method_1436()) {
                class_1799 stack = client.field_1724.method_6047();
                if (stack.method_31574(ModItems.WOVEN_CARPET)) {
                    ClientPlayNetworking.send(ModNetworking.ROTATE_ITEM, PacketByteBufs.create());
                }
            }
        });
    }

    /**
     * Rotates the following drawing by quarter turns read from the stack, turning about the point
     * (pivotX, 0, pivotZ) by moving there, rotating and moving back.
     */
    private static void applyItemRotation(class_1799 stack, class_4587 matrices, float pivotX, float pivotZ) {
        if (!stack.method_7985()) {
            return;
        }
        // Only the low two bits count, so a stored 6 gives 2 turns, that is -180 degrees, and a
        // stored 4 gives no rotation.
        int turns = stack.method_7969().method_10571("WovenRotation") & 3;
        if (turns == 0) {
            return;
        }
        matrices.method_46416(pivotX, 0f, pivotZ);
        matrices.method_22907(class_7833.field_40716.rotationDegrees(-90f * turns));
        matrices.method_46416(-pivotX, 0f, -pivotZ);
    }

    /**
     * Renders a carpet pattern: the base carpet block first, then the pattern
     * cells as quads, with adjacent same-colour cells merged into single quads.
     */
    private static void renderCarpetPattern(CarpetPattern pattern, boolean foil,
                                            class_4587 matrices,
                                            class_4597 vertexConsumers,
                                            int light, int overlay) {
        // Render the base carpet model first
        Matrix4f matrix4f = matrices.method_23760().method_23761();
        Matrix3f matrix3f = matrices.method_23760().method_23762();

        byte baseColor = pattern.getBaseColor();
        // Here the base colour is masked to 0 to 15 to pick a carpet block, while the quads below
        // mask cells to 0 to 255 for WOOL.
        class_2248 baseCarpet = CarpetColors.CARPET_BLOCKS[baseColor & 0xF];
        // The base carpet is drawn before the sprite check, so it appears even when no sprite is
        // found and no quads follow.
        class_310.method_1551().method_1541().method_3353(
                baseCarpet.method_9564(), matrices, vertexConsumers, light, overlay);

        // Greedy-mesh the pattern into merged quads. Each quad's UVs span a
        // rect proportional to its width/height.
        int w = pattern.getWidth();
        int h = pattern.getHeight();
        // Cells are sized so the whole pattern covers 0 to 1 on x and z, whatever its width and
        // height.
        float cellWidth = 1.0f / w;
        float cellHeight = 1.0f / h;
        class_1921 layer = class_1921.method_23576(class_1723.field_21668);
        class_4588 consumer = class_918.method_29711(vertexConsumers, layer, true, foil);
        // Every quad uses this one sprite; the colour per quad comes only from the vertex colour.
        class_1058 sprite = CarpetGreedyMesher.getSprite(0);
        if (sprite == null) {
            return;
        }

        float minU = sprite.method_4594();
        float uSpan = sprite.method_4577() - minU;
        float minV = sprite.method_4593();
        // uSpan and vSpan let positions 0 to 1 map linearly onto the sprite's own part of the
        // atlas.
        float vSpan = sprite.method_4575() - minV;

        // visited records cells already covered by an earlier rectangle, so each filled cell ends
        // up in exactly one quad.
        boolean[][] visited = new boolean[h][w];

        for (int row = 0; row < h; row++) {
            for (int col = 0; col < w; col++) {
                if (visited[row][col]) {
                    continue;
                }

                byte cell = pattern.getCell(col, row);
                // -1 marks an empty cell
                if (cell == -1) {
                    continue;
                }

                // Horizontal run
                int rectWidth = 1;
                // Cells further right in this row may already be covered by a rectangle that grew
                // down from an earlier row, so visited is checked as well as colour.
                while (col + rectWidth < w && !visited[row][col + rectWidth]
                        && pattern.getCell(col + rectWidth, row) == cell) {
                    rectWidth++;
                }

                // Vertical extension
                int rectHeight = 1;
                // A lower row is added only if every cell across the full run width is unvisited
                // and has the same colour; the first mismatch stops growth.
                outer:
                while (row + rectHeight < h) {
                    for (int dx = 0; dx < rectWidth; dx++) {
                        if (visited[row + rectHeight][col + dx]
                                || pattern.getCell(col + dx, row + rectHeight) != cell) {
                            break outer;
                        }
                    }
                    rectHeight++;
                }

                // Mark visited
                for (int dy = 0; dy < rectHeight; dy++) {
                    for (int dx = 0; dx < rectWidth; dx++) {
                        visited[row + dy][col + dx] = true;
                    }
                }

                // WOOL holds 0xRRGGBB values whose bytes are split into the red, green and blue
                // vertex colour.
                int color = CarpetColors.WOOL[cell & 0xFF];
                int r = (color >> 16) & 0xFF;
                int g = (color >> 8) & 0xFF;
                int b = color & 0xFF;

                float px0 = col * cellWidth;
                // For a 3-wide row A A B, the first rectangle has rectWidth 2, so px0 = 0 and px1
                // = 2/3.
                float px1 = (col + rectWidth) * cellWidth;
                float pz0 = row * cellHeight;
                float pz1 = (row + rectHeight) * cellHeight;

                // UVs proportional to the quad's position within the pattern.
                float u0 = minU + px0 * uSpan;
                // That same rectangle samples u from minU to minU + 2/3 of uSpan, so the texture
                // lines up across merged quads.
                float u1 = minU + px1 * uSpan;
                float v0 = minV + pz0 * vSpan;
                float v1 = minV + pz1 * vSpan;

                // All quads lie in one plane at this fixed height.
                float y = 0.0626f;

                // Four corners go out in order (px0,pz0), (px0,pz1), (px1,pz1), (px1,pz0), each
                // with the same colour, light, overlay and an up normal (0, 1, 0).
                consumer.method_22918(matrix4f, px0, y, pz0)
                        .method_1336(r, g, b, 255)
                        .method_22913(u0, v0)
                        .method_22922(overlay)
                        .method_22916(light)
                        .method_23763(matrix3f, 0, 1, 0)
                        .method_1344();

                consumer.method_22918(matrix4f, px0, y, pz1)
                        .method_1336(r, g, b, 255)
                        .method_22913(u0, v1)
                        .method_22922(overlay)
                        .method_22916(light)
                        .method_23763(matrix3f, 0, 1, 0)
                        .method_1344();

                consumer.method_22918(matrix4f, px1, y, pz1)
                        .method_1336(r, g, b, 255)
                        .method_22913(u1, v1)
                        .method_22922(overlay)
                        .method_22916(light)
                        .method_23763(matrix3f, 0, 1, 0)
                        .method_1344();

                consumer.method_22918(matrix4f, px1, y, pz0)
                        .method_1336(r, g, b, 255)
                        .method_22913(u1, v0)
                        .method_22922(overlay)
                        .method_22916(light)
                        .method_23763(matrix3f, 0, 1, 0)
                        .method_1344();
            }
        }
    }
}
