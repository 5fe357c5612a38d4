// Stand-in for Forge 1.19.2's net.minecraftforge.network.NetworkDirection (only what the woven mod uses).
package net.minecraftforge.network;

/** Which way a message travels. */
public enum NetworkDirection {
    PLAY_TO_SERVER
}
