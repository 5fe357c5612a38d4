// Stand-in for Minecraft 1.19.2's net.minecraft.client.renderer.texture.OverlayTexture (only what the woven mod uses).
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
    /** NO_OVERLAY: u 0, v 10 packed. */
    public static final int f_118083_ = 655360;
}
