// Stand-in for Minecraft 1.19.2's net.minecraft.nbt.IntTag (only what the woven mod uses).
package net.minecraft.nbt;

public class IntTag extends NumericTag {
    private final int data;

    private IntTag(int data) {
        this.data = data;
    }

    /** valueOf. */
    public static IntTag m_128679_(int data) {
        return new IntTag(data);
    }

    @Override
    public byte m_7060_() {
        return 3;
    }

    @Override
    public IntTag m_6426_() {
        return this;
    }

    @Override
    public long m_7046_() {
        return (long) data;
    }

    @Override
    public int m_7047_() {
        return data;
    }

    @Override
    public byte m_7063_() {
        return (byte) data;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof IntTag other && data == other.data;
    }

    @Override
    public int hashCode() {
        return data;
    }
}
