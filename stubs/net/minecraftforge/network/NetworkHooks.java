// Stand-in for Forge 1.19.2's net.minecraftforge.network.NetworkHooks (only what the woven mod uses).
package net.minecraftforge.network;

import java.util.function.Consumer;

import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public class NetworkHooks {
    /**
     * Opens a menu on the server and, when the player's client copy is Minecraft's player, the
     * matching client menu (built by the menu type from the extra data) and its screen.
     */
    public static void openScreen(ServerPlayer player, MenuProvider provider, Consumer<FriendlyByteBuf> extraData) {
        player.m_9230_();
        player.m_9217_();
        int id = player.f_8940_;
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        extraData.accept(buf);
        AbstractContainerMenu menu = provider.m_7208_(id, player.m_150109_(), player);
        if (menu == null) {
            return;
        }
        openOnClient(player, menu.m_6772_(), id, provider, buf);
        player.f_36096_ = menu;
        player.m_143399_(menu);
    }

    /** What the client does with the open-menu packet: menu from the data, screen from MenuScreens. */
    private static void openOnClient(ServerPlayer player, MenuType<?> type, int id, MenuProvider provider,
            FriendlyByteBuf buf) {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer client = mc.f_91074_;
        if (client == null || !client.m_20148_().equals(player.m_20148_())) {
            return;
        }
        AbstractContainerMenu menu = type.create(id, client.m_150109_(), buf);
        Screen screen = MenuScreens.create(type, menu, client.m_150109_(), provider.m_5446_());
        if (screen == null) {
            return;
        }
        client.f_36096_ = menu;
        mc.m_91152_(screen);
    }

    /** The packet that spawns the entity on the client. */
    public static Packet<ClientGamePacketListener> getEntitySpawningPacket(Entity entity) {
        return new Packet<>() {
        };
    }
}
