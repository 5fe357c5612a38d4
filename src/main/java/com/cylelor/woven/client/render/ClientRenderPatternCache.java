package com.cylelor.woven.client.render;

import com.cylelor.woven.data.CarpetPattern;
import com.cylelor.woven.data.MosaicPattern;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.class_1799;
import net.minecraft.class_2487;

/**
 * Caches the parsed patterns per stack, so each tag instance is parsed once.
 */
public final class ClientRenderPatternCache {
    private static final String CARPET_TAG = "CarpetPattern";
    private static final String MOSAIC_TAG = "MosaicPattern";

    /**
     * The weak keys let an entry go once its stack is no longer strongly held elsewhere.
     */
    private static final Map<class_1799, Entry> CACHE = new WeakHashMap<>();
    /**
     * Every stack without a carpet tag gets this same shared empty 16x16 instance.
     */
    private static final CarpetPattern DEFAULT_CARPET = CarpetPattern.createEmpty(16, 16);

    private ClientRenderPatternCache() {
    }

    /**
     * synchronized because WeakHashMap is not safe for concurrent use.
     */
    public static synchronized CarpetPattern carpet(class_1799 stack) {
        class_2487 source = childTag(stack, CARPET_TAG);

        if (source == null) {
            return DEFAULT_CARPET;
        }

        Entry entry = CACHE.computeIfAbsent(stack, ignored -> new Entry());

        // Re-parse only when the stack's tag instance has changed.
        if (entry.carpetSource != source) {
            entry.carpetSource = source;
            entry.carpet = CarpetPattern.fromNbt(source);
        }

        return entry.carpet;
    }

    public static synchronized MosaicPattern mosaic(class_1799 stack) {
        class_2487 source = childTag(stack, MOSAIC_TAG);

        if (source == null) {
            // Unlike carpet(), a missing mosaic tag gives null rather than a default.
            return null;
        }

        Entry entry = CACHE.computeIfAbsent(stack, ignored -> new Entry());

        if (entry.mosaicSource != source) {
            entry.mosaicSource = source;
            entry.mosaic = MosaicPattern.fromNbt(source);
        }

        return entry.mosaic;
    }

    private static class_2487 childTag(class_1799 stack, String key) {
        if (stack == null || stack.method_7960() || !stack.method_7985()) {
            return null;
        }

        class_2487 root = stack.method_7969();
        return root != null && root.method_10573(key, 10) ? root.method_10562(key) : null;
    }

    private static final class Entry {
        private class_2487 carpetSource;
        private CarpetPattern carpet;
        private class_2487 mosaicSource;
        private MosaicPattern mosaic;
    }
}
