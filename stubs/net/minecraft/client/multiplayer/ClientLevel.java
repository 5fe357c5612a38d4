// Stand-in for Minecraft 1.19.2's net.minecraft.client.multiplayer.ClientLevel (only what the woven mod uses).
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.Level;

/** The client's copy of the level: a Level with isClientSide true. */
public class ClientLevel extends Level {
    public ClientLevel() {
        super(true);
    }
}
