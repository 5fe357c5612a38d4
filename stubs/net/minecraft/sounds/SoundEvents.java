// Stand-in for Minecraft 1.19.2's net.minecraft.sounds.SoundEvents (only what the woven mod uses).
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvents {
    /** ARROW_HIT. */
    public static final SoundEvent f_11685_ = register("entity.arrow.hit");
    /** SHEEP_SHEAR. */
    public static final SoundEvent f_12344_ = register("entity.sheep.shear");
    /** UI_STONECUTTER_TAKE_RESULT. */
    public static final SoundEvent f_12494_ = register("ui.stonecutter.take_result");
    /** WOOL_BREAK. */
    public static final SoundEvent f_12639_ = register("block.wool.break");
    /** WOOL_PLACE. */
    public static final SoundEvent f_12642_ = register("block.wool.place");

    private SoundEvents() {
    }

    private static SoundEvent register(String id) {
        return new SoundEvent(new ResourceLocation(id));
    }
}
