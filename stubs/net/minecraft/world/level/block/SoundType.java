// Stand-in for Minecraft 1.19.2's net.minecraft.world.level.block.SoundType (only what the woven mod uses).
package net.minecraft.world.level.block;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;

/** A block's sounds; only the break sound is kept. */
public class SoundType {
    /** WOOD */
    public static final SoundType f_56736_ = new SoundType(new SoundEvent());
    /** STONE */
    public static final SoundType f_56742_ = new SoundType(new SoundEvent());
    /** WOOL */
    public static final SoundType f_56745_ = new SoundType(SoundEvents.f_12639_);

    private final SoundEvent breakSound;

    private SoundType(SoundEvent breakSound) {
        this.breakSound = breakSound;
    }

    /** getBreakSound */
    public SoundEvent m_56775_() {
        return breakSound;
    }
}
