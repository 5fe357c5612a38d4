// Stand-in for Minecraft 1.19.2's net.minecraft.sounds.SoundSource (only what the woven mod uses).
package net.minecraft.sounds;

public enum SoundSource {
    BLOCKS, PLAYERS
}
