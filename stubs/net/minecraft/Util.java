// Stand-in for Minecraft 1.19.2's net.minecraft.Util (only what the woven mod uses).
package net.minecraft;

public class Util {
    private Util() {
    }

    /** getMillis: a monotonic millisecond clock. */
    public static long m_137550_() {
        return System.nanoTime() / 1_000_000L;
    }
}
