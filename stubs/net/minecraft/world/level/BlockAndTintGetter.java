// Stand-in for Minecraft 1.19.2's net.minecraft.world.level.BlockAndTintGetter (type only).
package net.minecraft.world.level;

public interface BlockAndTintGetter extends BlockGetter {
}
