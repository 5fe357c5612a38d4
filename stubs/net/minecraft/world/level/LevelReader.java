// Stand-in for Minecraft 1.19.2's net.minecraft.world.level.LevelReader (only what the woven mod uses).
package net.minecraft.world.level;

public interface LevelReader extends BlockAndTintGetter {
}
