// Stand-in for Minecraft 1.19.2's net.minecraft.network.chat.Component (only what the woven mod uses).
package net.minecraft.network.chat;

import com.mojang.brigadier.Message;

/** A piece of text: literal, or translatable (shown as its key unless MutableComponent.LANGUAGE knows it). */
public interface Component extends Message {
    /** The plain text. */
    @Override
    String getString();

    /** literal. */
    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text, false, new Object[0]);
    }

    /** translatable. */
    static MutableComponent m_237115_(String key) {
        return new MutableComponent(key, true, new Object[0]);
    }

    /** translatable with arguments (components or plain values). */
    static MutableComponent m_237110_(String key, Object... args) {
        return new MutableComponent(key, true, args);
    }

    /** empty. */
    static MutableComponent m_237119_() {
        return new MutableComponent("", false, new Object[0]);
    }
}
