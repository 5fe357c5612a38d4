// Stand-in for Minecraft 1.19.2's com.mojang.math.Quaternion (only what the woven mod uses).
package com.mojang.math;

/** A rotation; the maths is done by the JOML quaternion it wraps. */
public final class Quaternion {
    private final org.joml.Quaternionf q;

    /** Rotation by {@code angle} about {@code axis}, in degrees when {@code degrees} is true. */
    public Quaternion(Vector3f axis, float angle, boolean degrees) {
        float radians = degrees ? (float) Math.toRadians(angle) : angle;
        this.q = new org.joml.Quaternionf().rotateAxis(radians, axis.m_122239_(), axis.m_122260_(), axis.m_122269_());
    }

    /** Host helper: the live JOML quaternion. */
    public org.joml.Quaternionf joml() {
        return q;
    }
}
