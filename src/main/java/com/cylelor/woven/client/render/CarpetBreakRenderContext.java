package com.cylelor.woven.client.render;

import net.minecraft.class_2338;

public final class CarpetBreakRenderContext {
    public enum Target {
        CARPET,
        BLOCK
    }

    private record Entry(long pos, Target target) {
    }

    /**
     * One entry per thread, which begin replaces and end clears.
     */
    private static final ThreadLocal<Entry> CURRENT = new ThreadLocal<>();

    private CarpetBreakRenderContext() {
    }

    public static void begin(class_2338 pos, Target target) {
        CURRENT.set(new Entry(pos.method_10063(), target));
    }

    public static Target targetAt(class_2338 pos) {
        Entry entry = CURRENT.get();
        // Positions are compared as packed longs. Returns null when nothing is active or the
        // position differs.
        return entry != null && entry.pos() == pos.method_10063() ? entry.target() : null;
    }

    public static void end() {
        CURRENT.remove();
    }
}
