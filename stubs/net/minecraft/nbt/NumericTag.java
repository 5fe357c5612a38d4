// Stand-in for Minecraft 1.19.2's net.minecraft.nbt.NumericTag (only what the woven mod uses).
package net.minecraft.nbt;

/** Base of the number tags (byte, int, long); every getter converts like a Java cast. */
public abstract class NumericTag implements Tag {
    protected NumericTag() {
    }

    /** getAsLong. */
    public abstract long m_7046_();

    /** getAsInt. */
    public abstract int m_7047_();

    /** getAsByte. */
    public abstract byte m_7063_();

    @Override
    public String toString() {
        return m_7916_();
    }
}
