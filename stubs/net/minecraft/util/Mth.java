// Stand-in for Minecraft 1.19.2's net.minecraft.util.Mth (only what the woven mod uses).
package net.minecraft.util;

public class Mth {
    private Mth() {
    }

    /** floor(double) to int. */
    public static int m_14107_(double v) {
        int i = (int) v;
        return v < i ? i - 1 : i;
    }

    /** clamp(int). */
    public static int m_14045_(int v, int min, int max) {
        return v < min ? min : Math.min(v, max);
    }

    /** clamp(double). */
    public static double m_14008_(double v, double min, double max) {
        return v < min ? min : Math.min(v, max);
    }
}
