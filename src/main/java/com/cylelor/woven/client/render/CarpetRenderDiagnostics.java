/*
 * Optional render tracing for carpet positions, active only when the JVM system property
 * woven.renderDiagnostics is true. watch registers a position for 120 calls of tick. Each tick
 * logs a state snapshot for every watched position when it differs from the last one, then counts
 * the position's budget down. rendered and geometry log only for watched positions and share
 * LAST_RENDER: geometry appends to the stored render line, and a repeated render does not log
 * again. Everything is cleared when the client's f_91073_ is null.
 */
package com.cylelor.woven.client.render;

import com.cylelor.woven.WovenMod;
import com.cylelor.woven.block.WovenCarpetedBlockEntity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.client.Minecraft;

public final class CarpetRenderDiagnostics {
    /**
     * Read once at class load through Boolean.getBoolean, so the property must be set at launch
     * with -Dwoven.renderDiagnostics=true.
     */
    private static final boolean ENABLED = Boolean.getBoolean("woven.renderDiagnostics");
    /**
     * Keys are the long from m_121878_, which tick decodes back with m_122022_. Each value is the
     * number of tick calls left.
     */
    private static final Map<Long, Integer> WATCHED = new ConcurrentHashMap<>();
    private static final Map<Long, String> LAST_STATE = new ConcurrentHashMap<>();
    private static final Map<Long, String> LAST_RENDER = new ConcurrentHashMap<>();

    private CarpetRenderDiagnostics() {}

    public static void watch(BlockPos pos) {
        if (!ENABLED) return;
        // Watching a position again resets its countdown and forgets earlier snapshots, so the
        // next tick logs fresh state.
        WATCHED.put(pos.m_121878_(), 120);
        LAST_STATE.remove(pos.m_121878_());
        LAST_RENDER.remove(pos.m_121878_());
    }

    public static void tick(Minecraft client) {
        if (!ENABLED) return;
        if (client.f_91073_ == null) {
            clear();
            return;
        }
        for (Map.Entry<Long, Integer> entry : WATCHED.entrySet()) {
            long key = entry.getKey();
            BlockPos pos = BlockPos.m_122022_(key);
            BlockState state = client.f_91073_.m_8055_(pos);
            Object be = client.f_91073_.m_7702_(pos);
            String beInfo = be == null ? "none" : be.getClass().getSimpleName();
            if (be instanceof WovenCarpetedBlockEntity carpeted) {
                beInfo += "/pattern=" + (carpeted.getPattern() != null);
            }
            String snapshot = "block=" + state.m_60734_()
                    + ",be=" + beInfo
                    + ",pending=" + (PendingCarpetRenderData.get(pos) != null)
                    + ",known=" + (PendingCarpetRenderData.lastKnown(pos) != null);
            // put returns the previous snapshot, so one call both stores and compares. The first
            // snapshot always logs, because the previous value is null and equals(null) is false.
            if (!snapshot.equals(LAST_STATE.put(key, snapshot))) {
                WovenMod.LOGGER.info("Carpet render trace {} state {}", pos, snapshot);
            }

            int ticks = entry.getValue() - 1;
            if (ticks <= 0) {
                WATCHED.remove(key);
                LAST_STATE.remove(key);
                LAST_RENDER.remove(key);
            } else {
                // replace with the expected old value updates only if the count has not changed in
                // between. ConcurrentHashMap iteration tolerates the removals above during this
                // loop.
                WATCHED.replace(key, entry.getValue(), ticks);
            }
        }
    }

    public static void rendered(BlockPos pos, Object attachment, CarpetBreakRenderContext.Target target,
                                 boolean renderBlock, boolean renderCarpet) {
        if (!ENABLED) return;
        long key = pos.m_121878_();
        if (!WATCHED.containsKey(key)) return;
        String snapshot = "attachment=" + (attachment == null ? "none" : attachment.getClass().getSimpleName())
                + ",pattern=" + (attachment instanceof CarpetRenderData data && data.pattern() != null)
                + ",original=" + (attachment instanceof CarpetRenderData renderData ? renderData.originalState() : "none")
                + ",target=" + target
                + ",block=" + renderBlock
                + ",carpet=" + renderCarpet;
        // A stored record that only has geometry appended to the same snapshot counts as unchanged.
        String last = LAST_RENDER.get(key);
        // Counts as unchanged on an exact repeat, or when the stored line is this snapshot
        // followed by geometry that geometry() appended.
        if (last == null || !(last.equals(snapshot) || last.startsWith(snapshot + "|"))) {
            LAST_RENDER.put(key, snapshot);
            WovenMod.LOGGER.info("Carpet render trace {} render {}", pos, snapshot);
        }
    }

    public static void geometry(BlockPos pos, BlockState original, boolean inverted, boolean hasCarpetTop, int visibleTopCells) {
        if (!ENABLED) return;
        long key = pos.m_121878_();
        if (!WATCHED.containsKey(key)) return;
        String snapshot = "geometry original=" + original
                + ",inverted=" + inverted
                + ",carpetAbove=" + hasCarpetTop
                + ",visibleTopCells=" + visibleTopCells;
        String lastRender = LAST_RENDER.get(key);
        // Geometry logs once per distinct snapshot within the current render line. A new render
        // snapshot replaces the line, so the same geometry logs again after it.
        if (lastRender == null || !lastRender.contains(snapshot)) {
            LAST_RENDER.put(key, (lastRender == null ? "" : lastRender + "|") + snapshot);
            WovenMod.LOGGER.info("Carpet render trace {} {}", pos, snapshot);
        }
    }

    private static void clear() {
        WATCHED.clear();
        LAST_STATE.clear();
        LAST_RENDER.clear();
    }
}
