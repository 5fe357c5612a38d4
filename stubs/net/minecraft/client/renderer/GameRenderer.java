// Stand-in for Minecraft 1.19.2's net.minecraft.client.renderer.GameRenderer (only what the woven mod uses).
package net.minecraft.client.renderer;

import org.jetbrains.annotations.Nullable;

/** Shader getters; no shaders are loaded in the stand-in, so they return null (as before loading). */
public class GameRenderer {
    /** getPositionColorShader */
    @Nullable
    public static ShaderInstance m_172811_() {
        return null;
    }

    /** getPositionTexColorShader */
    @Nullable
    public static ShaderInstance m_172820_() {
        return null;
    }
}
