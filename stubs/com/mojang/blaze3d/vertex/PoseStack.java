// Stand-in for Minecraft 1.19.2's com.mojang.blaze3d.vertex.PoseStack (only what the woven mod uses).
package com.mojang.blaze3d.vertex;

import com.mojang.math.Matrix3f;
import com.mojang.math.Matrix4f;
import com.mojang.math.Quaternion;

import java.util.ArrayDeque;
import java.util.Deque;

/** A real stack of pose (position) and normal matrices. */
public class PoseStack {
    private final Deque<Pose> poseStack = new ArrayDeque<>();

    public PoseStack() {
        poseStack.add(new Pose(new Matrix4f(), new Matrix3f()));
    }

    /** translate */
    public void m_85837_(double x, double y, double z) {
        poseStack.getLast().pose.joml().translate((float) x, (float) y, (float) z);
    }

    /** scale */
    public void m_85841_(float x, float y, float z) {
        Pose last = poseStack.getLast();
        last.pose.joml().scale(x, y, z);
        if (x == y && y == z) {
            if (x > 0.0F) {
                return;
            }
            last.normal.joml().scale(-1.0F);
            return;
        }
        float ix = 1.0F / x;
        float iy = 1.0F / y;
        float iz = 1.0F / z;
        // The normal matrix is scaled by the exact inverse cube root from Math.cbrt in this stub,
        // while Minecraft computes that factor with an approximate fast inverse cube root, so
        // normals here can differ slightly.
        float k = (float) (1.0 / Math.cbrt(ix * iy * iz));
        last.normal.joml().scale(k * ix, k * iy, k * iz);
    }

    /** mulPose */
    public void m_85845_(Quaternion rotation) {
        Pose last = poseStack.getLast();
        last.pose.joml().rotate(rotation.joml());
        last.normal.joml().rotate(rotation.joml());
    }

    /** pushPose */
    public void m_85836_() {
        Pose last = poseStack.getLast();
        poseStack.addLast(new Pose(new Matrix4f(last.pose), new Matrix3f(last.normal)));
    }

    /** popPose */
    public void m_85849_() {
        poseStack.removeLast();
    }

    /** last */
    public Pose m_85850_() {
        return poseStack.getLast();
    }

    /** clear: true when only the root pose is left (pushes and pops balanced). */
    public boolean m_85851_() {
        return poseStack.size() == 1;
    }

    public static final class Pose {
        final Matrix4f pose;
        final Matrix3f normal;

        Pose(Matrix4f pose, Matrix3f normal) {
            this.pose = pose;
            this.normal = normal;
        }

        /** pose */
        public Matrix4f m_85861_() {
            return pose;
        }

        /** normal */
        public Matrix3f m_85864_() {
            return normal;
        }
    }
}
