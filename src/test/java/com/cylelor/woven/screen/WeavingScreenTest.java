package com.cylelor.woven.screen;

import static org.junit.jupiter.api.Assertions.*;

import com.cylelor.woven.GameTestBase;
import com.cylelor.woven.data.CarpetColors;
import com.cylelor.woven.data.CarpetPattern;
import com.cylelor.woven.network.ModNetwork;
import com.mojang.blaze3d.vertex.BufferBuilder.Vertex;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.gui.GuiComponent;
import net.minecraft.client.gui.GuiComponent.Drawn;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.LoomScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.LoomMenu;
import net.minecraft.world.item.ItemStack;
import org.lwjgl.glfw.GLFW;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class WeavingScreenTest extends GameTestBase {
    private static final BlockPos LOOM = new BlockPos(0, 64, 0);
    private static final int RED = 14, BLUE = 11;
    // The 336 x 240 screen in the 427 x 240 window: left 45, top 0. A 16 x 16 grid has 7.1875 px cells from (216.5, 33).
    private static final int LEFT = 45;
    private static final double GRID_X = 216.5, GRID_Y = 33;

    /** The game reads the mod's lang file; the stand-in's language is filled from it. */
    @BeforeAll
    static void language() throws IOException {
        String json = new String(WeavingScreenTest.class.getResourceAsStream("/assets/woven/lang/en_us.json")
                .readAllBytes(), StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("\"([^\"]+)\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        while (m.find()) {
            MutableComponent.LANGUAGE.put(m.group(1), m.group(2).replace("\\n", "\n"));
        }
    }

    @AfterAll
    static void noLanguage() {
        MutableComponent.LANGUAGE.clear();
    }

    private WeavingScreen screen;

    /** Right-clicks a loom and presses its single (tab 0) or double (tab 1) carpet button. */
    private WeavingScreen open(int tab) {
        clickLoom(LOOM, Direction.NORTH);
        click(mc.f_91080_, 315, 37 + (tab == 0 ? 44 : 72), 0);
        return screen = (WeavingScreen) mc.f_91080_;
    }

    private WeavingMenu server() {
        return (WeavingMenu) player.f_36096_;
    }

    private static void click(Screen s, double x, double y, int button) {
        s.m_6375_(x, y, button);
        s.m_6348_(x, y, button);
    }

    private static double cellX(int c, double size) {
        return GRID_X + (c + 0.5) * size;
    }

    private static double cellY(int r, double size) {
        return GRID_Y + (r + 0.5) * size;
    }

    /** Shift-clicks a stack from the player's inventory into the open menu, as the game does. */
    private void give(ItemStack stack) {
        player.m_150109_().f_35974_.set(9, stack);
        server().m_150399_(260, 0, ClickType.QUICK_MOVE, player);
    }

    private void render(int mx, int my) {
        GuiComponent.DRAWN.clear();
        Tesselator.m_85913_().draws.clear();
        screen.m_6305_(new PoseStack(), mx, my, 0);
    }

    private static List<String> texts() {
        return GuiComponent.DRAWN.stream().filter(Drawn.Text.class::isInstance).map(d -> ((Drawn.Text) d).text()).toList();
    }

    /** The colour of the drawn quad around (x, y) in the last tesselated batch. */
    private static int colourAt(double x, double y) {
        List<Vertex> v = Tesselator.m_85913_().draws.get(0).vertices();
        for (int i = 0; i < v.size(); i += 4) {
            if (v.get(i).x() <= x && x < v.get(i + 2).x() && v.get(i).y() <= y && y < v.get(i + 2).y()) {
                return v.get(i).r() << 16 | v.get(i).g() << 8 | v.get(i).b();
            }
        }
        return -1;
    }

    private static int wool(int colour) {
        return CarpetColors.WOOL[colour] & 0xFFFFFF;
    }

    private AbstractWidget widgetAt(int x, int y) {
        return (AbstractWidget) screen.m_94729_(x, y).orElseThrow();
    }

    @Test
    void openedFromTheLoomItDrawsBothTabs() {
        open(0);
        assertEquals(0, server().getActiveTab());
        // init: three tabs, weave, symmetry, split, four pages, minus, the size slider, plus
        assertEquals(13, screen.m_6702_().size());
        assertEquals("16×16", widgetAt(LEFT + 40, 110).m_6035_().getString());

        // A blue canvas with one red cell: the grid (8 x 8, 14.375 px cells) shows the pattern's colours.
        CarpetPattern pattern = CarpetPattern.createEmpty(8, 8);
        pattern.setBaseColor((byte) BLUE);
        pattern.setCell(3, 2, (byte) RED);
        give(woven(pattern, 1));
        render(0, 0);
        assertEquals(wool(RED), colourAt(cellX(3, 14.375), cellY(2, 14.375)));
        assertEquals(wool(BLUE), colourAt(cellX(4, 14.375), cellY(2, 14.375)));
        assertEquals(wool(BLUE), colourAt(cellX(7, 14.375), cellY(7, 14.375)));
        assertTrue(GuiComponent.DRAWN.contains(new Drawn.Fill(LEFT, 0, LEFT + 336, 240, 0xFF17110E)));
        assertTrue(texts().containsAll(List.of("Weaving", "1. Materials", "Base", "Dye", "2. Tools", "3. Pattern",
                "Weave", "Symmetry: None", "8×8", "−", "+")), texts().toString());
        assertFalse(texts().contains("Split"));
        // The tab icons: a loom, a woven carpet, two woven carpets.
        assertEquals(List.of("loom 359,21", "woven_carpet 359,49", "woven_carpet 356,77", "woven_carpet 364,81"),
                GuiComponent.DRAWN.stream().filter(Drawn.Item.class::isInstance).map(Drawn.Item.class::cast)
                        .map(i -> i.stack().m_41720_() + " " + i.x() + "," + i.y()).toList());
        render(LEFT + 315, 20);
        assertTrue(GuiComponent.DRAWN.contains(new Drawn.Tooltip(List.of("Loom"), LEFT + 315, 20)));

        // The mosaic tab: its labels, an empty preview, then a red carpet previewed in red.
        click(screen, LEFT + 315, 80, 0);
        render(0, 0);
        assertTrue(texts().containsAll(List.of("1. Arrange carpets", "2. Preview", "Area", "Columns 1-8, rows 1-8",
                "Result", "Split", "Place carpets to preview")), texts().toString());
        assertFalse(texts().contains("Weave"));
        give(new ItemStack(CarpetColors.CARPETS[RED]));
        render(0, 0);
        assertFalse(texts().contains("Place carpets to preview"));
        assertEquals(256 * 4, Tesselator.m_85913_().draws.get(0).vertices().size());
        assertEquals(wool(RED), colourAt(LEFT + 229, 58));
    }

    @Test
    void theGridPaintsErasesAndDragsThroughTheChannel() {
        open(0);
        double s = 7.1875;
        // A canvas with one blue cell. Without a dye a left click on it paints (and erases) nothing.
        CarpetPattern pattern = CarpetPattern.createEmpty(16, 16);
        pattern.setCell(1, 1, (byte) BLUE);
        give(woven(pattern, 1));
        click(screen, cellX(1, s), cellY(1, s), 0);
        assertEquals(BLUE, server().getPattern().getCell(1, 1));
        assertEquals(BLUE, screen.m_6262_().getPattern().getCell(1, 1));
        // Clicks just beside the grid (its right and bottom edges are outside) paint nothing.
        give(new ItemStack(CarpetColors.DYES[RED]));
        click(screen, GRID_X - 0.5, cellY(1, s), 0);
        click(screen, GRID_X + 16 * s, cellY(1, s), 0);
        click(screen, cellX(0, s), GRID_Y + 16 * s, 0);
        assertEquals(1, server().getPattern().getDistinctColorCount());

        // A left click paints the dye's colour on the server and in the screen's own copy; a right click erases.
        click(screen, cellX(2, s), cellY(1, s), 0);
        assertEquals(RED, server().getPattern().getCell(2, 1));
        assertEquals(RED, screen.m_6262_().getPattern().getCell(2, 1));
        click(screen, cellX(1, s), cellY(1, s), 1);
        assertEquals(-1, server().getPattern().getCell(1, 1));
        assertEquals(-1, screen.m_6262_().getPattern().getCell(1, 1));

        // A drag paints each cell it passes once: moving within a cell after a weave keeps the woven result.
        screen.m_6375_(cellX(0, s), cellY(5, s), 0);
        ModNetwork.send(ModNetwork.WEAVE);
        assertFalse(server().f_38839_.get(2).m_7993_().m_41619_());
        screen.m_7979_(cellX(0, s) + 2, cellY(5, s), 0, 2, 0);
        assertFalse(server().f_38839_.get(2).m_7993_().m_41619_());
        screen.m_7979_(cellX(1, s), cellY(5, s), 0, 5, 0);
        screen.m_7979_(cellX(2, s), cellY(6, s), 0, 5, 5);
        screen.m_6348_(cellX(2, s), cellY(6, s), 0);
        assertTrue(server().f_38839_.get(2).m_7993_().m_41619_());
        assertEquals(List.of(RED, RED, -1, RED), List.of((int) server().getPattern().getCell(0, 5),
                (int) server().getPattern().getCell(1, 5), (int) server().getPattern().getCell(2, 5),
                (int) server().getPattern().getCell(2, 6)));
        // After the release a drag paints nothing more.
        screen.m_7979_(cellX(3, s), cellY(6, s), 0, 5, 0);
        assertEquals(-1, server().getPattern().getCell(3, 6));
    }

    @Test
    void theControlsSendTheirActions() {
        open(0);
        // The slider: a click at 8/15 of its track gives 36, a drag to its end 64; minus and plus step by 4.
        screen.m_6375_(LEFT + 32 + 4 + 76 * 8 / 15.0 + 0.5, 110, 0);
        assertEquals(36, server().getPattern().getWidth());
        screen.m_7979_(LEFT + 32 + 84, 110, 0, 40, 0);
        screen.m_6348_(LEFT + 32 + 84, 110, 0);
        assertEquals(64, server().getPattern().getWidth());
        click(screen, LEFT + 15, 110, 0);
        assertEquals(60, server().getPattern().getWidth());
        click(screen, LEFT + 125, 110, 0);
        assertEquals(64, server().getPattern().getWidth());
        assertEquals(64, screen.m_6262_().getPattern().getWidth());

        // The symmetry button cycles through the four and wraps.
        click(screen, LEFT + 20, 85, 0);
        assertEquals(CarpetPattern.Symmetry.HORIZONTAL, server().getSymmetry());
        assertEquals("Symmetry: Horizontal", widgetAt(LEFT + 20, 85).m_6035_().getString());
        for (int i = 0; i < 3; i++) {
            click(screen, LEFT + 20, 85, 0);
        }
        assertEquals(CarpetPattern.Symmetry.NONE, server().getSymmetry());

        // Weave is inactive until the canvas slot holds a carpet; then it weaves the pattern.
        screen.m_86600_();
        render(0, 0);
        assertTrue(GuiComponent.DRAWN.contains(new Drawn.Fill(LEFT + 10, 127, LEFT + 99, 145, 0xFF3B312B)));
        click(screen, LEFT + 20, 135, 0);
        assertTrue(server().f_38839_.get(2).m_7993_().m_41619_());
        give(new ItemStack(CarpetColors.CARPETS[0]));
        screen.m_86600_();
        click(screen, LEFT + 20, 135, 0);
        assertEquals(64, CarpetPattern.fromItemStack(server().f_38839_.get(2).m_7993_()).getWidth());

        // The mosaic tab, then page 4 (bottom right).
        click(screen, LEFT + 315, 80, 0);
        assertEquals(1, server().getActiveTab());
        click(screen, LEFT + 160 + 3 * 23 + 5, 140, 0);
        assertEquals(3, server().getMosaicPage());
        render(0, 0);
        assertTrue(texts().contains("Columns 9-16, rows 9-16"));

        // R turns the carpet under the mouse: the page's first slot is column 8, row 8.
        CarpetPattern pattern = CarpetPattern.createEmpty(4, 4);
        pattern.setCell(0, 0, (byte) RED);
        give(woven(pattern, 1));
        render(LEFT + 18, 28);
        assertTrue(screen.m_7933_(GLFW.GLFW_KEY_R, 0, 0));
        pattern.rotate90();
        assertEquals(pattern, CarpetPattern.fromItemStack(server().f_38839_.get(3 + 8 + 8 * 16).m_7993_()));

        // The weaving tab, then the loom tab reopens the loom.
        click(screen, LEFT + 315, 52, 0);
        assertEquals(0, server().getActiveTab());
        click(screen, LEFT + 315, 24, 0);
        assertInstanceOf(LoomMenu.class, player.f_36096_);
        assertInstanceOf(LoomScreen.class, mc.f_91080_);
    }
}
