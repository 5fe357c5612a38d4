/*
 * Client-side wiring, split into a mod-bus subscriber for registration and a Forge-bus subscriber
 * for tick, screen and render hooks. Registration binds the weaving menu to WeavingScreen, adds
 * the ROTATE key, a tint for WOVEN_CARPET blocks read from their block entity's pattern, and
 * renderers for both block entity types and the surface carpet entity. At runtime, ROTATE presses
 * cycle a rotation byte on a held woven carpet and notify the server. Loom screens gain three side
 * buttons, two of which send a weaving option. Level rendering is handed to
 * PlacementPreviewRenderer. ROTATE is shared state: ModBus registers it and ForgeBus polls it.
 */
package com.cylelor.woven.client;

import com.cylelor.woven.block.ModBlocks;
import com.cylelor.woven.block.WovenCarpetBlockEntity;
import com.cylelor.woven.client.render.PlacementPreviewRenderer;
import com.cylelor.woven.client.render.SurfaceCarpetRenderer;
import com.cylelor.woven.client.render.WovenCarpetBlockEntityRenderer;
import com.cylelor.woven.client.render.WovenCarpetedBlockEntityRenderer;
import com.cylelor.woven.data.CarpetColors;
import com.cylelor.woven.data.CarpetPattern;
import com.cylelor.woven.entity.ModEntities;
import com.cylelor.woven.item.ModItems;
import com.cylelor.woven.network.ModNetwork;
import com.cylelor.woven.screen.ModMenus;
import com.cylelor.woven.screen.WeavingScreen;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiComponent;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.inventory.LoomScreen;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

public final class WovenClient {
    private WovenClient() {
    }

    /**
     * Default binding is R under category.woven; the key is registered in keys and polled in
     * clientTick.
     */
    public static final KeyMapping ROTATE = new KeyMapping(
            "key.woven.rotate", InputConstants.Type.KEYSYM, InputConstants.KEY_R, "category.woven");

    @Mod.EventBusSubscriber(modid = "woven", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static final class ModBus {
        @SubscribeEvent
        public static void setup(FMLClientSetupEvent event) {
            // enqueueWork defers the MenuScreens registration to the main thread, because the
            // setup event is not run there.
            event.enqueueWork(() -> MenuScreens.m_96206_(ModMenus.WEAVING.get(), WeavingScreen::new));
        }

        @SubscribeEvent
        public static void keys(RegisterKeyMappingsEvent event) {
            event.register(ROTATE);
        }

        @SubscribeEvent
        public static void wovenBlockColors(RegisterColorHandlersEvent.Block event) {
            // The same color is returned for every tintIndex; a null level or pos, or a block
            // entity that is not a WovenCarpetBlockEntity, leaves the block untinted.
            event.register((state, level, pos, tintIndex) -> {
                if (level != null && pos != null) {
                    BlockEntity be = level.m_7702_(pos);
                    if (be instanceof WovenCarpetBlockEntity carpet) {
                        // Tint with the base color of the first face that has a pattern
                        for (var dir : Direction.values()) {
                            CarpetPattern pattern = carpet.getPattern(dir);
                            if (pattern != null) {
                                // The & 15 keeps the index within 0..15; a base color of 17 would
                                // read RGB[1].
                                return CarpetColors.RGB[pattern.getBaseColor() & 15];
                            }
                        }
                    }
                }
                // White multiplies the texture by 1 in every channel, leaving it unchanged.
                return 0xFFFFFF;
            }, ModBlocks.WOVEN_CARPET.get());
        }

        @SubscribeEvent
        public static void renderers(EntityRenderersEvent.RegisterRenderers event) {
            event.registerBlockEntityRenderer(ModBlocks.WOVEN_CARPET_BE.get(), WovenCarpetBlockEntityRenderer::new);
            // Without this renderer the carpeted blocks would draw nothing, since their render
            // shape is INVISIBLE.
            event.registerBlockEntityRenderer(ModBlocks.WOVEN_CARPETED_BE.get(), WovenCarpetedBlockEntityRenderer::new);
            event.registerEntityRenderer(ModEntities.SURFACE_CARPET.get(), SurfaceCarpetRenderer::new);
        }
    }

    @Mod.EventBusSubscriber(modid = "woven", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
    public static final class ForgeBus {
        @SubscribeEvent
        public static void clientTick(TickEvent.ClientTickEvent event) {
            // Client ticks fire in both START and END phases; acting only in END handles each tick
            // once.
            if (event.phase != TickEvent.Phase.END) return;
            Minecraft mc = Minecraft.m_91087_();
            // Key presses are ignored while f_91074_ is null or f_91080_ is set.
            if (mc.f_91074_ == null || mc.f_91080_ != null) return;
            // Loops while ROTATE.m_90859_() is true, handling each pending press in turn, so two
            // presses in one tick rotate twice and send two messages; presses made while holding
            // another item change nothing.
            while (ROTATE.m_90859_()) {
                if (mc.f_91074_.m_21205_().m_150930_(ModItems.WOVEN_CARPET.get())) {
                    // Rotate the held stack locally and notify the server.
                    var stack = mc.f_91074_.m_21205_();
                    byte cur = stack.m_41784_().m_128445_("WovenRotation");
                    // Wraps in four steps: 3 + 1 = 4, and 4 & 3 = 0. The local change shows at
                    // once, and ROTATE_ITEM is sent with no rotation value.
                    stack.m_41784_().m_128344_("WovenRotation", (byte) ((cur + 1) & 3));
                    ModNetwork.send(ModNetwork.ROTATE_ITEM);
                }
            }
        }

        /**
         * Side length in pixels of each loom button.
         */
        private static final int BTN = 24;

        @SubscribeEvent
        public static void loomButtons(ScreenEvent.Init.Post event) {
            if (!(event.getScreen() instanceof LoomScreen ls)) return;
            // 176×166 is the panel size used for centering; on a 400-wide screen guiLeft = (400 -
            // 176) / 2 = 112, so the buttons sit at x 290, two pixels right of the panel's edge at
            // 288.
            int guiLeft = (ls.f_96543_ - 176) / 2;
            int guiTop = (ls.f_96544_ - 166) / 2;

            // Loom icon button; has no action
            event.addListener(new Button(guiLeft + 178, guiTop + 4, BTN, BTN, Component.m_237119_(), b -> {}) {
                @Override
                public void m_6303_(PoseStack pose, int mx, int my, float pt) {
                    // Half-open test that matches the drawn rectangle, so a mouse exactly at x +
                    // width or y + height counts as outside.
                    boolean hov = mx >= f_93620_ && mx < f_93620_ + f_93618_ && my >= f_93621_ && my < f_93621_ + f_93619_;
                    int border = hov ? 0xFF3A3A3A : 0xFF2B2B2B;
                    int mid = 0xFFE7E7E7;
                    int fill = 0xFFC6C6C6;
                    // Three nested fills, each inset one pixel more: border, a one-pixel middle
                    // ring, then the face; on this button only the border reacts to hover.
                    GuiComponent.m_93172_(pose, f_93620_, f_93621_, f_93620_ + f_93618_, f_93621_ + f_93619_, border);
                    GuiComponent.m_93172_(pose, f_93620_ + 1, f_93621_ + 1, f_93620_ + f_93618_ - 1, f_93621_ + f_93619_ - 1, mid);
                    GuiComponent.m_93172_(pose, f_93620_ + 2, f_93621_ + 2, f_93620_ + f_93618_ - 2, f_93621_ + f_93619_ - 2, fill);
                    // Drawing the 16-pixel item icon at +4 on both axes centres it in the 24-pixel
                    // button: (24 - 16) / 2 = 4.
                    Minecraft.m_91087_().m_91291_().m_115203_(
                            new ItemStack(Blocks.f_50617_), f_93620_ + 4, f_93621_ + 4);
                }
            });

            // Single carpet icon button; sends option 0
            event.addListener(new Button(guiLeft + 178, guiTop + 32, BTN, BTN, Component.m_237119_(),
                    b -> ModNetwork.send(ModNetwork.OPEN_WEAVING, 0)) {
                @Override
                public void m_6303_(PoseStack pose, int mx, int my, float pt) {
                    boolean hov = mx >= f_93620_ && mx < f_93620_ + f_93618_ && my >= f_93621_ && my < f_93621_ + f_93619_;
                    int border = hov ? 0xFF3A3A3A : 0xFF2B2B2B;
                    // All three layers brighten on hover, unlike the icon-only button above.
                    int mid = hov ? 0xFFD7D7D7 : 0xFFBEBEBE;
                    int fill = hov ? 0xFFB7B7B7 : 0xFF9A9A9A;
                    GuiComponent.m_93172_(pose, f_93620_, f_93621_, f_93620_ + f_93618_, f_93621_ + f_93619_, border);
                    GuiComponent.m_93172_(pose, f_93620_ + 1, f_93621_ + 1, f_93620_ + f_93618_ - 1, f_93621_ + f_93619_ - 1, mid);
                    GuiComponent.m_93172_(pose, f_93620_ + 2, f_93621_ + 2, f_93620_ + f_93618_ - 2, f_93621_ + f_93619_ - 2, fill);
                    Minecraft.m_91087_().m_91291_().m_115203_(
                            new ItemStack(ModItems.WOVEN_CARPET.get()), f_93620_ + 4, f_93621_ + 4);
                }
            });

            // Double carpet icon button; sends option 1
            event.addListener(new Button(guiLeft + 178, guiTop + 60, BTN, BTN, Component.m_237119_(),
                    b -> ModNetwork.send(ModNetwork.OPEN_WEAVING, 1)) {
                @Override
                public void m_6303_(PoseStack pose, int mx, int my, float pt) {
                    boolean hov = mx >= f_93620_ && mx < f_93620_ + f_93618_ && my >= f_93621_ && my < f_93621_ + f_93619_;
                    int border = hov ? 0xFF3A3A3A : 0xFF2B2B2B;
                    int mid = hov ? 0xFFD7D7D7 : 0xFFBEBEBE;
                    int fill = hov ? 0xFFB7B7B7 : 0xFF9A9A9A;
                    GuiComponent.m_93172_(pose, f_93620_, f_93621_, f_93620_ + f_93618_, f_93621_ + f_93619_, border);
                    GuiComponent.m_93172_(pose, f_93620_ + 1, f_93621_ + 1, f_93620_ + f_93618_ - 1, f_93621_ + f_93619_ - 1, mid);
                    GuiComponent.m_93172_(pose, f_93620_ + 2, f_93621_ + 2, f_93620_ + f_93618_ - 2, f_93621_ + f_93619_ - 2, fill);
                    var ir = Minecraft.m_91087_().m_91291_();
                    ItemStack s = new ItemStack(ModItems.WOVEN_CARPET.get());
                    // The two copies are offset diagonally at +1 and +7, so the lower one ends at
                    // 7 + 16 = 23, inside the 24-pixel square.
                    ir.m_115203_(s, f_93620_ + 1, f_93621_ + 1);
                    ir.m_115203_(s, f_93620_ + 7, f_93621_ + 7);
                }
            });
        }

        @SubscribeEvent
        public static void renderLevel(RenderLevelStageEvent event) {
            // Called for every render stage; this method applies no stage filter.
            PlacementPreviewRenderer.render(event);
        }
    }
}
