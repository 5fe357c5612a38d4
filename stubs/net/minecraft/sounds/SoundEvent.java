// Stand-in for Minecraft 1.19.2's net.minecraft.sounds.SoundEvent (only what the woven mod uses).
package net.minecraft.sounds;

public class SoundEvent {
}
