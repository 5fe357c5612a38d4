// Stand-in for Minecraft 1.19.2's net.minecraft.network.protocol.game.ClientGamePacketListener (type only).
package net.minecraft.network.protocol.game;

public interface ClientGamePacketListener {
}
