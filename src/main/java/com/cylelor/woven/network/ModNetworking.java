/*
 * Defines the packet ids for the weaving feature, pushes carpeted-block render data to tracking
 * clients, and registers the server receivers that drive the weaving menu. Each receiver reads its
 * payload first and then defers the real work to the server thread with server.execute. Most
 * receivers check that the open menu is a WeavingScreenHandler that passes canUseWeaving before
 * changing it. openWeaving and openLoom swap between the vanilla class_1726 menu and the weaving
 * menu, carrying the loom position across so each can reopen the other.
 */
package com.cylelor.woven.network;

import com.cylelor.woven.WovenMod;
import com.cylelor.woven.block.WovenCarpetedBlockEntity;
import com.cylelor.woven.data.CarpetPattern;
import com.cylelor.woven.item.ModItems;
import com.cylelor.woven.mixin.LoomMenuAccessor;
import com.cylelor.woven.screen.WeavingScreenHandler;

import java.util.Optional;
import java.util.function.BiFunction;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.PlayerLookup;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1703;
import net.minecraft.class_1726;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2388;
import net.minecraft.class_2398;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3914;
import net.minecraft.class_3919;
import net.minecraft.class_747;

public class ModNetworking {
    /**
     * The first eleven ids are client-to-server requests handled in register(); the last two are
     * sent to clients by the helpers below.
     */
    public static final class_2960 PAINT_CELL = WovenMod.id("paint_cell");
    public static final class_2960 RESIZE_GRID = WovenMod.id("resize_grid");
    public static final class_2960 SET_SYMMETRY = WovenMod.id("set_symmetry");
    public static final class_2960 WEAVE = WovenMod.id("weave");
    public static final class_2960 ROTATE_MOSAIC = WovenMod.id("rotate_mosaic");
    public static final class_2960 SET_TAB = WovenMod.id("set_tab");
    public static final class_2960 SET_MOSAIC_PAGE = WovenMod.id("set_mosaic_page");
    public static final class_2960 OPEN_WEAVING = WovenMod.id("open_weaving");
    public static final class_2960 OPEN_LOOM = WovenMod.id("open_loom");
    public static final class_2960 SPLIT_MOSAIC = WovenMod.id("split_mosaic");
    public static final class_2960 ROTATE_ITEM = WovenMod.id("rotate_item");
    public static final class_2960 SYNC_CARPET_RENDER = WovenMod.id("sync_carpet_render");
    public static final class_2960 REFRESH_CARPET_RENDER = WovenMod.id("refresh_carpet_render");

    public static void sendCarpetRenderData(class_3218 level, class_2338 pos,
                                            WovenCarpetedBlockEntity blockEntity) {
        // Each tracking player gets its own freshly written buffer holding pos, state id, pattern
        // tag and bottom flag in that order, which any reader must follow exactly.
        for (class_3222 player : PlayerLookup.tracking(level, pos)) {
            class_2540 buf = PacketByteBufs.create();
            buf.method_10807(pos);
            buf.method_10804(class_2248.method_9507(
                    blockEntity.getOriginalStateMatching(level.method_8320(pos))));
            // A missing pattern is written as an empty tag marker rather than skipped, which keeps
            // the field order fixed.
            buf.method_10794(blockEntity.getPattern() == null ? null
                    : blockEntity.getPattern().toNbt());
            buf.writeBoolean(blockEntity.isBottom());
            ServerPlayNetworking.send(player, SYNC_CARPET_RENDER, buf);
        }
    }

    /**
     * Sends only the position to each tracking player, with no block data attached.
     */
    public static void sendCarpetRenderRefresh(class_3218 level, class_2338 pos) {
        for (class_3222 player : PlayerLookup.tracking(level, pos)) {
            class_2540 buf = PacketByteBufs.create();
            buf.method_10807(pos);
            ServerPlayNetworking.send(player, REFRESH_CARPET_RENDER, buf);
        }
    }

    public static void register() {
        ServerPlayNetworking.registerGlobalReceiver(PAINT_CELL, (server, player, handler, buf, sender) -> {
            // Payload values are read here on the networking thread, before execute, because the
            // buffer is not usable after the receiver returns. World and menu work runs later on
            // the server thread.
            int col = buf.readInt();
            int row = buf.readInt();
            byte color = buf.readByte();
            server.execute(() -> {
                class_1703 screenHandler = player.field_7512;
                // Painting requires tab 0, and method_7623 afterwards syncs the changed menu to
                // the client.
                if (screenHandler instanceof WeavingScreenHandler wh && canUseWeaving(player, wh, 0)) {
                    wh.paintCell(col, row, color);
                    wh.method_7623();
                }
            });
        });

        ServerPlayNetworking.registerGlobalReceiver(RESIZE_GRID, (server, player, handler, buf, sender) -> {
            int width = buf.readInt();
            int height = buf.readInt();
            server.execute(() -> {
                class_1703 screenHandler = player.field_7512;
                if (screenHandler instanceof WeavingScreenHandler wh && canUseWeaving(player, wh, 0)) {
                    wh.resizeGrid(width, height);
                    wh.method_7623();
                }
            });
        });

        ServerPlayNetworking.registerGlobalReceiver(SET_SYMMETRY, (server, player, handler, buf, sender) -> {
            int ordinal = buf.readInt();
            server.execute(() -> {
                class_1703 screenHandler = player.field_7512;
                if (screenHandler instanceof WeavingScreenHandler wh && canUseWeaving(player, wh, 0)) {
                    CarpetPattern.Symmetry[] vals = CarpetPattern.Symmetry.values();
                    // An ordinal outside the enum's range, such as -1 or vals.length, is ignored
                    // instead of throwing. No sync call follows here.
                    if (ordinal >= 0 && ordinal < vals.length) {
                        wh.setSymmetry(vals[ordinal]);
                    }
                }
            });
        });

        ServerPlayNetworking.registerGlobalReceiver(WEAVE, (server, player, handler, buf, sender) -> {
            server.execute(() -> {
                class_1703 screenHandler = player.field_7512;
                if (screenHandler instanceof WeavingScreenHandler wh && canUseWeaving(player, wh, 0)) {
                    // On success, a sound plays at the loom with a null source player so it
                    // reaches everyone nearby, including the sender. Eight particles of
                    // field_10446's default state also appear at the top-centre of the loom block
                    // (x+0.5, y+1.0, z+0.5), with spread 0.3, 0.2, 0.3 and speed 0.05.
                    if (wh.weave()) {
                        wh.method_7623();
                        player.method_37908().method_8396(null, wh.loomPos, 
                            class_3417.field_15096, class_3419.field_15245, 1.0f, 1.0f);
                        if (player.method_37908() instanceof class_3218 serverLevel) {
                            serverLevel.method_14199(new class_2388(class_2398.field_11217,
                                    class_2246.field_10446.method_9564()),
                                    wh.loomPos.method_10263() + 0.5, wh.loomPos.method_10264() + 1.0,
                                    wh.loomPos.method_10260() + 0.5,
                                    8, 0.3, 0.2, 0.3, 0.05);
                        }
                    } else {
                        // A failed weave still syncs, so the client's copy of the menu is brought
                        // back in line with the server.
                        wh.method_7623();
                    }
                }
            });
        });

        ServerPlayNetworking.registerGlobalReceiver(ROTATE_MOSAIC, (server, player, handler, buf, sender) -> {
            int slotId = buf.readInt();
            server.execute(() -> {
                class_1703 screenHandler = player.field_7512;
                // Mosaic actions (rotate, page, split) all require tab 1.
                if (screenHandler instanceof WeavingScreenHandler wh && canUseWeaving(player, wh, 1)) {
                    wh.rotateMosaicSlot(slotId);
                }
            });
        });

        ServerPlayNetworking.registerGlobalReceiver(SET_TAB, (server, player, handler, buf, sender) -> {
            int tab = buf.readInt();
            server.execute(() -> {
                class_1703 screenHandler = player.field_7512;
                // -1 skips the tab comparison, so the tab can be switched from whichever tab is
                // active.
                if (screenHandler instanceof WeavingScreenHandler wh && canUseWeaving(player, wh, -1)) {
                    wh.setActiveTab(tab);
                }
            });
        });

        ServerPlayNetworking.registerGlobalReceiver(SET_MOSAIC_PAGE, (server, player, handler, buf, sender) -> {
            int page = buf.readInt();
            server.execute(() -> {
                class_1703 screenHandler = player.field_7512;
                if (screenHandler instanceof WeavingScreenHandler wh && canUseWeaving(player, wh, 1)) {
                    wh.setMosaicPage(page);
                    wh.method_7623();
                }
            });
        });

        ServerPlayNetworking.registerGlobalReceiver(SPLIT_MOSAIC, (server, player, handler, buf, sender) -> {
            server.execute(() -> {
                class_1703 screenHandler = player.field_7512;
                if (screenHandler instanceof WeavingScreenHandler wh && canUseWeaving(player, wh, 1)) {
                    // Only a successful split triggers a sync.
                    if (wh.splitMosaic(player)) {
                        wh.method_7623();
                    }
                }
            });
        });

        ServerPlayNetworking.registerGlobalReceiver(ROTATE_ITEM, (server, player, handler, buf, sender) -> {
            server.execute(() -> {
                // Not gated by canUseWeaving or any menu type; it acts on the stack from
                // method_6047 whenever that stack is a woven carpet item.
                class_1799 stack = player.method_6047();
                if (stack.method_31574(ModItems.WOVEN_CARPET)) {
                    byte current = stack.method_7948().method_10571("WovenRotation");
                    // An absent WovenRotation tag reads as 0, and the value cycles 0, 1, 2, 3 and
                    // back, e.g. 3 becomes (3+1)%4 = 0.
                    byte next = (byte) ((current + 1) % 4);
                    stack.method_7948().method_10567("WovenRotation", next);
                    player.field_7512.method_7623();
                }
            });
        });

        ServerPlayNetworking.registerGlobalReceiver(OPEN_WEAVING, (server, player, handler, buf, sender) -> {
            // A payload with no bytes defaults to tab 0, so the int is optional.
            int tab = buf.readableBytes() > 0 ? buf.readInt() : 0;
            server.execute(() -> {
                openWeaving(player, tab);
            });
        });

        ServerPlayNetworking.registerGlobalReceiver(OPEN_LOOM, (server, player, handler, buf, sender) -> {
            server.execute(() -> {
                openLoom(player);
            });
        });
    }

    private static void openWeaving(class_3222 player, int tab) {
        if (player.field_7512 instanceof class_1726 loomMenu) {
            class_3914 loomAccess = ((LoomMenuAccessor) loomMenu).woven$getAccess();
            if (loomAccess == null) {
                return;
            }
            // Capture the loom position held by the open menu's access
            class_2338[] holder = new class_2338[1];
            // The callback runs only for its side effect and its Optional is discarded; the
            // one-element array exists because a lambda cannot assign a local. method_10062 stores
            // an immutable copy of the position.
            loomAccess.method_17395((level, accessPos) -> {
                holder[0] = accessPos.method_10062();
                return Optional.empty();
            });
            class_2338 loomPos = holder[0];
            // An access that never invokes the callback leaves holder[0] null, and nothing opens.
            if (loomPos == null) return;
            if (player.method_7325()) return;
            if (!player.method_37908().method_8505(player, loomPos)) return;
            if (!player.method_37908().method_8320(loomPos).method_27852(class_2246.field_10083)) return;
            // This is squared distance from the block centre, so the limit is 8 blocks: 8 blocks
            // away gives 64 and passes, while 8.1 gives 65.61 and fails.
            if (player.method_5649(loomPos.method_10263() + 0.5, loomPos.method_10264() + 0.5, loomPos.method_10260() + 0.5) > 64.0) return;
            WovenMod.LOGGER.info("Opening weaving screen, tab={}, loomPos={}", tab, loomPos);
            // Three synced ints, of which only index 1 is set here. Any tab value other than 1
            // (e.g. 2 or -1) becomes 0.
            class_3919 data = new class_3919(3);
            data.method_17391(1, tab == 1 ? 1 : 0);
            // The checked loomPos is passed to the new WeavingScreenHandler together with the tab
            // data.
            player.method_17355(new class_747((syncId, inv, p) -> {
                return new WeavingScreenHandler(syncId, inv, data, loomPos);
            }, class_2561.method_43471("container.woven.weaving")));
        }
    }

    private static void openLoom(class_3222 player) {
        if (player.field_7512 instanceof WeavingScreenHandler wh) {
            if (wh.loomPos != null) {
                class_2338 pos = wh.loomPos;
                // Unlike openWeaving, each failed check here closes the current menu instead of
                // leaving it open.
                if (player.method_7325()) { player.method_7346(); return; }
                if (!player.method_37908().method_8505(player, pos)) { player.method_7346(); return; }
                if (!player.method_37908().method_8320(pos).method_27852(class_2246.field_10083)) { player.method_7346(); return; }
                if (player.method_5649(pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5) > 64.0) { player.method_7346(); return; }
                WovenMod.LOGGER.info("Re-opening vanilla loom at {}", pos);
                // This access runs any callback against the player's current world and pos and
                // wraps the result in an Optional. That lets the new class_1726 menu act on that
                // block and lets openWeaving recover pos from it later.
                class_3914 access = new class_3914() {
                    @Override public <T> Optional<T> method_17395(BiFunction<class_1937, class_2338, T> func) {
                        return Optional.ofNullable(func.apply(player.method_37908(), pos));
                    }
                };
                player.method_17355(new class_747((syncId, inv, p) -> new class_1726(syncId, inv, access),
                        class_2561.method_43471("container.loom")));
                return;
            }
        }
        // Reached when the open menu is not a weaving menu or has no loomPos; the menu is closed
        // either way.
        WovenMod.LOGGER.info("loomPos unknown, closing container instead");
        player.method_7346();
    }

    /**
     * Shared gate for the weaving receivers. It rejects spectators, a menu without loomPos, a menu
     * that method_7597 says the player can no longer use, and a loom position the player may not
     * modify. A requiredTab below 0 skips the tab comparison; otherwise the active tab must equal
     * it.
     */
    private static boolean canUseWeaving(class_3222 player, WeavingScreenHandler handler, int requiredTab) {
        if (player.method_7325()) return false;
        if (handler.loomPos == null) return false;
        if (!handler.method_7597(player)) return false;
        if (!player.method_37908().method_8505(player, handler.loomPos)) return false;
        if (requiredTab >= 0 && handler.getActiveTab() != requiredTab) return false;
        return true;
    }
}
