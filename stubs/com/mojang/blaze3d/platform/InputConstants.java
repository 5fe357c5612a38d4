// Stand-in for Minecraft 1.19.2's com.mojang.blaze3d.platform.InputConstants (only what the woven mod uses).
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.Map;

public class InputConstants {
    public static final int KEY_R = 82;

    public enum Type {
        KEYSYM;

        private final Map<Integer, Key> keys = new HashMap<>();

        /** getOrCreate: the one Key for this type and code. */
        public Key m_84895_(int code) {
            return keys.computeIfAbsent(code, c -> new Key(this, c));
        }
    }

    public static final class Key {
        private final Type type;
        private final int value;

        private Key(Type type, int value) {
            this.type = type;
            this.value = value;
        }

        /** e.g. "key.keyboard.r" for KEYSYM 82, else "key.<type>.<code>". */
        @Override
        public String toString() {
            if (type == Type.KEYSYM && value >= 65 && value <= 90) {
                return "key.keyboard." + Character.toLowerCase((char) value);
            }
            return "key." + type.name().toLowerCase() + "." + value;
        }
    }
}
