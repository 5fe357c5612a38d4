package com.cylelor.woven.client.render;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_2338;
import net.minecraft.class_310;

/**
 * Keeps a per-position tick countdown and re-renders the 3x3x3 block area around each position at
 * fixed points of it.
 */
public final class ClientCarpetRenderRefresh {
    private static final Map<Long, Integer> QUEUED = new ConcurrentHashMap<>();
    private static Object activeLevel;

    private ClientCarpetRenderRefresh() {
    }

    public static void schedule(class_2338 pos) {
        // Rescheduling restarts the countdown at 60 but never shortens a longer one.
        QUEUED.merge(pos.method_10063(), 60, Math::max);
    }

    public static void tick(class_310 client) {
        PendingCarpetRenderData.clientTick(client.field_1687);

        if (activeLevel != null && activeLevel != client.field_1687) {
            QUEUED.clear();
        }

        activeLevel = client.field_1687;

        if (client.field_1687 == null || client.field_1769 == null) {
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
                class_2338 pos = class_2338.method_10092(key);
                client.field_1769.method_18146(
                        pos.method_10263() - 1,
                        pos.method_10264() - 1,
                        pos.method_10260() - 1,
                        pos.method_10263() + 1,
                        pos.method_10264() + 1,
                        pos.method_10260() + 1
                );
            }

            if (remaining <= 0) {
                QUEUED.remove(key);
            } else {
                // Replacing only if the old value is still there keeps a schedule() made during
                // this loop from being overwritten.
                QUEUED.replace(key, entry.getValue(), remaining);
            }
        }
    }
}
