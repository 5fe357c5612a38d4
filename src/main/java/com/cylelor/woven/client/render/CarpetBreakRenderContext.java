/*
 * Records, per thread, which position and target a break render is for between begin and end;
 * targetAt returns null for any other position, or when no entry is set.
 */
package com.cylelor.woven.client.render;

import net.minecraft.core.BlockPos;

public final class CarpetBreakRenderContext {
    public enum Target {
        CARPET,
        BLOCK
    }

    private record Entry(long pos, Target target) {
    }

    private static final ThreadLocal<Entry> CURRENT = new ThreadLocal<>();

    private CarpetBreakRenderContext() {
    }

    public static void begin(BlockPos pos, Target target) {
        CURRENT.set(new Entry(pos.m_121878_(), target));
    }

    public static Target targetAt(BlockPos pos) {
        Entry entry = CURRENT.get();
        return entry != null && entry.pos() == pos.m_121878_() ? entry.target() : null;
    }

    public static void end() {
        CURRENT.remove();
    }
}
