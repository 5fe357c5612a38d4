// Stand-in for Minecraft 1.19.2's com.mojang.blaze3d.systems.RenderSystem (only what the woven mod uses).
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.function.Supplier;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

/** Render state calls are sinks; the model-view stack is a real PoseStack. */
public final class RenderSystem {
    private static final PoseStack MODEL_VIEW_STACK = new PoseStack();

    private RenderSystem() {
    }

    /** setShader */
    public static void m_157427_(Supplier<ShaderInstance> shader) {
    }

    /** setShaderTexture */
    public static void m_157456_(int unit, ResourceLocation texture) {
    }

    /** enableBlend */
    public static void m_69478_() {
    }

    /** disableBlend */
    public static void m_69461_() {
    }

    /** defaultBlendFunc */
    public static void m_69453_() {
    }

    /** disableTexture */
    public static void m_69472_() {
    }

    /** enableTexture */
    public static void m_69493_() {
    }

    /** getModelViewStack */
    public static PoseStack m_157191_() {
        return MODEL_VIEW_STACK;
    }

    /** applyModelViewMatrix */
    public static void m_157182_() {
    }
}
