// Stand-in for Minecraft 1.19.2's net.minecraft.util.StringRepresentable (only what the woven mod uses).
package net.minecraft.util;

public interface StringRepresentable {
    /** getSerializedName. */
    String m_7912_();
}
