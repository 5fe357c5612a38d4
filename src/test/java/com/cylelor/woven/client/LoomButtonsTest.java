package com.cylelor.woven.client;

import static org.junit.jupiter.api.Assertions.*;

import com.cylelor.woven.GameTestBase;
import com.cylelor.woven.item.ModItems;
import com.cylelor.woven.screen.WeavingMenu;
import com.cylelor.woven.screen.WeavingScreen;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.client.gui.GuiComponent;
import net.minecraft.client.gui.GuiComponent.Drawn;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.LoomScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.inventory.LoomMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

class LoomButtonsTest extends GameTestBase {
    private static final BlockPos LOOM = new BlockPos(0, 64, 0);

    /** Right-clicks the loom with an empty hand, as the player does; the game shows the loom's screen. */
    private Screen openLoom() {
        clickLoom(LOOM, Direction.NORTH);
        return mc.f_91080_;
    }

    private static void click(Screen screen, double x, double y) {
        screen.m_6375_(x, y, 0);
        screen.m_6348_(x, y, 0);
    }

    @Test
    void theLoomScreenGetsThreeButtonsThatOpenTheWeavingTabs() {
        Screen loom = openLoom();
        assertInstanceOf(LoomScreen.class, loom);
        assertInstanceOf(LoomMenu.class, player.f_36096_);
        // The 176 x 166 panel is centred in the 427 x 240 window: the buttons sit at 125 + 178, 28 apart.
        int x = (mc.guiScaledWidth - 176) / 2 + 178, top = (mc.guiScaledHeight - 166) / 2;
        List<Button> buttons = loom.m_6702_().stream().map(Button.class::cast).toList();
        assertEquals(List.of(top + 4, top + 32, top + 60), buttons.stream().map(b -> b.f_93621_).toList());
        assertTrue(buttons.stream().allMatch(b -> b.f_93620_ == x));

        GuiComponent.DRAWN.clear();
        loom.m_6305_(new PoseStack(), x + 1, top + 33, 0);
        Item carpet = ModItems.WOVEN_CARPET.get();
        assertEquals(List.of(new ItemStack(Blocks.f_50617_).m_41720_() + " " + (x + 4) + "," + (top + 8),
                        carpet + " " + (x + 4) + "," + (top + 36),
                        carpet + " " + (x + 1) + "," + (top + 61), carpet + " " + (x + 7) + "," + (top + 67)),
                GuiComponent.DRAWN.stream().filter(Drawn.Item.class::isInstance).map(Drawn.Item.class::cast)
                        .map(i -> i.stack().m_41720_() + " " + i.x() + "," + i.y()).toList());
        // Each draws a framed face; only the hovered one (the single carpet) lightens its face.
        assertTrue(GuiComponent.DRAWN.contains(new Drawn.Fill(x + 2, top + 6, x + 22, top + 26, 0xFFC6C6C6)));
        assertTrue(GuiComponent.DRAWN.contains(new Drawn.Fill(x + 2, top + 34, x + 22, top + 54, 0xFFB7B7B7)));
        assertTrue(GuiComponent.DRAWN.contains(new Drawn.Fill(x + 2, top + 62, x + 22, top + 82, 0xFF9A9A9A)));

        // The loom icon does nothing.
        click(loom, x + 12, top + 16);
        assertSame(loom, mc.f_91080_);
        assertInstanceOf(LoomMenu.class, player.f_36096_);

        // The single carpet opens the weaving tab, on the server and on the client.
        click(loom, x + 12, top + 44);
        WeavingScreen weaving = assertInstanceOf(WeavingScreen.class, mc.f_91080_);
        assertEquals(0, assertInstanceOf(WeavingMenu.class, player.f_36096_).getActiveTab());
        assertEquals(0, weaving.m_6262_().getActiveTab());
        assertEquals(LOOM, weaving.m_6262_().loomPos);
        // Other screens get no loom buttons.
        assertTrue(weaving.m_6702_().stream().noneMatch(c -> c.getClass().getEnclosingClass() == WovenClient.ForgeBus.class));

        // The double carpet opens the mosaic tab.
        player.m_6915_();
        Screen again = openLoom();
        click(again, x + 12, top + 72);
        WeavingScreen mosaic = assertInstanceOf(WeavingScreen.class, mc.f_91080_);
        assertEquals(1, assertInstanceOf(WeavingMenu.class, player.f_36096_).getActiveTab());
        assertEquals(1, mosaic.m_6262_().getActiveTab());
    }
}
