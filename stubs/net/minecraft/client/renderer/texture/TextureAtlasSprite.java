// Stand-in for Minecraft 1.19.2's net.minecraft.client.renderer.texture.TextureAtlasSprite (only what the woven mod uses).
package net.minecraft.client.renderer.texture;

/** A rectangle of a texture atlas (see Minecraft.m_91258_ for how the stand-in lays them out). */
public class TextureAtlasSprite {
    private final float u0;
    private final float u1;
    private final float v0;
    private final float v1;

    /** Host constructor. */
    public TextureAtlasSprite(float u0, float u1, float v0, float v1) {
        this.u0 = u0;
        this.u1 = u1;
        this.v0 = v0;
        this.v1 = v1;
    }

    /** getU0 */
    public float m_118409_() {
        return u0;
    }

    /** getU1 */
    public float m_118410_() {
        return u1;
    }

    /** getV0 */
    public float m_118411_() {
        return v0;
    }

    /** getV1 */
    public float m_118412_() {
        return v1;
    }
}
