// Stand-in for Minecraft 1.19.2's net.minecraft.core.Direction (only what the woven mod uses).
package net.minecraft.core;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import net.minecraft.util.Mth;
import net.minecraft.util.StringRepresentable;
import org.jetbrains.annotations.Nullable;

/** The six faces, in the game's order; 2D data values S=0, W=1, N=2, E=3. */
public enum Direction implements StringRepresentable {
    DOWN(1, -1, "down", AxisDirection.NEGATIVE, Axis.Y, new Vec3i(0, -1, 0)),
    UP(0, -1, "up", AxisDirection.POSITIVE, Axis.Y, new Vec3i(0, 1, 0)),
    NORTH(3, 2, "north", AxisDirection.NEGATIVE, Axis.Z, new Vec3i(0, 0, -1)),
    SOUTH(2, 0, "south", AxisDirection.POSITIVE, Axis.Z, new Vec3i(0, 0, 1)),
    WEST(5, 1, "west", AxisDirection.NEGATIVE, Axis.X, new Vec3i(-1, 0, 0)),
    EAST(4, 3, "east", AxisDirection.POSITIVE, Axis.X, new Vec3i(1, 0, 0));

    private static final Direction[] BY_2D = {SOUTH, WEST, NORTH, EAST};
    private static final Map<String, Direction> BY_NAME = new HashMap<>();

    static {
        for (Direction d : values()) {
            BY_NAME.put(d.name, d);
        }
    }

    private final int oppositeIndex;
    private final int data2d;
    private final String name;
    private final AxisDirection axisDirection;
    private final Axis axis;
    private final Vec3i normal;

    Direction(int oppositeIndex, int data2d, String name, AxisDirection axisDirection, Axis axis, Vec3i normal) {
        this.oppositeIndex = oppositeIndex;
        this.data2d = data2d;
        this.name = name;
        this.axisDirection = axisDirection;
        this.axis = axis;
        this.normal = normal;
    }

    /** byName: null for null or unknown text. */
    @Nullable
    public static Direction m_122402_(@Nullable String name) {
        return name == null ? null : BY_NAME.get(name.toLowerCase(Locale.ROOT));
    }

    /** from2DDataValue. */
    public static Direction m_122407_(int value) {
        return BY_2D[Math.abs(value % BY_2D.length)];
    }

    /** fromYRot: the horizontal direction an entity with this yaw faces. */
    public static Direction m_122364_(double yRot) {
        return m_122407_(Mth.m_14107_(yRot / 90.0 + 0.5) & 3);
    }

    /** get3DDataValue. */
    public int m_122411_() {
        return ordinal();
    }

    /** get2DDataValue (-1 for UP and DOWN). */
    public int m_122416_() {
        return data2d;
    }

    /** getAxisDirection. */
    public AxisDirection m_122421_() {
        return axisDirection;
    }

    /** getOpposite. */
    public Direction m_122424_() {
        return values()[oppositeIndex];
    }

    /** getClockWise (seen from above: N, E, S, W). */
    public Direction m_122427_() {
        return switch (this) {
            case NORTH -> EAST;
            case EAST -> SOUTH;
            case SOUTH -> WEST;
            case WEST -> NORTH;
            default -> throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        };
    }

    /** getCounterClockWise. */
    public Direction m_122428_() {
        return switch (this) {
            case NORTH -> WEST;
            case WEST -> SOUTH;
            case SOUTH -> EAST;
            case EAST -> NORTH;
            default -> throw new IllegalStateException("Unable to get CCW facing of " + this);
        };
    }

    /** getStepX. */
    public int m_122429_() {
        return normal.m_123341_();
    }

    /** getStepY. */
    public int m_122430_() {
        return normal.m_123342_();
    }

    /** getStepZ. */
    public int m_122431_() {
        return normal.m_123343_();
    }

    /** getNormal. */
    public Vec3i m_122436_() {
        return normal;
    }

    /** getName. */
    public String m_122433_() {
        return name;
    }

    /** getAxis. */
    public Axis m_122434_() {
        return axis;
    }

    @Override
    public String m_7912_() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }

    public enum Axis {
        X, Y, Z;

        /** isHorizontal. */
        public boolean m_122479_() {
            return this != Y;
        }
    }

    public enum AxisDirection {
        POSITIVE, NEGATIVE
    }
}
