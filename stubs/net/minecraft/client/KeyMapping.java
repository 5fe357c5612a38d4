// Stand-in for Minecraft 1.19.2's net.minecraft.client.KeyMapping (only what the woven mod uses).
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

public class KeyMapping {
    private final String name;
    private final InputConstants.Key key;
    private final String category;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.key = type.m_84895_(keyCode);
        this.category = category;
    }

    /** consumeClick: takes one queued press, false when none is left. */
    public boolean m_90859_() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    /** Host helper: one press of the key (queues a click, as the game's key handler does). */
    public void click() {
        clickCount++;
    }

    /** getName */
    public String m_90860_() {
        return name;
    }

    /** getCategory */
    public String m_90858_() {
        return category;
    }

    /** getKey (Forge) */
    public InputConstants.Key getKey() {
        return key;
    }
}
