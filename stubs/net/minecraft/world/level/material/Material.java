// Stand-in for Minecraft 1.19.2's net.minecraft.world.level.material.Material (only what the woven mod uses).
package net.minecraft.world.level.material;

/** A block material; only "replaceable" is kept. */
public final class Material {
    /** AIR */
    public static final Material f_76296_ = new Material(true);
    /** WATER */
    public static final Material f_76305_ = new Material(true);
    /** STONE */
    public static final Material f_76278_ = new Material(false);
    /** WOOD */
    public static final Material f_76320_ = new Material(false);
    /** WOOL */
    public static final Material f_76272_ = new Material(false);
    /** CLOTH_DECORATION (carpets) */
    public static final Material f_76275_ = new Material(false);

    private final boolean replaceable;

    private Material(boolean replaceable) {
        this.replaceable = replaceable;
    }

    /** isReplaceable */
    public boolean m_76336_() {
        return replaceable;
    }
}
