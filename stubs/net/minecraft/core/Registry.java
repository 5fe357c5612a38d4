// Stand-in for Minecraft 1.19.2's net.minecraft.core.Registry (type only: the bound of registry keys).
package net.minecraft.core;

public abstract class Registry<T> {
}
