// Stand-in for Minecraft 1.19.2's net.minecraft.core.BlockPos (only what the woven mod uses).
package net.minecraft.core;

import net.minecraft.util.Mth;

/** An immutable block position; packs into a long as 26 bits X, 26 bits Z, 12 bits Y like the game. */
public class BlockPos extends Vec3i {
    public static final BlockPos f_121853_ = new BlockPos(0, 0, 0);

    private static final int BITS_XZ = 26;
    private static final int BITS_Y = 12;
    private static final long MASK_XZ = (1L << BITS_XZ) - 1L;
    private static final long MASK_Y = (1L << BITS_Y) - 1L;
    private static final int SHIFT_Z = BITS_Y;
    private static final int SHIFT_X = BITS_Y + BITS_XZ;

    public BlockPos(int x, int y, int z) {
        super(x, y, z);
    }

    /** The block containing the point (coordinates floored). */
    public BlockPos(double x, double y, double z) {
        super(Mth.m_14107_(x), Mth.m_14107_(y), Mth.m_14107_(z));
    }

    /** of(long): the inverse of asLong, sign-extending each field. */
    public static BlockPos m_122022_(long packed) {
        int x = (int) (packed << (64 - SHIFT_X - BITS_XZ) >> (64 - BITS_XZ));
        int y = (int) (packed << (64 - BITS_Y) >> (64 - BITS_Y));
        int z = (int) (packed << (64 - SHIFT_Z - BITS_XZ) >> (64 - BITS_XZ));
        return new BlockPos(x, y, z);
    }

    /** asLong. */
    public long m_121878_() {
        return ((long) m_123341_() & MASK_XZ) << SHIFT_X
                | ((long) m_123342_() & MASK_Y)
                | ((long) m_123343_() & MASK_XZ) << SHIFT_Z;
    }

    /** offset(int, int, int). */
    public BlockPos m_7918_(int dx, int dy, int dz) {
        return dx == 0 && dy == 0 && dz == 0 ? this : new BlockPos(m_123341_() + dx, m_123342_() + dy, m_123343_() + dz);
    }

    /** subtract(Vec3i). */
    public BlockPos m_121996_(Vec3i other) {
        return m_7918_(-other.m_123341_(), -other.m_123342_(), -other.m_123343_());
    }

    /** above. */
    public BlockPos m_7494_() {
        return m_121945_(Direction.UP);
    }

    /** below. */
    public BlockPos m_7495_() {
        return m_121945_(Direction.DOWN);
    }

    /** below(int). */
    public BlockPos m_6625_(int n) {
        return m_5484_(Direction.DOWN, n);
    }

    /** relative(Direction). */
    public BlockPos m_121945_(Direction dir) {
        return m_5484_(dir, 1);
    }

    /** relative(Direction, int). */
    public BlockPos m_5484_(Direction dir, int n) {
        return n == 0 ? this : m_7918_(dir.m_122429_() * n, dir.m_122430_() * n, dir.m_122431_() * n);
    }

    /** immutable. */
    public BlockPos m_7949_() {
        return this;
    }
}
