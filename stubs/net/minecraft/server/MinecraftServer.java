// Stand-in for Minecraft 1.19.2's net.minecraft.server.MinecraftServer (only what the woven mod uses).
package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executor;

import net.minecraft.server.level.ServerPlayer;
import org.jetbrains.annotations.Nullable;

/** The server: runs tasks at once (it is always on its own thread here) and knows its players. */
public class MinecraftServer implements Executor {
    /** Host: the connected players (a ServerPlayer adds itself). */
    public final List<ServerPlayer> players = new ArrayList<>();

    @Override
    public void execute(Runnable task) {
        task.run();
    }

    /** Host: the player with this UUID (the game's PlayerList.getPlayer), or null. */
    @Nullable
    public ServerPlayer getPlayer(UUID uuid) {
        for (ServerPlayer player : players) {
            if (player.m_20148_().equals(uuid)) return player;
        }
        return null;
    }
}
