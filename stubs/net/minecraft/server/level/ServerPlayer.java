// Stand-in for Minecraft 1.19.2's net.minecraft.server.level.ServerPlayer (only what the woven mod uses).
package net.minecraft.server.level;

import java.util.List;
import java.util.OptionalInt;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerSynchronizer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkHooks;
import org.jetbrains.annotations.Nullable;

/**
 * The server's player. It joins its level (entity list) and its server's player list. Its open
 * menus send their changes to the client copy (the LocalPlayer of the same UUID in
 * Minecraft.m_91087_(), if any), as the game's packets would.
 */
public class ServerPlayer extends Player {
    /** containerCounter */
    public int f_8940_;

    private final ContainerSynchronizer containerSynchronizer = new ContainerSynchronizer() {
        @Override
        public void sendInitialData(AbstractContainerMenu menu, List<ItemStack> items, int[] data) {
            AbstractContainerMenu remote = remoteMenu(menu);
            if (remote == null) return;
            for (int i = 0; i < items.size() && i < remote.f_38839_.size(); i++) {
                remote.f_38839_.get(i).m_5852_(items.get(i).m_41777_());
            }
            for (int i = 0; i < data.length; i++) remote.m_7511_(i, data[i]);
        }

        @Override
        public void sendSlotChange(AbstractContainerMenu menu, int slot, ItemStack stack) {
            AbstractContainerMenu remote = remoteMenu(menu);
            if (remote != null && slot < remote.f_38839_.size()) remote.f_38839_.get(slot).m_5852_(stack.m_41777_());
        }

        @Override
        public void sendDataChange(AbstractContainerMenu menu, int index, int value) {
            AbstractContainerMenu remote = remoteMenu(menu);
            if (remote != null) remote.m_7511_(index, value);
        }
    };

    public ServerPlayer(ServerLevel level, String name) {
        super(level, name);
        MinecraftServer server = level.m_7654_();
        if (server != null) server.players.add(this);
        level.m_7967_(this);
        f_36095_.m_150416_(containerSynchronizer);
    }

    /** The client's copy of this player: Minecraft's player when it has the same UUID. */
    @Nullable
    private LocalPlayer clientPlayer() {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        return player != null && player.m_20148_().equals(m_20148_()) ? player : null;
    }

    @Nullable
    private AbstractContainerMenu remoteMenu(AbstractContainerMenu menu) {
        LocalPlayer player = clientPlayer();
        if (player == null) return null;
        AbstractContainerMenu remote = menu.f_38840_ == 0 ? player.f_36095_ : player.f_36096_;
        return remote != menu && remote.f_38840_ == menu.f_38840_ ? remote : null;
    }

    /**
     * tick: the player tick (inventoryTick of its stacks), then the open menu sends its changes
     * and closes when no longer valid.
     */
    @Override
    public void m_8119_() {
        super.m_8119_();
        f_36096_.m_38946_();
        if (!f_36096_.m_6875_(this)) {
            m_6915_();
        }
    }

    /** nextContainerCounter: 1..100, cycling. */
    public void m_9217_() {
        f_8940_ = f_8940_ % 100 + 1;
    }

    /** initMenu: the menu's changes go to the client from now on (all of it at once first). */
    public void m_143399_(AbstractContainerMenu menu) {
        menu.m_150416_(containerSynchronizer);
    }

    /** openMenu: opened through NetworkHooks.openScreen, so the client menu and screen follow. */
    @Override
    public OptionalInt m_5893_(@Nullable MenuProvider provider) {
        if (provider == null) return OptionalInt.empty();
        NetworkHooks.openScreen(this, provider, buf -> {
        });
        return f_36096_ == f_36095_ ? OptionalInt.empty() : OptionalInt.of(f_36096_.f_38840_);
    }

    /** closeContainer: the client closes its screen and menu, then doCloseContainer. */
    public void m_6915_() {
        LocalPlayer client = clientPlayer();
        if (client != null && client.f_36096_ != client.f_36095_) {
            client.f_36096_ = client.f_36095_;
            Minecraft.m_91087_().m_91152_(null);
        }
        m_9230_();
    }

    /** doCloseContainer: the open menu's removed, then back to the inventory menu. */
    public void m_9230_() {
        f_36096_.m_6877_(this);
        f_36096_ = f_36095_;
    }
}
