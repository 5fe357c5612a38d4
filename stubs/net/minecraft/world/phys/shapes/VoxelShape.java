// Stand-in for Minecraft 1.19.2's net.minecraft.world.phys.shapes.VoxelShape (only what the woven mod uses).
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

/** An immutable shape: a list of boxes in block-local coordinates (made by Shapes). */
public class VoxelShape {
    private static final double EPSILON = 1.0E-7;

    private final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) {
        this.boxes = List.copyOf(boxes);
    }

    List<AABB> boxes() {
        return boxes;
    }

    /** isEmpty. */
    public boolean m_83281_() {
        return boxes.isEmpty();
    }

    /** toAabbs: a new list of the boxes. */
    public List<AABB> m_83299_() {
        return new ArrayList<>(boxes);
    }

    /** optimize: the same volume with merged boxes. */
    public VoxelShape m_83296_() {
        return m_83281_() ? this : Shapes.union(boxes);
    }

    /** min(axis): the lowest coordinate (+infinity when empty). */
    public double m_83288_(Direction.Axis axis) {
        double min = Double.POSITIVE_INFINITY;
        for (AABB b : boxes) {
            min = Math.min(min, switch (axis) {
                case X -> b.f_82288_;
                case Y -> b.f_82289_;
                case Z -> b.f_82290_;
            });
        }
        return min;
    }

    /** max(axis): the highest coordinate (-infinity when empty). */
    public double m_83297_(Direction.Axis axis) {
        double max = Double.NEGATIVE_INFINITY;
        for (AABB b : boxes) {
            max = Math.max(max, switch (axis) {
                case X -> b.f_82291_;
                case Y -> b.f_82292_;
                case Z -> b.f_82293_;
            });
        }
        return max;
    }

    /** bounds: the box around the whole shape; an error for an empty shape. */
    public AABB m_83215_() {
        if (m_83281_()) {
            throw new UnsupportedOperationException("No bounds for empty shape.");
        }
        return new AABB(m_83288_(Direction.Axis.X), m_83288_(Direction.Axis.Y), m_83288_(Direction.Axis.Z),
                m_83297_(Direction.Axis.X), m_83297_(Direction.Axis.Y), m_83297_(Direction.Axis.Z));
    }

    /**
     * clip: the ray from {@code from} to {@code to} against this shape placed at {@code pos}; the
     * nearest face hit, an "inside" hit when the ray starts inside, or null.
     */
    @Nullable
    public BlockHitResult m_83220_(Vec3 from, Vec3 to, BlockPos pos) {
        if (m_83281_()) {
            return null;
        }
        double dx = to.f_82479_ - from.f_82479_;
        double dy = to.f_82480_ - from.f_82480_;
        double dz = to.f_82481_ - from.f_82481_;
        if (dx * dx + dy * dy + dz * dz < EPSILON) {
            return null;
        }
        Vec3 probe = from.m_82520_(dx * 0.001, dy * 0.001, dz * 0.001);
        double px = probe.f_82479_ - pos.m_123341_();
        double py = probe.f_82480_ - pos.m_123342_();
        double pz = probe.f_82481_ - pos.m_123343_();
        for (AABB b : boxes) {
            if (px >= b.f_82288_ && px < b.f_82291_ && py >= b.f_82289_ && py < b.f_82292_
                    && pz >= b.f_82290_ && pz < b.f_82293_) {
                return new BlockHitResult(probe, nearest(dx, dy, dz).m_122424_(), pos, true);
            }
        }
        double[] best = {1.0};
        Direction face = null;
        double fx = from.f_82479_;
        double fy = from.f_82480_;
        double fz = from.f_82481_;
        for (AABB local : boxes) {
            AABB b = local.m_82338_(pos);
            if (dx > EPSILON) {
                face = clipFace(best, face, dx, dy, dz, b.f_82288_, b.f_82289_, b.f_82292_, b.f_82290_, b.f_82293_, Direction.WEST, fx, fy, fz);
            } else if (dx < -EPSILON) {
                face = clipFace(best, face, dx, dy, dz, b.f_82291_, b.f_82289_, b.f_82292_, b.f_82290_, b.f_82293_, Direction.EAST, fx, fy, fz);
            }
            if (dy > EPSILON) {
                face = clipFace(best, face, dy, dz, dx, b.f_82289_, b.f_82290_, b.f_82293_, b.f_82288_, b.f_82291_, Direction.DOWN, fy, fz, fx);
            } else if (dy < -EPSILON) {
                face = clipFace(best, face, dy, dz, dx, b.f_82292_, b.f_82290_, b.f_82293_, b.f_82288_, b.f_82291_, Direction.UP, fy, fz, fx);
            }
            if (dz > EPSILON) {
                face = clipFace(best, face, dz, dx, dy, b.f_82290_, b.f_82288_, b.f_82291_, b.f_82289_, b.f_82292_, Direction.NORTH, fz, fx, fy);
            } else if (dz < -EPSILON) {
                face = clipFace(best, face, dz, dx, dy, b.f_82293_, b.f_82288_, b.f_82291_, b.f_82289_, b.f_82292_, Direction.SOUTH, fz, fx, fy);
            }
        }
        if (face == null) {
            return null;
        }
        double t = best[0];
        return new BlockHitResult(from.m_82520_(dx * t, dy * t, dz * t), face, pos, false);
    }

    /** Where the ray crosses the plane {@code a = plane}, if that is nearer and within the face. */
    private static Direction clipFace(double[] best, Direction current, double da, double db, double dc,
            double plane, double minB, double maxB, double minC, double maxC, Direction dir,
            double a, double b, double c) {
        double t = (plane - a) / da;
        double hb = b + t * db;
        double hc = c + t * dc;
        if (0.0 < t && t < best[0] && minB - EPSILON < hb && hb < maxB + EPSILON
                && minC - EPSILON < hc && hc < maxC + EPSILON) {
            best[0] = t;
            return dir;
        }
        return current;
    }

    /** The direction closest to the vector (ties keep the earlier one in values() order). */
    private static Direction nearest(double x, double y, double z) {
        Direction result = Direction.NORTH;
        double bestDot = Double.MIN_VALUE;
        for (Direction d : Direction.values()) {
            double dot = x * d.m_122429_() + y * d.m_122430_() + z * d.m_122431_();
            if (dot > bestDot) {
                bestDot = dot;
                result = d;
            }
        }
        return result;
    }
}
