/*
 * Holds per-position carpet render data on the client in two maps keyed by the packed block
 * position: PENDING keeps data for 3 seconds, and LAST_KNOWN keeps data that has a pattern for 60
 * seconds. put writes to both, while remember writes only to the long-lived map. Readers drop an
 * expired entry when they find it, and clientTick, which ClientCarpetRenderRefresh.tick calls with
 * the current level, clears both maps when the level changes or goes away and purges expired
 * entries every 20 calls.
 */
package com.cylelor.woven.client.render;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;

public final class PendingCarpetRenderData {
    /**
     * Lifetimes are in System.nanoTime units: 3_000_000_000 ns is 3 seconds and 60_000_000_000 ns
     * is 60 seconds.
     */
    private static final long LIFETIME_NANOS = 3_000_000_000L;
    private static final long KNOWN_LIFETIME_NANOS = 60_000_000_000L;

    private record Entry(CarpetRenderData data, long expiresAt) {
    }

    private static final ConcurrentHashMap<Long, Entry> PENDING = new ConcurrentHashMap<>();
    private static final ConcurrentHashMap<Long, Entry> LAST_KNOWN = new ConcurrentHashMap<>();

    /**
     * Compared by identity only, to notice a level switch between ticks.
     */
    private static Object activeLevel;
    private static int cleanupCountdown = 20;

    private PendingCarpetRenderData() {
    }

    public static void put(BlockPos pos, CarpetRenderData data) {
        // Storing again at the same position replaces the entry and restarts its 3-second
        // lifetime.
        PENDING.put(pos.m_121878_(), new Entry(data, System.nanoTime() + LIFETIME_NANOS));
        remember(pos, data);
    }

    public static CarpetRenderData get(BlockPos pos) {
        Entry entry = PENDING.get(pos.m_121878_());

        if (entry == null) {
            return null;
        }

        if (System.nanoTime() > entry.expiresAt()) {
            // The two-argument remove deletes only this exact entry, so a fresh put made after the
            // read is kept.
            PENDING.remove(pos.m_121878_(), entry);
            return null;
        }

        return entry.data();
    }

    public static void remove(BlockPos pos) {
        PENDING.remove(pos.m_121878_());
    }

    public static void remember(BlockPos pos, CarpetRenderData data) {
        // Data without a pattern is not remembered, so lastKnown only ever returns data that has
        // one.
        if (data == null || data.pattern() == null) {
            return;
        }

        LAST_KNOWN.put(pos.m_121878_(), new Entry(data, System.nanoTime() + KNOWN_LIFETIME_NANOS));
    }

    public static CarpetRenderData lastKnown(BlockPos pos) {
        Entry entry = LAST_KNOWN.get(pos.m_121878_());

        if (entry == null) {
            return null;
        }

        if (System.nanoTime() > entry.expiresAt()) {
            LAST_KNOWN.remove(pos.m_121878_(), entry);
            return null;
        }

        return entry.data();
    }


    // Clears everything on world change and purges expired entries every 20 ticks.
    public static void clientTick(Object levelIdentity) {
        if (levelIdentity == null) {
            clear();
            activeLevel = null;
            return;
        }

        if (activeLevel != null && activeLevel != levelIdentity) {
            clear();
        }

        activeLevel = levelIdentity;

        // Purging runs on every 20th call; with one call per client tick that is 20 ticks.
        if (--cleanupCountdown > 0) {
            return;
        }

        cleanupCountdown = 20;
        long now = System.nanoTime();
        purgeExpired(PENDING, now);
        purgeExpired(LAST_KNOWN, now);
    }

    public static void clear() {
        PENDING.clear();
        LAST_KNOWN.clear();
        // Resetting the countdown delays the next purge by a full 20 calls after any clear.
        cleanupCountdown = 20;
    }

    private static void purgeExpired(ConcurrentHashMap<Long, Entry> entries, long now) {
        for (Map.Entry<Long, Entry> entry : entries.entrySet()) {
            if (now > entry.getValue().expiresAt()) {
                // A conditional remove, so an entry replaced while the loop runs is not deleted by
                // this pass.
                entries.remove(entry.getKey(), entry.getValue());
            }
        }
    }
}
