// Stand-in for Minecraft 1.19.2's net.minecraft.network.PacketListener (type only).
package net.minecraft.network;

public interface PacketListener {
}
