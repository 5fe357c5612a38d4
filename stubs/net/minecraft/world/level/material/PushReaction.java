// Stand-in for Minecraft 1.19.2's net.minecraft.world.level.material.PushReaction (only what the woven mod uses).
package net.minecraft.world.level.material;

public enum PushReaction {
    NORMAL,
    DESTROY
}
