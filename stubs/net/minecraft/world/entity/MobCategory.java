// Stand-in for Minecraft 1.19.2's net.minecraft.world.entity.MobCategory (only what the woven mod uses).
package net.minecraft.world.entity;

public enum MobCategory {
    MISC
}
