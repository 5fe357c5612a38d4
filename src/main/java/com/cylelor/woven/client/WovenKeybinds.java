package com.cylelor.woven.client;

import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_304;
import net.minecraft.class_3675;
import org.lwjgl.glfw.GLFW;

public class WovenKeybinds {

    /** Rotate key, bound to R by default. */
    public static final class_304 ROTATE_KEY = KeyBindingHelper.registerKeyBinding(
        new class_304("key.woven.rotate", class_3675.class_307.field_1668,
            GLFW.GLFW_KEY_R, "category.woven"));

    /**
     * Calling this is enough to load the class, which runs the static initializer that registers
     * ROTATE_KEY.
     */
    public static void register() {
        // Static references above initialize this class and its keys.
    }
}
