// Stand-in for Minecraft 1.19.2's net.minecraft.client.player.LocalPlayer (only what the woven mod uses).
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

/** The client's own player (the game's AbstractClientPlayer layer is left out). */
public class LocalPlayer extends Player {
    public LocalPlayer(ClientLevel level, String name) {
        super(level, name);
    }
}
