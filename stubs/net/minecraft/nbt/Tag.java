// Stand-in for Minecraft 1.19.2's net.minecraft.nbt.Tag (only what the woven mod uses).
package net.minecraft.nbt;

/**
 * A named-binary-tag value. Type ids: 1 byte, 3 int, 4 long, 7 byte[], 8 string, 9 list,
 * 10 compound; 99 in {@code contains} means "any number".
 */
public interface Tag {
    /** getId. */
    byte m_7060_();

    /** copy (deep). */
    Tag m_6426_();

    /** getAsString: the SNBT text (a string tag gives its raw text). */
    default String m_7916_() {
        return StringTagVisitor.visit(this);
    }
}
