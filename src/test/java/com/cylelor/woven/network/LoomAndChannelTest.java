/*
 * Drives the loom, the weaving menu and the rotate key through ModNetwork.send, then checks the
 * server player's and the local player's menus, held stacks and screen after each step. Weaving
 * opens only for a loom the player right-clicked and still reaches, so most steps begin with
 * clickLoom. A rotate press is queued on the client and applied by a posted end-of-tick event, and
 * then both sides' stacks are read. The last test feeds the channel an unknown action and calls
 * the handler with a context built with null.
 */
package com.cylelor.woven.network;

import static org.junit.jupiter.api.Assertions.*;

import com.cylelor.woven.GameTestBase;
import com.cylelor.woven.client.WovenClient;
import com.cylelor.woven.item.ModItems;
import com.cylelor.woven.screen.WeavingMenu;
import com.cylelor.woven.screen.WeavingScreen;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import net.minecraft.client.gui.screens.inventory.LoomScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.LoomMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

import org.junit.jupiter.api.Test;

/** The loom and its weaving buttons, the rotate key and the network channel. */
class LoomAndChannelTest extends GameTestBase {
    /**
     * clickLoom targets this block's WEST face, and the reach checks put the player at this x plus
     * 8.6.
     */
    private static final BlockPos LOOM = new BlockPos(2, 0, 0);

    /** A loom in the level, right-clicked by the player with what the player holds. */
    private void clickLoom() {
        clickLoom(LOOM, Direction.WEST);
    }

    private void assertNothingOpen() {
        // Nothing is open when f_36096_ is the very object held in f_36095_. Every refusal below
        // is checked this way, not by testing for a particular menu type.
        assertSame(player.f_36095_, player.f_36096_);
    }

    private static void pressRotate() {
        // click() only queues the press, and the posted end-of-tick event handles it. This is why
        // a press made while a screen is open waits for a later tick.
        WovenClient.ROTATE.click();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    private static byte rotation(ItemStack stack) {
        // Reads the byte stored under WovenRotation. A carpet that was never turned reads 0 here.
        return stack.m_41784_().m_128445_("WovenRotation");
    }

    @Test
    void carpetButtonOnTheLoomOpensWeavingAndTheLoomTabReopensTheLoom() {
        clickLoom();
        assertInstanceOf(LoomMenu.class, player.f_36096_);

        // The trailing 0 asks for tab 0. The server opens a WeavingMenu, and the client gets its
        // own WeavingMenu and a WeavingScreen.
        ModNetwork.send(ModNetwork.OPEN_WEAVING, 0);
        WeavingMenu server = assertInstanceOf(WeavingMenu.class, player.f_36096_);
        WeavingMenu client = assertInstanceOf(WeavingMenu.class, localPlayer.f_36096_);
        assertEquals(LOOM, server.loomPos);
        assertEquals(LOOM, client.loomPos);
        assertEquals(server.f_38840_, client.f_38840_);
        assertEquals(0, client.getActiveTab());
        // The client's screen wraps the client's own menu object.
        assertSame(client, assertInstanceOf(WeavingScreen.class, mc.f_91080_).m_6262_());

        ModNetwork.send(ModNetwork.OPEN_LOOM);
        assertInstanceOf(LoomMenu.class, player.f_36096_);

        // Any tab but 1 opens tab 0.
        ModNetwork.send(ModNetwork.OPEN_WEAVING, -1);
        // -1 is neither 0 nor 1, yet it still lands on tab 0 on both sides.
        assertEquals(0, ((WeavingMenu) player.f_36096_).getActiveTab());
        assertEquals(0, ((WeavingMenu) localPlayer.f_36096_).getActiveTab());
    }

    @Test
    void weavingOpensOnlyAtTheRememberedLoomWhileItStandsInReach() {
        // A block is set at LOOM with no click, so no loom is remembered, and both OPEN_WEAVING
        // and OPEN_LOOM are refused.
        level.m_7731_(LOOM, Blocks.f_50617_.m_49966_(), 3);
        ModNetwork.send(ModNetwork.OPEN_WEAVING, 0);
        ModNetwork.send(ModNetwork.OPEN_LOOM);
        assertNothingOpen();

        clickLoom();
        // Closing, then standing at x = 2 + 8.6 = 10.6, keeps the loom remembered but puts it out
        // of reach, so weaving is refused.
        player.m_6915_();
        player.m_6034_(LOOM.m_123341_() + 8.6, 0, 0.5);
        ModNetwork.send(ModNetwork.OPEN_WEAVING, 0);
        assertNothingOpen();

        lookAt(LOOM, Direction.WEST);
        // The logout event makes the player forget the loom, so looking at it again is not enough.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        ModNetwork.send(ModNetwork.OPEN_WEAVING, 0);
        assertNothingOpen();

        // Walking away with the menu open closes it on the next tick.
        clickLoom();
        ModNetwork.send(ModNetwork.OPEN_WEAVING, 0);
        player.m_6034_(LOOM.m_123341_() + 8.6, 0, 0.5);
        // One server tick on the player notices the distance and closes the open weaving menu.
        player.m_8119_();
        assertNothingOpen();

        // The loom gone: its tab closes the weaving menu, and weaving no longer opens.
        lookAt(LOOM, Direction.WEST);
        ModNetwork.send(ModNetwork.OPEN_WEAVING, 0);
        assertInstanceOf(WeavingMenu.class, player.f_36096_);
        // With the block at LOOM replaced while weaving is open, OPEN_LOOM closes the menu instead
        // of opening a loom.
        level.m_7731_(LOOM, Blocks.f_50016_.m_49966_(), 3);
        ModNetwork.send(ModNetwork.OPEN_LOOM);
        assertNothingOpen();
        ModNetwork.send(ModNetwork.OPEN_WEAVING, 0);
        assertNothingOpen();
    }

    @Test
    void rotateKeyTurnsTheHeldWovenCarpetOnClientAndServer() {
        localPlayer.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.WOVEN_CARPET.get()));
        // The two hands are filled separately because each side's own stack is read after every
        // press.
        ItemStack serverStack = hold(new ItemStack(ModItems.WOVEN_CARPET.get()));

        pressRotate();
        assertEquals(1, rotation(localPlayer.m_21205_()));
        assertEquals(1, rotation(serverStack));
        // Four presses in all go 1, 2, 3, then back to 0, so the rotation wraps modulo 4 on client
        // and server alike.
        for (int i = 0; i < 3; i++) pressRotate();
        assertEquals(0, rotation(localPlayer.m_21205_()));
        assertEquals(0, rotation(serverStack));
    }

    @Test
    void rotateKeyTurnsNothingElse() {
        ItemStack serverStack = hold(new ItemStack(ModItems.WOVEN_CARPET.get()));
        // The client holds a plain block, so the press leaves it without a tag (m_41782_ stays
        // false). The server's carpet also stays at 0.
        localPlayer.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Blocks.f_50069_));
        pressRotate();
        assertFalse(localPlayer.m_21205_().m_41782_());
        assertEquals(0, rotation(serverStack));

        // A press queued while a screen is open waits until it closes.
        localPlayer.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.WOVEN_CARPET.get()));
        mc.m_91152_(new LoomScreen(new LoomMenu(0, localPlayer.m_150109_()), localPlayer.m_150109_(), Component.m_237119_()));
        pressRotate();
        assertEquals(0, rotation(localPlayer.m_21205_()));
        mc.m_91152_(null);
        // With no screen open, the next end-of-tick event runs the press that was waiting.
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        assertEquals(1, rotation(localPlayer.m_21205_()));
        assertEquals(1, rotation(serverStack));

        // The server turns only a woven carpet it sees in the main hand.
        ItemStack stone = hold(new ItemStack(Blocks.f_50069_));
        pressRotate();
        assertEquals(2, rotation(localPlayer.m_21205_()));
        assertFalse(stone.m_41782_());
    }

    @Test
    void channelIgnoresUnknownActionsAndDropsMessagesWithoutSender() {
        clickLoom();
        // Closing the loom first means any menu seen afterwards could only have come from the
        // packet.
        player.m_6915_();
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // System.err is swapped for a buffer so the warning can be read. The finally restores it
        // even if send throws.
        System.setErr(new PrintStream(log, true));
        try {
            // 42 is no known action, and its three arguments are dropped along with it.
            ModNetwork.send(42, 1, 2, 3);
        } finally {
            System.setErr(err);
        }
        // The second argument prints the captured log when the match fails.
        assertTrue(log.toString().contains("Ignoring unknown Woven packet action 42 from Weaver"), log.toString());
        assertNothingOpen();

        NetworkEvent.Context context = new NetworkEvent.Context(NetworkDirection.PLAY_TO_SERVER, null);
        // handle is called directly with a context built with null. It still marks the packet
        // handled but opens nothing.
        ModNetwork.ActionPacket.handle(new ModNetwork.ActionPacket(ModNetwork.OPEN_WEAVING, 0, 0, 0), () -> context);
        assertTrue(context.getPacketHandled());
        assertNothingOpen();

        // Menu actions without an open weaving menu do nothing.
        ModNetwork.send(ModNetwork.RESIZE, 8, 8);
        assertNothingOpen();
    }
}
