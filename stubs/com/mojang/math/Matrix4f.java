// Stand-in for Minecraft 1.19.2's com.mojang.math.Matrix4f (only what the woven mod uses).
package com.mojang.math;

/** A 4x4 matrix; the maths is done by the JOML matrix it wraps. */
public final class Matrix4f {
    private final org.joml.Matrix4f m;

    /** The identity matrix. */
    public Matrix4f() {
        this.m = new org.joml.Matrix4f();
    }

    public Matrix4f(Matrix4f other) {
        this.m = new org.joml.Matrix4f(other.m);
    }

    /** Host helper: the live JOML matrix (reading and changing it changes this matrix). */
    public org.joml.Matrix4f joml() {
        return m;
    }
}
