// Stand-in for Minecraft 1.19.2's net.minecraft.world.level.block.RenderShape (only what the woven mod uses).
package net.minecraft.world.level.block;

public enum RenderShape {
    INVISIBLE,
    MODEL
}
