/*
 * Caches the carpet and mosaic patterns parsed from an item stack's NBT so repeated render calls
 * do not parse the same tag again. Each stack gets an Entry holding the last source tag seen for
 * each pattern kind and its parsed result, and a new parse happens only when the tag object
 * differs by identity. Keys are held weakly, and both public methods are synchronized because the
 * WeakHashMap they share is not thread-safe.
 */
package com.cylelor.woven.client.render;

import com.cylelor.woven.data.CarpetPattern;
import com.cylelor.woven.data.MosaicPattern;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.item.ItemStack;
import net.minecraft.nbt.CompoundTag;

public final class ClientRenderPatternCache {
    private static final String CARPET_TAG = "CarpetPattern";
    private static final String MOSAIC_TAG = "MosaicPattern";

    /**
     * Weak keys let an entry go once its stack is no longer strongly reachable elsewhere.
     */
    private static final Map<ItemStack, Entry> CACHE = new WeakHashMap<>();
    /**
     * Returned for every stack that has no CarpetPattern compound, so callers share this one 16 by
     * 16 empty pattern instead of getting null.
     */
    private static final CarpetPattern DEFAULT_CARPET = CarpetPattern.createEmpty(16, 16);

    private ClientRenderPatternCache() {
    }

    public static synchronized CarpetPattern carpet(ItemStack stack) {
        CompoundTag source = childTag(stack, CARPET_TAG);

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

    public static synchronized MosaicPattern mosaic(ItemStack stack) {
        CompoundTag source = childTag(stack, MOSAIC_TAG);

        if (source == null) {
            // Unlike carpet, a missing mosaic tag gives null, not a default.
            return null;
        }

        Entry entry = CACHE.computeIfAbsent(stack, ignored -> new Entry());

        if (entry.mosaicSource != source) {
            entry.mosaicSource = source;
            entry.mosaic = MosaicPattern.fromNbt(source);
        }

        return entry.mosaic;
    }

    private static CompoundTag childTag(ItemStack stack, String key) {
        if (stack == null || stack.m_41619_() || !stack.m_41782_()) {
            return null;
        }

        CompoundTag root = stack.m_41783_();
        // The child is returned only when it is a compound (NBT type 10); any other type under the
        // key is treated as absent.
        return root != null && root.m_128425_(key, 10) ? root.m_128469_(key) : null;
    }

    private static final class Entry {
        private CompoundTag carpetSource;
        private CarpetPattern carpet;
        private CompoundTag mosaicSource;
        private MosaicPattern mosaic;
    }
}
