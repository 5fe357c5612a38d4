/*
 * Carries every client-side player action to the server as one packet type and dispatches it
 * there. A caller picks an action constant and sends it through one of the send overloads.
 * register must run first so the channel knows the packet. On the server, handle runs on the main
 * thread. It routes grid and mosaic edits through withWeaving against the player's open weaving
 * menu, and handles menu switching and held-item rotation in its own helpers.
 */
package com.cylelor.woven.network;

import com.cylelor.woven.WovenEvents;
import com.cylelor.woven.WovenMod;
import com.cylelor.woven.data.CarpetPattern;
import com.cylelor.woven.item.ModItems;
import com.cylelor.woven.screen.WeavingMenu;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Client→server channel: every player action travels as a single small packet
 * carrying an action id and up to three int arguments.
 */
public final class ModNetwork {
    private static final String PROTOCOL = "1";

    /** Per-action identifiers carried in {@link ActionPacket#action}. */
    public static final int PAINT = 0;
    /**
     * PAINT, above, passes a, b and c to paintCell with c narrowed to a byte. Client and server
     * match on these numbers, so they must stay stable; an unknown one is only logged.
     */
    public static final int RESIZE = 1;  // a=w, b=h
    public static final int SYMMETRY = 2; // a=Symmetry ordinal
    public static final int WEAVE = 3;
    public static final int ROTATE_MOSAIC = 4; // a=slot
    public static final int SET_TAB = 5; // a=tab
    public static final int SET_PAGE = 6; // a=page
    public static final int SPLIT_MOSAIC = 7;
    public static final int OPEN_WEAVING = 8; // a=tab; reopen the loom the player last opened
    public static final int OPEN_LOOM = 9; // from the weaving menu back to the loom
    public static final int ROTATE_ITEM = 10; // rotate the woven carpet in the main hand, server-authoritatively

    private ModNetwork() {}

    /**
     * Both sides accept only the identical PROTOCOL string, so a client and server whose PROTOCOL
     * values differ cannot use this channel together.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.ChannelBuilder
            .named(WovenMod.id("main"))
            .networkProtocolVersion(() -> PROTOCOL)
            .clientAcceptedVersions(PROTOCOL::equals)
            .serverAcceptedVersions(PROTOCOL::equals)
            .simpleChannel();

    /**
     * Guards register so that a second call returns early instead of adding message index 0 to the
     * channel again.
     */
    private static boolean registered;

    public static void register() {
        if (registered) {
            return;
        }
        registered = true;
        CHANNEL.messageBuilder(ActionPacket.class, 0, NetworkDirection.PLAY_TO_SERVER)
                .encoder(ActionPacket::encode)
                .decoder(ActionPacket::decode)
                .consumerMainThread(ActionPacket::handle)
                .add();
    }

    /**
     * Unused arguments are sent as zero, so send(WEAVE) and send(WEAVE, 0, 0, 0) produce the same
     * packet.
     */
    public static void send(int action) {
        CHANNEL.sendToServer(new ActionPacket(action, 0, 0, 0));
    }

    public static void send(int action, int a) {
        CHANNEL.sendToServer(new ActionPacket(action, a, 0, 0));
    }

    public static void send(int action, int a, int b) {
        CHANNEL.sendToServer(new ActionPacket(action, a, b, 0));
    }

    public static void send(int action, int a, int b, int c) {
        CHANNEL.sendToServer(new ActionPacket(action, a, b, c));
    }

    /**
     * The only message type on the channel, with index 0 and server-bound only. What a, b and c
     * mean depends on the action.
     */
    public record ActionPacket(int action, int a, int b, int c) {
        public static void encode(ActionPacket packet, FriendlyByteBuf buf) {
            // Fields are written action first, then a, b, c; decode must read them in exactly this
            // order or every argument shifts.
            buf.m_130130_(packet.action);
            buf.writeInt(packet.a);
            buf.writeInt(packet.b);
            buf.writeInt(packet.c);
        }

        public static ActionPacket decode(FriendlyByteBuf buf) {
            return new ActionPacket(buf.m_130242_(), buf.readInt(), buf.readInt(), buf.readInt());
        }

        public static void handle(ActionPacket p, Supplier<NetworkEvent.Context> ctx) {
            NetworkEvent.Context context = ctx.get();
            ServerPlayer player = context.getSender();
            // A packet with no sending player is marked handled and dropped without acting.
            if (player == null) {
                context.setPacketHandled(true);
                return;
            }
            switch (p.action) {
                // Narrowing keeps only the low eight bits of c, so 300 arrives as 44.
                case PAINT -> withWeaving(player, menu -> menu.paintCell(p.a, p.b, (byte) p.c));
                case RESIZE -> withWeaving(player, menu -> menu.resizeGrid(p.a, p.b));
                case SYMMETRY -> withWeaving(player, menu -> {
                    CarpetPattern.Symmetry[] symmetries = CarpetPattern.Symmetry.values();
                    // An ordinal outside the enum, such as -1 or the number of values, is ignored
                    // rather than used as an index.
                    if (p.a >= 0 && p.a < symmetries.length) {
                        menu.setSymmetry(symmetries[p.a]);
                    }
                });
                case WEAVE -> withWeaving(player, WeavingMenu::weave);
                case ROTATE_MOSAIC -> withWeaving(player, menu -> menu.rotateMosaicSlot(p.a));
                case SET_TAB -> withWeaving(player, menu -> menu.setActiveTab(p.a));
                case SET_PAGE -> withWeaving(player, menu -> menu.setMosaicPage(p.a));
                case SPLIT_MOSAIC -> withWeaving(player, menu -> menu.splitMosaic(player));
                case OPEN_WEAVING -> openWeaving(player, p.a);
                case OPEN_LOOM -> openLoom(player);
                case ROTATE_ITEM -> rotateHeldItem(player);
                // Unrecognised action ids are logged with the sender's name and otherwise ignored,
                // and the packet is still marked handled below.
                default -> WovenMod.LOGGER.warn("Ignoring unknown Woven packet action {} from {}", p.action,
                        player.m_36316_().getName());
            }
            context.setPacketHandled(true);
        }
    }

    /**
     * Runs the action only when the player's open menu is a WeavingMenu and that menu's own check
     * for this player passes. It then syncs the menu's changes back to the client; otherwise the
     * packet has no effect.
     */
    private static void withWeaving(ServerPlayer player, Consumer<WeavingMenu> action) {
        if (player.f_36096_ instanceof WeavingMenu menu && menu.m_6875_(player)) {
            action.accept(menu);
            menu.m_38946_();
        }
    }

    /** Reopens the Weaving GUI of the loom the player last opened, if it is still valid and in reach. */
    private static void openWeaving(ServerPlayer player, int requestedTab) {
        BlockPos pos = WovenEvents.getLastLoom(player);
        // Gives up silently in several cases: no loom is recorded, the player fails the first
        // check, or the position fails either level check. It also stops if the block there is no
        // longer a loom, or if the value measured to the block centre (each coordinate plus 0.5)
        // exceeds 64.0.
        if (pos == null || player.m_5833_() || !player.f_19853_.m_46805_(pos)
                || !player.f_19853_.m_8055_(pos).m_60713_(Blocks.f_50617_) || !player.f_19853_.m_7966_(player, pos)
                || player.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5) > 64.0) {
            return;
        }
        // Only tab 1 is kept; any other request, such as 2 or -1, falls back to tab 0.
        int tab = requestedTab == 1 ? 1 : 0;
        // Slot 1 of the four server-side data slots holds the tab, so the new menu starts on the
        // tab the client asked for.
        SimpleContainerData data = new SimpleContainerData(4);
        data.m_8050_(1, tab);
        MenuProvider provider = new SimpleMenuProvider(
                (id, inv, p) -> new WeavingMenu(id, inv, data, pos),
                Component.m_237115_("container.woven.weaving"));
        // The client builds its menu by passing this buffer to fromNetwork, so position then tab
        // must stay in the order fromNetwork reads them.
        NetworkHooks.openScreen(player, provider, buf -> {
            buf.m_130064_(pos);
            buf.m_130130_(tab);
        });
    }

    /** Opens the Loom block's own menu from the weaving menu, or closes the menu if the loom is no longer usable. */
    private static void openLoom(ServerPlayer player) {
        if (!(player.f_36096_ instanceof WeavingMenu menu)) {
            return;
        }
        BlockPos pos = menu.loomPos;
        // Same checks as openWeaving, but against the position stored in the open menu, and any
        // failure closes the menu instead of just returning.
        if (pos == null || player.m_5833_() || !player.f_19853_.m_46805_(pos)
                || !player.f_19853_.m_8055_(pos).m_60713_(Blocks.f_50617_) || !player.f_19853_.m_7966_(player, pos)
                || player.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5) > 64.0) {
            player.m_6915_();
            return;
        }
        // The loom's block state supplies the menu provider; a null provider also closes the
        // current menu.
        MenuProvider provider = player.f_19853_.m_8055_(pos).m_60750_(player.f_19853_, pos);
        if (provider != null) {
            player.m_5893_(provider);
        } else {
            player.m_6915_();
        }
    }

    /** Rotates the woven carpet the sender is actually holding in their main hand by +90°. */
    private static void rotateHeldItem(ServerPlayer player) {
        ItemStack held = player.m_21205_();
        // The packet carries no slot, so only the stack in the main hand can be changed, and only
        // if it is a woven carpet.
        if (!held.m_150930_(ModItems.WOVEN_CARPET.get())) {
            return;
        }
        // Rotation stays within the low two bits, so 3 wraps to (3 + 1) & 3 = 0 and four rotations
        // return to the start.
        byte rotation = held.m_41784_().m_128445_("WovenRotation");
        held.m_41784_().m_128344_("WovenRotation", (byte) ((rotation + 1) & 3));
        // Sync the changed stack through the sender's open container.
        player.f_36096_.m_38946_();
    }
}
