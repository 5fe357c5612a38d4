package com.cylelor.woven.client.render;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.client.Minecraft;

/**
 * Keeps a per-position tick countdown and re-renders the 3x3x3 block area around each position at
 * fixed points of it.
 */
public final class ClientCarpetRenderRefresh {
    private static final Map<Long, Integer> QUEUED = new ConcurrentHashMap<>();
    private static Object activeLevel;

    private ClientCarpetRenderRefresh() {
    }

    public static void schedule(BlockPos pos) {
        // Rescheduling restarts the countdown at 60 but never shortens a longer one.
        QUEUED.merge(pos.m_121878_(), 60, Math::max);
    }

    public static void tick(Minecraft client) {
        PendingCarpetRenderData.clientTick(client.f_91073_);

        if (activeLevel != null && activeLevel != client.f_91073_) {
            QUEUED.clear();
        }

        activeLevel = client.f_91073_;

        if (client.f_91073_ == null || client.f_91060_ == null) {
            QUEUED.clear();
            return;
        }

        // Re-render the area around each queued position a few times while its countdown runs.
        for (Map.Entry<Long, Integer> entry : QUEUED.entrySet()) {
            long key = entry.getKey();
            int remaining = entry.getValue() - 1;

            // Starting from 60, the first tick leaves 59, so re-renders happen at 58, 50, 40, 20
            // and finally at 0, after 60 ticks.
            if (remaining == 58 || remaining == 50 || remaining == 40 || remaining == 20 || remaining <= 0) {
                BlockPos pos = BlockPos.m_122022_(key);
                client.f_91060_.m_109494_(
                        pos.m_123341_() - 1,
                        pos.m_123342_() - 1,
                        pos.m_123343_() - 1,
                        pos.m_123341_() + 1,
                        pos.m_123342_() + 1,
                        pos.m_123343_() + 1
                );
            }

            if (remaining <= 0) {
                QUEUED.remove(key, entry.getValue());
            } else {
                // Removing or replacing only if the old value is still there keeps a schedule()
                // made during this loop from being lost or overwritten.
                QUEUED.replace(key, entry.getValue(), remaining);
            }
        }
    }
}
