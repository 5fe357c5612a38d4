// Stand-in for Minecraft 1.19.2's com.mojang.math.Matrix3f (only what the woven mod uses).
package com.mojang.math;

/** A 3x3 matrix (the normal matrix of a pose); the maths is done by the JOML matrix it wraps. */
public final class Matrix3f {
    private final org.joml.Matrix3f m;

    /** The identity matrix. */
    public Matrix3f() {
        this.m = new org.joml.Matrix3f();
    }

    public Matrix3f(Matrix3f other) {
        this.m = new org.joml.Matrix3f(other.m);
    }

    /** Host helper: the live JOML matrix (reading and changing it changes this matrix). */
    public org.joml.Matrix3f joml() {
        return m;
    }
}
