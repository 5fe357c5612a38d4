// Stand-in for Minecraft 1.19.2's net.minecraft.core.Vec3i (only what the woven mod uses).
package net.minecraft.core;

/** An immutable integer triple with value equality. */
public class Vec3i {
    private final int x;
    private final int y;
    private final int z;

    public Vec3i(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** getX. */
    public int m_123341_() {
        return x;
    }

    /** getY. */
    public int m_123342_() {
        return y;
    }

    /** getZ. */
    public int m_123343_() {
        return z;
    }

    /** distManhattan. */
    public int m_123333_(Vec3i other) {
        return Math.abs(other.x - x) + Math.abs(other.y - y) + Math.abs(other.z - z);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        return o instanceof Vec3i v && x == v.x && y == v.y && z == v.z;
    }

    @Override
    public int hashCode() {
        return (y + z * 31) * 31 + x;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{x=" + x + ", y=" + y + ", z=" + z + "}";
    }
}
