// Stand-in for Minecraft 1.19.2's net.minecraft.sounds.SoundEvents (only what the woven mod uses).
package net.minecraft.sounds;

public class SoundEvents {
    /** ARROW_HIT. */
    public static final SoundEvent f_11685_ = new SoundEvent();
    /** SHEEP_SHEAR. */
    public static final SoundEvent f_12344_ = new SoundEvent();
    /** UI_STONECUTTER_TAKE_RESULT. */
    public static final SoundEvent f_12494_ = new SoundEvent();
    /** WOOL_BREAK. */
    public static final SoundEvent f_12639_ = new SoundEvent();
    /** WOOL_PLACE. */
    public static final SoundEvent f_12642_ = new SoundEvent();

    private SoundEvents() {
    }
}
