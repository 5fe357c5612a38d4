// Stand-in for Minecraft 1.19.2's net.minecraft.client.Minecraft (only what the woven mod uses).
package net.minecraft.client;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.phys.HitResult;
import org.jetbrains.annotations.Nullable;

/**
 * The client singleton. It needs no running game: player, level, screen and hit result start null
 * and are set by the host (tests); the renderers are plain recording objects.
 */
public class Minecraft {
    private static Minecraft instance;

    /** player */
    @Nullable
    public LocalPlayer f_91074_;
    /** level */
    @Nullable
    public ClientLevel f_91073_;
    /** screen */
    @Nullable
    public Screen f_91080_;
    /** hitResult */
    @Nullable
    public HitResult f_91077_;
    /** font */
    public final Font f_91062_ = new Font();
    /** levelRenderer */
    public final LevelRenderer f_91060_ = new LevelRenderer();

    /** Host field: the integrated server, as in single player. */
    @Nullable
    public MinecraftServer singleplayerServer;
    /** Host fields: the GUI-scaled window size handed to screens (1280x720 at scale 3). */
    public int guiScaledWidth = 427;
    public int guiScaledHeight = 240;

    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher = new BlockEntityRenderDispatcher();
    private final EntityModelSet entityModels = new EntityModelSet();
    private final Map<ResourceLocation, Map<ResourceLocation, TextureAtlasSprite>> atlases = new HashMap<>();

    private Minecraft() {
    }

    /** getInstance */
    public static Minecraft m_91087_() {
        if (instance == null) {
            instance = new Minecraft();
        }
        return instance;
    }

    /** getSingleplayerServer */
    @Nullable
    public MinecraftServer m_91092_() {
        return singleplayerServer;
    }

    /**
     * setScreen: the old screen is told it was removed, the new one is stored and initialised with
     * the window size (its init posts ScreenEvent.Init.Post).
     */
    public void m_91152_(@Nullable Screen screen) {
        Screen old = this.f_91080_;
        if (old != null && screen != old) {
            old.m_7861_();
        }
        this.f_91080_ = screen;
        if (screen != null) {
            screen.m_6575_(this, guiScaledWidth, guiScaledHeight);
        }
    }

    /** getItemRenderer */
    public ItemRenderer m_91291_() {
        return itemRenderer;
    }

    /** getBlockRenderer */
    public BlockRenderDispatcher m_91289_() {
        return blockRenderer;
    }

    /** renderBuffers */
    public RenderBuffers m_91269_() {
        return renderBuffers;
    }

    /** getBlockEntityRenderDispatcher */
    public BlockEntityRenderDispatcher m_167982_() {
        return blockEntityRenderDispatcher;
    }

    /** getEntityModels */
    public EntityModelSet m_167973_() {
        return entityModels;
    }

    /**
     * getTextureAtlas: sprite lookup for an atlas. Every texture id gets its own sprite, made on
     * first use: the n-th sprite of an atlas covers cell n of a 16 x 16 grid (u0 = (n % 16) / 16,
     * v0 = (n / 16) / 16, each 1/16 wide).
     */
    public Function<ResourceLocation, TextureAtlasSprite> m_91258_(ResourceLocation atlas) {
        Map<ResourceLocation, TextureAtlasSprite> sprites = atlases.computeIfAbsent(atlas, a -> new HashMap<>());
        return id -> sprites.computeIfAbsent(id, name -> {
            int n = sprites.size();
            float u0 = (n % 16) / 16.0F;
            float v0 = (n / 16) / 16.0F;
            return new TextureAtlasSprite(u0, u0 + 1.0F / 16.0F, v0, v0 + 1.0F / 16.0F);
        });
    }
}
