/*
 * Client screen for the weaving menu, with two views picked by the menu's active tab. Tab 0 is a
 * pattern editor: the pattern is drawn as a grid of tinted wool, mouse presses and drags paint or
 * clear cells, and a slider and plus/minus buttons pick a square size. Tab 1 arranges carpets on a
 * mosaic shown one quarter-page at a time, with a scaled preview of every occupied slot. Each edit
 * is applied to the local menu first and then sent with ModNetwork, so both sides stay in step.
 * The grid layout fields are rebuilt by recalc whenever the pattern size changes.
 */
package com.cylelor.woven.screen;

import com.cylelor.woven.data.CarpetColors;
import com.cylelor.woven.data.CarpetPattern;
import com.cylelor.woven.item.ModItems;
import com.cylelor.woven.network.ModNetwork;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Matrix4f;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import org.lwjgl.glfw.GLFW;

/**
 * Reads and writes its state through the menu in f_97732_. Widgets for the tab that is not shown
 * stay in the widget list and are switched off with their f_93624_ flag rather than removed.
 */
public class WeavingScreen extends AbstractContainerScreen<WeavingMenu> {

    /**
     * Colours are ARGB ints with full alpha, passed straight to the rectangle-fill calls below.
     */
    private static final int LABEL_COLOR = 0xFFE7D7B0;

    private static final int WOOD_DARK = 0xFF17110E;
    private static final int WOOD = 0xFF2B1D16;
    private static final int WOOD_LIGHT = 0xFF493125;
    private static final int PANEL = 0xFF211A17;
    private static final int PANEL_INNER = 0xFF30251F;
    private static final int GOLD_DARK = 0xFF6F4720;
    private static final int GOLD = 0xFFC58A3A;
    private static final int GOLD_LIGHT = 0xFFF2C56B;
    private static final int SLOT = 0xFF151210;

    /**
     * Layout constants are panel-relative pixels, turned into screen positions by L and T. The tab
     * buttons and their tooltip hit boxes both use TAB_X, TAB_WIDTH and TAB_HEIGHT, so changing
     * them moves both together.
     */
    private static final int TAB_RAIL_X = 306;
    private static final int TAB_RAIL_Y = 12;
    private static final int TAB_RAIL_WIDTH = 28;
    private static final int TAB_RAIL_HEIGHT = 88;
    private static final int TAB_X = 309;
    private static final int TAB_WIDTH = 22;
    private static final int TAB_HEIGHT = 20;

    /**
     * Inventory panel placement is shared by both tabs' backgrounds through drawInventoryPanel.
     */
    private static final int INVENTORY_PANEL_X = 86;
    private static final int INVENTORY_PANEL_Y = 158;
    private static final int INVENTORY_PANEL_WIDTH = 170;
    private static final int INVENTORY_PANEL_HEIGHT = 81;

    /**
     * The box the pattern grid is fitted and centred in. recalc takes the largest square cell that
     * fits both dimensions.
     */
    private static final int PATTERN_GRID_AREA_X = 169;
    private static final int PATTERN_GRID_AREA_Y = 33;
    private static final int PATTERN_GRID_AREA_WIDTH = 120;
    private static final int PATTERN_GRID_AREA_HEIGHT = 115;

    /**
     * One texture tinted per cell; drawGrid binds it before emitting the textured quads.
     */
    private static final ResourceLocation WOOL_TEX =
            new ResourceLocation("minecraft", "textures/block/white_wool.png");

    /**
     * Screen-space grid geometry, kept as floats so non-integer cell sizes stay exact. recalc is
     * the only writer. gridCols and gridRows also record which pattern size the layout was built
     * for.
     */
    private float gridLeft;
    private float gridTop;
    private float gridWidth;
    private float gridHeight;
    private float cellSize;
    private int gridCols;
    private int gridRows;

    /**
     * Paint-drag state. lastC and lastR hold the last painted cell so a drag does not resend the
     * same cell, and -1 means none. lastMouseX and lastMouseY are copied each frame for the
     * keyboard handler, which gets no mouse position of its own.
     */
    private boolean drag;
    private int lastC = -1;
    private int lastR = -1;
    private int lastMouseX;
    private int lastMouseY;
    /**
     * Time the pointer started resting on the grid, or -1 while it is elsewhere. Drives the
     * delayed help tooltip.
     */
    private long gridHoverStartedAt = -1L;

    private SizeSlider sizeSlider;
    private LoomButton symBtn;
    private LoomButton weaveBtn;
    private LoomButton minusBtn;
    private LoomButton plusBtn;
    private LoomButton splitBtn;
    /**
     * One page button per mosaic page. Both the index and the page number select the quadrant.
     */
    private final LoomButton[] mosaicPageButtons = new LoomButton[WeavingMenu.MOSAIC_PAGE_COUNT];
    private IconTabButton loomTabBtn;
    private IconTabButton weavingTabBtn;
    private IconTabButton mosaicTabBtn;

    /**
     * Tab that the widget visibility was last set for. Starting at -1 makes the first comparison
     * in the tick handler differ from any real tab.
     */
    private int displayedTab = -1;

    /**
     * The passed title is not used; a fixed translation key is given to super instead.
     */
    public WeavingScreen(WeavingMenu menu, Inventory inv, Component title) {
        super(menu, inv, Component.m_237115_("container.woven.weaving"));
        // 336 by 240 is the panel size that the backgrounds use as f_97726_ and f_97727_. f_97728_
        // and f_97729_ are the offsets where m_7027_ draws the title.
        this.f_97726_ = 336;
        this.f_97727_ = 240;
        this.f_97728_ = 8;
        this.f_97729_ = 6;
        this.f_97730_ = 91;
        this.f_97731_ = 149;
    }

    /**
     * Builds every widget at once. super must run first because L and T read the origin fields it
     * sets, and recalc needs that origin for gridLeft and gridTop. updateTabs runs last so each
     * widget exists before its visibility is set.
     */
    @Override
    protected void m_7856_() {
        super.m_7856_();
        recalc();

        weaveBtn = new LoomButton(L(10), T(127), 89, 18, Component.m_237115_("container.woven.weave"),
                b -> ModNetwork.send(ModNetwork.WEAVE), true);
        m_142416_(weaveBtn);

        // Cycles symmetry in enum order, with the last constant wrapping to the first. The menu is
        // updated locally, the ordinal is sent, and the label is refreshed.
        symBtn = new LoomButton(L(10), T(80), 128, 20, Component.m_237119_(), b -> {
            CarpetPattern.Symmetry current = f_97732_.getSymmetry();
            CarpetPattern.Symmetry[] values = CarpetPattern.Symmetry.values();
            CarpetPattern.Symmetry next = values[(current.ordinal() + 1) % values.length];
            f_97732_.setSymmetry(next);
            ModNetwork.send(ModNetwork.SYMMETRY, next.ordinal());
            updateSymIcon();
        }, false);
        m_142416_(symBtn);
        updateSymIcon();

        // The loom tab only sends OPEN_LOOM and changes no local state. The other two set the
        // active tab locally, tell the server, and update visibility at once instead of waiting
        // for the tick check.
        loomTabBtn = m_142416_(new IconTabButton(L(TAB_X), T(18), 0,
                b -> ModNetwork.send(ModNetwork.OPEN_LOOM)));
        weavingTabBtn = m_142416_(new IconTabButton(L(TAB_X), T(46), 1,
                b -> { f_97732_.setActiveTab(0); ModNetwork.send(ModNetwork.SET_TAB, 0); updateTabs(); }));
        mosaicTabBtn = m_142416_(new IconTabButton(L(TAB_X), T(74), 2,
                b -> { f_97732_.setActiveTab(1); ModNetwork.send(ModNetwork.SET_TAB, 1); updateTabs(); }));
        splitBtn = new LoomButton(L(252), T(137), 48, 18, Component.m_237115_("container.woven.split"),
                b -> ModNetwork.send(ModNetwork.SPLIT_MOSAIC), false);
        m_142416_(splitBtn);
        for (int i = 0; i < mosaicPageButtons.length; i++) {
            final int page = i;
            // Page buttons sit 23 px apart from x = 160. Pressing the page already shown sends
            // nothing.
            mosaicPageButtons[i] = new CornerButton(L(160 + i * 23), T(137), 20, 18,
                    b -> {
                        if (page != f_97732_.getMosaicPage()) {
                            f_97732_.setMosaicPage(page);
                            ModNetwork.send(ModNetwork.SET_PAGE, page);
                        }
                    }, page);
            m_142416_(mosaicPageButtons[i]);
        }

        minusBtn = new LoomButton(L(10), T(103), 20, 20, Component.m_237113_("−"),
                b -> changeSize(-1), false);
        m_142416_(minusBtn);
        // Starts the slider at the pattern's current width, scaled the same way as
        // SizeSlider.from.
        sizeSlider = new SizeSlider(L(32), T(103), 84, 20,
                (f_97732_.getPattern().getWidth() - CarpetPattern.MIN_SIZE) / 60.0);
        m_142416_(sizeSlider);
        plusBtn = new LoomButton(L(118), T(103), 20, 20, Component.m_237113_("+"),
                b -> changeSize(1), false);
        m_142416_(plusBtn);
        updateTabs();
    }

    /**
     * Converts a panel-relative x to screen x using the same origin the backgrounds draw from. T
     * does the same for y.
     */
    private int L(int x) {
        return f_97735_ + x;
    }

    private int T(int y) {
        return f_97736_ + y;
    }

    /**
     * Tab 0 means weaving; any other tab value shows the mosaic widgets. Null checks are there
     * because widgets may not be built yet. Page selection is refreshed here and on every tick.
     */
    private void updateTabs() {
        displayedTab = f_97732_.getActiveTab();
        boolean weaving = displayedTab == 0;
        if (weavingTabBtn != null) {
            weavingTabBtn.setSelected(weaving);
        }
        if (mosaicTabBtn != null) {
            mosaicTabBtn.setSelected(!weaving);
        }
        if (weaveBtn != null) {
            weaveBtn.f_93624_ = weaving;
        }
        if (symBtn != null) {
            symBtn.f_93624_ = weaving;
        }
        if (sizeSlider != null) {
            sizeSlider.f_93624_ = weaving;
        }
        if (minusBtn != null) {
            minusBtn.f_93624_ = weaving;
        }
        if (plusBtn != null) {
            plusBtn.f_93624_ = weaving;
        }
        for (int i = 0; i < mosaicPageButtons.length; i++) {
            LoomButton pageButton = mosaicPageButtons[i];
            if (pageButton != null) {
                pageButton.f_93624_ = !weaving;
                pageButton.setSelected(i == f_97732_.getMosaicPage());
            }
        }
        if (splitBtn != null) { splitBtn.f_93624_ = !weaving; }
    }

    /**
     * The switch has no default, so each Symmetry constant needs a case here or this will not
     * compile.
     */
    private void updateSymIcon() {
        MutableComponent name = switch (f_97732_.getSymmetry()) {
            case NONE -> Component.m_237115_("symmetry.woven.none");
            case HORIZONTAL -> Component.m_237115_("symmetry.woven.horizontal");
            case VERTICAL -> Component.m_237115_("symmetry.woven.vertical");
            case FOUR_WAY -> Component.m_237115_("symmetry.woven.four_way");
        };
        if (symBtn != null) {
            symBtn.m_93666_(Component.m_237110_("container.woven.symmetry", name));
        }
    }

    /**
     * Fits square cells into the grid area and centres the result. For a 16 by 16 pattern,
     * cellSize is min(120/16 = 7.5, 115/16 = 7.1875) = 7.1875, so gridWidth is 115 and gridLeft is
     * L(169) + 2.5. Must run again whenever the pattern size or the panel origin changes.
     */
    private void recalc() {
        CarpetPattern pattern = f_97732_.getPattern();
        gridCols = pattern.getWidth();
        gridRows = pattern.getHeight();
        cellSize = Math.min((float) PATTERN_GRID_AREA_WIDTH / gridCols,
                (float) PATTERN_GRID_AREA_HEIGHT / gridRows);
        gridWidth = cellSize * gridCols;
        gridHeight = cellSize * gridRows;
        gridLeft = L(PATTERN_GRID_AREA_X) + (PATTERN_GRID_AREA_WIDTH - gridWidth) * 0.5f;
        gridTop = T(PATTERN_GRID_AREA_Y) + (PATTERN_GRID_AREA_HEIGHT - gridHeight) * 0.5f;
    }

    /**
     * Half-open bounds, so a point on the right or bottom edge is outside. This keeps paint from
     * computing a column or row equal to the count.
     */
    private boolean inGrid(double mx, double my) {
        return mx >= gridLeft && mx < gridLeft + gridWidth
                && my >= gridTop && my < gridTop + gridHeight;
    }

    /**
     * Steps the width by SIZE_STEP and clamps to [MIN_SIZE, MAX_SIZE]. At a limit the clamped
     * value equals the current width, so nothing is resized or sent. The grid stays square, and
     * the slider is moved here because it is not the source of the change.
     */
    private void changeSize(int direction) {
        if (f_97732_.getActiveTab() != 0) {
            return;
        }
        CarpetPattern p = f_97732_.getPattern();
        int next = Mth.m_14045_(p.getWidth() + direction * CarpetPattern.SIZE_STEP, CarpetPattern.MIN_SIZE, CarpetPattern.MAX_SIZE);
        if (next != p.getWidth()) {
            f_97732_.resizeGrid(next, next);
            ModNetwork.send(ModNetwork.RESIZE, next, next);
            if (sizeSlider != null) {
                sizeSlider.from(next);
            }
            recalc();
        }
    }

    /**
     * floor maps points left of or above the grid to negative indices, which isValidCell then
     * rejects. Cells already painted in this drag are skipped. With no dye selected (negative), a
     * left press does nothing, but the cell is still recorded as last, so the same cell is not
     * retried until the pointer leaves it.
     */
    private void paint(double mx, double my, int button) {
        int c = (int) Math.floor((mx - gridLeft) / cellSize);
        int r = (int) Math.floor((my - gridTop) / cellSize);
        if (!f_97732_.getPattern().isValidCell(c, r)) {
            return;
        }
        if (c == lastC && r == lastR) {
            return;
        }
        lastC = c;
        lastR = r;
        // Left button paints the selected dye, any other button clears the cell (-1).
        byte color = -1;
        if (button == 0) {
            int active = f_97732_.getDyeColor();
            if (active < 0) {
                return;
            }
            color = (byte) active;
        }
        f_97732_.paintCell(c, r, color);
        ModNetwork.send(ModNetwork.PAINT, c, r, (int) color);
    }

    /**
     * Claims left or right presses inside the grid on the weaving tab, so other widgets never see
     * them. A drag starts and the first cell is painted immediately.
     */
    @Override
    public boolean m_6375_(double mx, double my, int button) {
        if (f_97732_.getActiveTab() == 0 && (button == 0 || button == 1) && inGrid(mx, my)) {
            drag = true;
            paint(mx, my, button);
            return true;
        }
        return super.m_6375_(mx, my, button);
    }

    /**
     * Painting continues only while a drag started in the grid is active and the pointer is still
     * inside. Otherwise, if m_7222_ returns the size slider and m_7282_ holds, the event goes
     * straight to the slider.
     */
    @Override
    public boolean m_7979_(double mx, double my, int button, double dx, double dy) {
        if (f_97732_.getActiveTab() == 0 && drag && (button == 0 || button == 1) && inGrid(mx, my)) {
            paint(mx, my, button);
            return true;
        }
        if (f_97732_.getActiveTab() == 0 && sizeSlider != null && m_7222_() == sizeSlider && m_7282_()) {
            sizeSlider.m_7979_(mx, my, button, dx, dy);
            return true;
        }
        return super.m_7979_(mx, my, button, dx, dy);
    }

    /**
     * Releasing either button ends the drag and forgets the last cell, so the next press can paint
     * the same cell again. The event still goes to super.
     */
    @Override
    public boolean m_6348_(double mx, double my, int button) {
        if (f_97732_.getActiveTab() == 0 && (button == 0 || button == 1)) {
            drag = false;
            lastC = -1;
            lastR = -1;
        }
        return super.m_6348_(mx, my, button);
    }

    /**
     * R on the mosaic tab rotates the slot under the pointer position from the last frame. Only a
     * slot whose stack fails the m_41619_ check is rotated; otherwise the key falls through to
     * super.
     */
    @Override
    public boolean m_7933_(int key, int scan, int mods) {
        if (f_97732_.getActiveTab() == 1 && key == GLFW.GLFW_KEY_R) {
            int slot = mosaicSlotAt(lastMouseX, lastMouseY);
            if (slot >= 0 && !f_97732_.mosaic.m_8020_(slot).m_41619_()) {
                f_97732_.rotateMosaicSlot(slot);
                ModNetwork.send(ModNetwork.ROTATE_MOSAIC, slot);
                return true;
            }
        }
        return super.m_7933_(key, scan, mods);
    }

    // Maps a mouse position to an index in the 16x16 mosaic; the 8x8 grid shows one quarter (page) of it.
    private int mosaicSlotAt(int mx, int my) {
        // Slots are on a 17 px pitch starting at panel (10, 20); the 17th pixel of each pitch is a
        // gap that returns -1. For example, localX 40 and localY 5 give column 2 and row 0 on the
        // page. On page 3 that becomes column PAGE_SIZE + 2 and row PAGE_SIZE, and the index is
        // column + row * GRID_SIZE.
        int localX = mx - L(10);
        int localY = my - T(20);
        if (localX < 0 || localY < 0) {
            return -1;
        }
        int localColumn = localX / 17;
        int localRow = localY / 17;
        if (localColumn < 0 || localColumn >= WeavingMenu.MOSAIC_PAGE_SIZE || localRow < 0 || localRow >= WeavingMenu.MOSAIC_PAGE_SIZE
                || localX % 17 >= 16 || localY % 17 >= 16) {
            return -1;
        }
        // Bit 0 of the page picks the right half; page / 2 picks the bottom half.
        int page = f_97732_.getMosaicPage();
        int column = page % 2 * WeavingMenu.MOSAIC_PAGE_SIZE + localColumn;
        int row = page / 2 * WeavingMenu.MOSAIC_PAGE_SIZE + localRow;
        return column + row * WeavingMenu.MOSAIC_GRID_SIZE;
    }

    /**
     * Brings widgets back in line with the menu: visibility when the tab changed elsewhere, the
     * weave button's f_93623_ from the canvas stack's m_41619_ check, page highlights, the slider
     * when the width changed elsewhere, and the symmetry label on every call.
     */
    @Override
    protected void m_181908_() {
        super.m_181908_();
        if (displayedTab != f_97732_.getActiveTab()) {
            updateTabs();
        }
        if (weaveBtn != null) {
            weaveBtn.f_93623_ = !f_97732_.getCanvas().m_41619_();
        }
        for (int i = 0; i < mosaicPageButtons.length; i++) {
            if (mosaicPageButtons[i] != null) {
                mosaicPageButtons[i].setSelected(i == f_97732_.getMosaicPage());
            }
        }
        if (sizeSlider != null && sizeSlider.currentSize() != f_97732_.getPattern().getWidth()) {
            sizeSlider.from(f_97732_.getPattern().getWidth());
            recalc();
        }
        updateSymIcon();
    }

    @Override
    public void m_6305_(PoseStack pose, int mouseX, int mouseY, float partialTick) {
        lastMouseX = mouseX;
        lastMouseY = mouseY;
        super.m_6305_(pose, mouseX, mouseY, partialTick);
        renderWovenTooltips(pose, mouseX, mouseY);
    }

    /**
     * Checks run in order and the first match wins: tab buttons, then page buttons (mosaic tab),
     * then the slider (weaving tab), then the grid. The hit boxes repeat the widgets' constructor
     * coordinates and must be changed along with them.
     */
    private void renderWovenTooltips(PoseStack pose, int mouseX, int mouseY) {
        if (over(mouseX, mouseY, L(TAB_X), T(18), TAB_WIDTH, TAB_HEIGHT)) {
            m_96602_(pose, Component.m_237115_("tooltip.woven.tab_loom"), mouseX, mouseY);
            return;
        }
        if (over(mouseX, mouseY, L(TAB_X), T(46), TAB_WIDTH, TAB_HEIGHT)) {
            m_96602_(pose, Component.m_237115_("tooltip.woven.tab_weaving"), mouseX, mouseY);
            return;
        }
        if (over(mouseX, mouseY, L(TAB_X), T(74), TAB_WIDTH, TAB_HEIGHT)) {
            m_96602_(pose, Component.m_237115_("tooltip.woven.tab_mosaic"), mouseX, mouseY);
            return;
        }
        if (f_97732_.getActiveTab() == 1) {
            for (int page = 0; page < WeavingMenu.MOSAIC_PAGE_COUNT; page++) {
                if (over(mouseX, mouseY, L(160 + page * 23), T(137), 20, 18)) {
                    // Page order 0 to 3 is top-left, top-right, bottom-left, bottom-right,
                    // matching the quadrant math in mosaicSlotAt.
                    String key = switch (page) {
                        case 0 -> "tooltip.woven.area_top_left";
                        case 1 -> "tooltip.woven.area_top_right";
                        case 2 -> "tooltip.woven.area_bottom_left";
                        default -> "tooltip.woven.area_bottom_right";
                    };
                    renderAreaTooltip(pose, key, mouseX, mouseY);
                    return;
                }
            }
        }
        if (f_97732_.getActiveTab() == 0 && over(mouseX, mouseY, L(32), T(103), 84, 20)) {
            m_96602_(pose, Component.m_237115_("tooltip.woven.size_range"), mouseX, mouseY);
            return;
        }
        // The grid help tooltip only appears after hovering still over the grid for a moment.
        boolean hoveringGrid = f_97732_.getActiveTab() == 0 && !drag && inGrid(mouseX, mouseY);
        if (!hoveringGrid) {
            gridHoverStartedAt = -1L;
            return;
        }
        // The first frame over the grid only records the time. The tooltip shows once 400 units of
        // Util's clock have passed. Leaving the grid or starting a drag resets the timer.
        long now = Util.m_137550_();
        if (gridHoverStartedAt < 0L) {
            gridHoverStartedAt = now;
        } else if (now - gridHoverStartedAt >= 400L) {
            m_96602_(pose, Component.m_237115_("tooltip.woven.grid_controls"), mouseX, mouseY);
        }
    }

    /**
     * Splits the translated text on newline characters; limit -1 keeps trailing empty lines, and
     * each part becomes its own tooltip line.
     */
    private void renderAreaTooltip(PoseStack pose, String key, int mouseX, int mouseY) {
        String text = Component.m_237115_(key).getString();
        String[] raw = text.split("\\n", -1);
        List<Component> lines = new ArrayList<>();
        for (int i = 0; i < raw.length; i++) {
            String line = raw[i];
            // Drop a leading diagonal arrow character from the first line.
            if (i == 0 && !line.isEmpty() && line.charAt(0) >= '↖' && line.charAt(0) <= '↙') {
                line = line.substring(1).stripLeading();
            }
            lines.add(Component.m_237113_(line));
        }
        m_96597_(pose, lines, mouseX, mouseY);
    }

    /**
     * Half-open rectangle test, the same convention as inGrid.
     */
    private static boolean over(int mx, int my, int x, int y, int w, int h) {
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    /**
     * On the weaving tab the layout is rebuilt before drawing if the pattern's size no longer
     * matches gridCols and gridRows, for example after a resize from outside this screen.
     * Otherwise the grid would be drawn with the old geometry.
     */
    @Override
    protected void m_7286_(PoseStack pose, float partialTick, int mouseX, int mouseY) {
        if (f_97732_.getActiveTab() == 0) {
            drawWeavingBackground(pose);
            CarpetPattern p = f_97732_.getPattern();
            if (gridCols != p.getWidth() || gridRows != p.getHeight()) {
                recalc();
                if (sizeSlider != null) {
                    sizeSlider.from(p.getWidth());
                }
            }
            drawGrid(pose);
        } else {
            drawMosaicBackground(pose);
            drawMosaicPreview(pose);
        }
    }

    /**
     * Drawn back to front: frame, left tools panel with the two input slots and the output slot,
     * the framed light canvas behind the grid, then the shared inventory and tab rail, with corner
     * studs last.
     */
    private void drawWeavingBackground(PoseStack pose) {
        int x = f_97735_;
        int y = f_97736_;

        m_93172_(pose, x, y, x + f_97726_, y + f_97727_, WOOD_DARK);
        m_93172_(pose, x + 2, y + 2, x + f_97726_ - 2, y + f_97727_ - 2, WOOD);
        m_93172_(pose, x + 4, y + 4, x + f_97726_ - 4, y + 14, 0xFF201612);
        m_93172_(pose, x + 4, y + 14, x + f_97726_ - 4, y + 15, GOLD_DARK);
        m_93172_(pose, x + 4, y + 15, x + f_97726_ - 4, y + 16, 0xFF0E0B09);

        panel(pose, x + 6, y + 18, 142, 133);
        slotFrame(pose, x + 19, y + 42);
        slotFrame(pose, x + 63, y + 42);
        m_93172_(pose, x + 10, y + 68, x + 138, y + 69, GOLD_DARK);
        m_93172_(pose, x + 10, y + 124, x + 138, y + 125, GOLD_DARK);
        slotFrame(pose, x + 111, y + 127);
        drawRightArrow(pose, x + 101, y + 136, x + 110);

        m_93172_(pose, x + 163, y + 18, x + 295, y + 152, WOOD_DARK);
        m_93172_(pose, x + 164, y + 19, x + 294, y + 151, GOLD_DARK);
        m_93172_(pose, x + 166, y + 20, x + 292, y + 30, PANEL);
        m_93172_(pose, x + 166, y + 30, x + 292, y + 31, GOLD_DARK);
        m_93172_(pose, x + 166, y + 31, x + 292, y + 151, GOLD_LIGHT);
        m_93172_(pose, x + 168, y + 32, x + 290, y + 150, 0xFFEEE8DC);
        m_93172_(pose, x + 168, y + 149, x + 290, y + 151, 0xFF6B4A2A);

        drawInventoryPanel(pose, x, y);
        drawTabRail(pose);

        stud(pose, x + 4, y + 4);
        stud(pose, x + f_97726_ - 7, y + 4);
        stud(pose, x + 4, y + f_97727_ - 7);
        stud(pose, x + f_97726_ - 7, y + f_97727_ - 7);
    }

    /**
     * Mosaic layout: left panel with the PAGE_SIZE by PAGE_SIZE slot frames on an 17 px pitch, and
     * a right panel with a dark preview well at (160, 22), 138 by 76, above an output slot and
     * arrow.
     */
    private void drawMosaicBackground(PoseStack pose) {
        int x = f_97735_;
        int y = f_97736_;

        m_93172_(pose, x, y, x + f_97726_, y + f_97727_, WOOD_DARK);
        m_93172_(pose, x + 2, y + 2, x + f_97726_ - 2, y + f_97727_ - 2, WOOD);
        panel(pose, x + 4, y + 4, 147, 154);
        panel(pose, x + 154, y + 4, 150, 154);
        drawInventoryPanel(pose, x, y);
        drawTabRail(pose);

        m_93172_(pose, x + 7, y + 17, x + 148, y + 158, WOOD_DARK);
        m_93172_(pose, x + 8, y + 18, x + 147, y + 157, GOLD_DARK);
        for (int r = 0; r < WeavingMenu.MOSAIC_PAGE_SIZE; r++) {
            for (int c = 0; c < WeavingMenu.MOSAIC_PAGE_SIZE; c++) {
                slotFrame(pose, x + 9 + c * 17, y + 19 + r * 17);
            }
        }

        int pvX = x + 160;
        int pvY = y + 22;
        int pvW = 138;
        int pvH = 76;
        m_93172_(pose, pvX - 2, pvY - 2, pvX + pvW + 2, pvY + pvH + 2, WOOD_DARK);
        m_93172_(pose, pvX - 1, pvY - 1, pvX + pvW + 1, pvY + pvH + 1, GOLD_DARK);
        m_93172_(pose, pvX + 1, pvY + 1, pvX + pvW - 1, pvY + pvH - 1, SLOT);

        slotFrame(pose, x + 278, y + 116);
        drawRightArrow(pose, x + 269, y + 125, x + 277);

        stud(pose, x + 4, y + 4);
        stud(pose, x + f_97726_ - 7, y + 4);
        stud(pose, x + 4, y + f_97727_ - 7);
        stud(pose, x + f_97726_ - 7, y + f_97727_ - 7);
    }

    /**
     * Draws three layers in order: tinted wool quads in one batch, then faint grid lines, then
     * thicker symmetry axes.
     */
    private void drawGrid(PoseStack pose) {
        CarpetPattern p = f_97732_.getPattern();

        RenderSystem.m_157427_(GameRenderer::m_172820_);
        RenderSystem.m_157456_(0, WOOL_TEX);
        Tesselator ts = Tesselator.m_85913_();
        BufferBuilder b = ts.m_85915_();
        b.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85819_);
        Matrix4f m = pose.m_85850_().m_85861_();

        // Each cell is tinted wool; the 16x16 texture is stretched over the whole grid,
        // so a cell is split wherever it crosses a texture tile boundary.
        for (int r = 0; r < gridRows; r++) {
            for (int c = 0; c < gridCols; c++) {
                byte cell = p.getCell(c, r);
                int rgb;
                // An empty cell (-1) takes the pattern's base colour, but a base colour outside 1
                // to 15, including 0, is drawn white. Painted cells index WOOL through their
                // unsigned byte value.
                if (cell == -1) {
                    byte bg = p.getBaseColor();
                    rgb = (bg > 0 && bg <= 15) ? CarpetColors.WOOL[bg] : 0xFFFFFF;
                } else {
                    rgb = CarpetColors.WOOL[cell & 0xFF];
                }
                float cr = ((rgb >> 16) & 255) / 255f;
                float cg = ((rgb >> 8) & 255) / 255f;
                float cb = (rgb & 255) / 255f;
                // The cell's span as fractions of the grid. The texture is cut on a 16 by 16
                // lattice over the whole grid. With 3 columns, column 1 spans u 0.333 to 0.667, so
                // tx runs from floor(5.33) = 5 to ceil(10.67) - 1 = 10, giving six slices.
                float u0 = (float) c / gridCols;
                float v0 = (float) r / gridRows;
                float u1 = (c + 1f) / gridCols;
                float v1 = (r + 1f) / gridRows;
                int tx0 = (int) Math.floor(u0 * 16f);
                int tx1 = Math.min(15, (int) Math.ceil(u1 * 16f) - 1);
                int ty0 = (int) Math.floor(v0 * 16f);
                int ty1 = Math.min(15, (int) Math.ceil(v1 * 16f) - 1);
                for (int ty = ty0; ty <= ty1; ty++) {
                    for (int tx = tx0; tx <= tx1; tx++) {
                        // Each slice is clipped to both the cell and the lattice square. Its UVs
                        // are taken relative to that square, so each square samples the 0 to 1
                        // texture range.
                        float cu0 = Math.max(u0, tx / 16f);
                        float cv0 = Math.max(v0, ty / 16f);
                        float cu1 = Math.min(u1, (tx + 1f) / 16f);
                        float cv1 = Math.min(v1, (ty + 1f) / 16f);
                        texturedQuad(b, m,
                                gridLeft + cu0 * gridWidth, gridTop + cv0 * gridHeight,
                                gridLeft + cu1 * gridWidth, gridTop + cv1 * gridHeight,
                                cu0 * 16f - tx, cv0 * 16f - ty,
                                cu1 * 16f - tx, cv1 * 16f - ty,
                                cr, cg, cb);
                    }
                }
            }
        }
        // The quads must be flushed before the fills below, which start their own drawing.
        ts.m_85914_();

        // Line positions are rounded separately, so cells of non-integer size get lines that may
        // be one pixel apart in spacing.
        int gridColor = 0x33000000;
        int left = Math.round(gridLeft);
        int top = Math.round(gridTop);
        int right = Math.round(gridLeft + gridWidth);
        int bottom = Math.round(gridTop + gridHeight);
        for (int r = 0; r <= gridRows; r++) {
            int y = Math.round(gridTop + r * cellSize);
            m_93172_(pose, left, y, right, y + 1, gridColor);
        }
        for (int c = 0; c <= gridCols; c++) {
            int x = Math.round(gridLeft + c * cellSize);
            m_93172_(pose, x, top, x + 1, bottom, gridColor);
        }

        CarpetPattern.Symmetry sym = f_97732_.getSymmetry();
        int symColor = 0x99000000;
        // HORIZONTAL draws a vertical axis at half the columns, VERTICAL a horizontal one at half
        // the rows, and FOUR_WAY draws both. Each axis is three pixels thick.
        if (sym == CarpetPattern.Symmetry.HORIZONTAL || sym == CarpetPattern.Symmetry.FOUR_WAY) {
            int midX = Math.round(gridLeft + gridCols / 2f * cellSize);
            m_93172_(pose, midX - 1, top, midX + 2, bottom, symColor);
        }
        if (sym == CarpetPattern.Symmetry.VERTICAL || sym == CarpetPattern.Symmetry.FOUR_WAY) {
            int midY = Math.round(gridTop + gridRows / 2f * cellSize);
            m_93172_(pose, left, midY - 1, right, midY + 2, symColor);
        }
    }

    /**
     * Emits the corners in the order top-left, bottom-left, bottom-right, top-right for the QUADS
     * mode set in drawGrid, all with alpha 1.
     */
    private static void texturedQuad(BufferBuilder b, Matrix4f m,
            float x0, float y0, float x1, float y1,
            float u0, float v0, float u1, float v1,
            float r, float gr, float bl) {
        b.m_85982_(m, x0, y0, 0).m_7421_(u0, v0).m_85950_(r, gr, bl, 1f).m_5752_();
        b.m_85982_(m, x0, y1, 0).m_7421_(u0, v1).m_85950_(r, gr, bl, 1f).m_5752_();
        b.m_85982_(m, x1, y1, 0).m_7421_(u1, v1).m_85950_(r, gr, bl, 1f).m_5752_();
        b.m_85982_(m, x1, y0, 0).m_7421_(u1, v0).m_85950_(r, gr, bl, 1f).m_5752_();
    }

    /**
     * First pass turns each mosaic slot into a pattern and tracks the bounding box of occupied
     * slots. Second pass draws only that box, scaled to fit the preview. A slot with neither a
     * pattern nor a carpet colour (carpetColor below 0) stays null and is skipped.
     */
    private void drawMosaicPreview(PoseStack pose) {
        int minColumn = WeavingMenu.MOSAIC_GRID_SIZE;
        int minRow = WeavingMenu.MOSAIC_GRID_SIZE;
        int maxColumn = -1;
        int maxRow = -1;
        CarpetPattern[] patterns = new CarpetPattern[WeavingMenu.MOSAIC_SLOT_COUNT];
        for (int row = 0; row < WeavingMenu.MOSAIC_GRID_SIZE; row++) {
            for (int column = 0; column < WeavingMenu.MOSAIC_GRID_SIZE; column++) {
                int index = column + row * WeavingMenu.MOSAIC_GRID_SIZE;
                ItemStack stack = f_97732_.mosaic.m_8020_(index);
                CarpetPattern pattern = null;
                if (!stack.m_41619_() && CarpetPattern.hasPattern(stack)) {
                    pattern = CarpetPattern.fromItemStack(stack);
                } else {
                    // Plain carpets are shown as an empty pattern in their colour.
                    int color = CarpetColors.carpetColor(stack);
                    if (color >= 0) {
                        pattern = CarpetPattern.createEmpty(16, 16);
                        pattern.setBaseColor((byte) color);
                    }
                }
                patterns[index] = pattern;
                if (pattern != null) {
                    minColumn = Math.min(minColumn, column);
                    minRow = Math.min(minRow, row);
                    maxColumn = Math.max(maxColumn, column);
                    maxRow = Math.max(maxRow, row);
                }
            }
        }
        // The bounds stay inverted only when no slot produced a pattern, so the empty message is
        // drawn instead.
        if (maxColumn < minColumn || maxRow < minRow) {
            m_93215_(pose, f_96547_,
                    Component.m_237115_("container.woven.preview_empty"),
                    L(229), T(55), 0xFF8E7A68);
            return;
        }
        // Fits the occupied box into 68 px and centres it in a 134 by 72 area. Two columns by one
        // row give a cell of min(34, 68) = 34, contentWidth 68 and height 34, so previewX is
        // L(162) + 33 and previewY is T(24) + 19.
        float previewSize = 68f;
        int occupiedColumns = maxColumn - minColumn + 1;
        int occupiedRows = maxRow - minRow + 1;
        float mosaicCellSize = Math.min(previewSize / occupiedColumns, previewSize / occupiedRows);
        float contentWidth = occupiedColumns * mosaicCellSize;
        float contentHeight = occupiedRows * mosaicCellSize;
        float previewX = L(162) + (134f - contentWidth) * 0.5f;
        float previewY = T(24) + (72f - contentHeight) * 0.5f;

        Tesselator tesselator = Tesselator.m_85913_();
        BufferBuilder builder = tesselator.m_85915_();
        RenderSystem.m_69478_();
        RenderSystem.m_157427_(GameRenderer::m_172811_);
        builder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        Matrix4f matrix = pose.m_85850_().m_85861_();
        for (int row = minRow; row <= maxRow; row++) {
            for (int column = minColumn; column <= maxColumn; column++) {
                CarpetPattern p = patterns[column + row * WeavingMenu.MOSAIC_GRID_SIZE];
                if (p == null) {
                    continue;
                }
                for (int pr = 0; pr < p.getHeight(); pr++) {
                    for (int pc = 0; pc < p.getWidth(); pc++) {
                        byte cell = p.getCell(pc, pr);
                        // Each carpet's own cells subdivide its mosaic cell. Unlike drawGrid,
                        // colour indices are masked with & 15, so base colour 0 uses WOOL[0].
                        int colorIndex = cell == -1 ? p.getBaseColor() & 15 : cell & 15;
                        int color = CarpetColors.WOOL[colorIndex];
                        float red = ((color >> 16) & 255) / 255f;
                        float green = ((color >> 8) & 255) / 255f;
                        float blue = (color & 255) / 255f;
                        float x1 = previewX + (column - minColumn + (float) pc / p.getWidth()) * mosaicCellSize;
                        float y1 = previewY + (row - minRow + (float) pr / p.getHeight()) * mosaicCellSize;
                        float x2 = previewX + (column - minColumn + (float) (pc + 1) / p.getWidth()) * mosaicCellSize;
                        float y2 = previewY + (row - minRow + (float) (pr + 1) / p.getHeight()) * mosaicCellSize;
                        builder.m_85982_(matrix, x1, y1, 0).m_85950_(red, green, blue, 1f).m_5752_();
                        builder.m_85982_(matrix, x1, y2, 0).m_85950_(red, green, blue, 1f).m_5752_();
                        builder.m_85982_(matrix, x2, y2, 0).m_85950_(red, green, blue, 1f).m_5752_();
                        builder.m_85982_(matrix, x2, y1, 0).m_85950_(red, green, blue, 1f).m_5752_();
                    }
                }
            }
        }
        tesselator.m_85914_();
        RenderSystem.m_69461_();
    }

    /**
     * Three rows of nine slots on an 18 px pitch, then a gold divider and the hotbar row at y +
     * 217.
     */
    private void drawInventoryPanel(PoseStack pose, int x, int y) {
        panel(pose, x + INVENTORY_PANEL_X, y + INVENTORY_PANEL_Y, INVENTORY_PANEL_WIDTH, INVENTORY_PANEL_HEIGHT);
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                slotFrame(pose, x + 90 + column * 18, y + 159 + row * 18);
            }
        }
        m_93172_(pose, x + 90, y + 214, x + 254, y + 216, GOLD_DARK);
        for (int column = 0; column < 9; column++) {
            slotFrame(pose, x + 90 + column * 18, y + 217);
        }
    }

    private void drawTabRail(PoseStack pose) {
        int x = L(TAB_RAIL_X);
        int y = T(TAB_RAIL_Y);
        m_93172_(pose, x, y, x + TAB_RAIL_WIDTH, y + TAB_RAIL_HEIGHT, 0xFF0D0A08);
        m_93172_(pose, x + 1, y + 1, x + TAB_RAIL_WIDTH - 1, y + TAB_RAIL_HEIGHT - 1, GOLD_DARK);
        m_93172_(pose, x + 2, y + 2, x + TAB_RAIL_WIDTH - 2, y + TAB_RAIL_HEIGHT - 2, PANEL);
    }

    /**
     * Positions here are panel-relative. The weaving tab draws the title at f_97728_ and f_97729_
     * and step headings; the mosaic tab shows a 1-based column and row range for the current page.
     */
    @Override
    protected void m_7027_(PoseStack pose, int mouseX, int mouseY) {
        if (f_97732_.getActiveTab() == 0) {
            f_96547_.m_92763_(pose, this.f_96539_, this.f_97728_, this.f_97729_, GOLD_LIGHT);
            f_96547_.m_92889_(pose, Component.m_237115_("container.woven.step_materials"),
                    10, 21, GOLD_LIGHT);
            m_93215_(pose, f_96547_,
                    Component.m_237115_("container.woven.base"), 28, 33, LABEL_COLOR);
            m_93215_(pose, f_96547_,
                    Component.m_237115_("container.woven.dye"), 72, 33, LABEL_COLOR);
            f_96547_.m_92889_(pose, Component.m_237115_("container.woven.step_tools"),
                    10, 70, GOLD_LIGHT);
            m_93215_(pose, f_96547_,
                    Component.m_237115_("container.woven.step_pattern"),
                    229, 21, GOLD_LIGHT);
        } else {
            f_96547_.m_92763_(pose, Component.m_237115_("container.woven.step_arrange"),
                    8, 7, GOLD_LIGHT);
            f_96547_.m_92763_(pose, Component.m_237115_("container.woven.step_preview"),
                    160, 8, GOLD_LIGHT);
            int page = f_97732_.getMosaicPage();
            // For page 1, with PAGE_SIZE 8, startColumn is 9 and startRow 1, so the label reads
            // columns 9 to 16 and rows 1 to 8. The fixed + 7 assumes a page of 8.
            int startColumn = page % 2 * WeavingMenu.MOSAIC_PAGE_SIZE + 1;
            int startRow = page / 2 * WeavingMenu.MOSAIC_PAGE_SIZE + 1;
            Component region = Component.m_237110_("container.woven.mosaic_region",
                    startColumn, startColumn + 7, startRow, startRow + 7);
            f_96547_.m_92889_(pose, Component.m_237115_("container.woven.step_area"),
                    160, 103, GOLD_LIGHT);
            f_96547_.m_92889_(pose, region, 160, 114, LABEL_COLOR);
            m_93215_(pose, f_96547_,
                    Component.m_237115_("container.woven.result"), 286, 103, LABEL_COLOR);
        }
    }

    /**
     * Four nested fills: dark edge, gold line, inner fill, and a one-pixel highlight along the top
     * inside edge.
     */
    private static void panel(PoseStack pose, int x, int y, int width, int height) {
        m_93172_(pose, x, y, x + width, y + height, 0xFF0D0A08);
        m_93172_(pose, x + 1, y + 1, x + width - 1, y + height - 1, GOLD_DARK);
        m_93172_(pose, x + 2, y + 2, x + width - 2, y + height - 2, PANEL_INNER);
        m_93172_(pose, x + 3, y + 3, x + width - 3, y + 4, WOOD_LIGHT);
    }

    /**
     * An 18 by 18 frame with a lighter top and left edge inside, shaped to surround a 16 px item
     * slot.
     */
    private static void slotFrame(PoseStack pose, int x, int y) {
        m_93172_(pose, x, y, x + 18, y + 18, 0xFF080706);
        m_93172_(pose, x + 1, y + 1, x + 17, y + 17, GOLD_DARK);
        m_93172_(pose, x + 2, y + 2, x + 16, y + 16, SLOT);
        m_93172_(pose, x + 2, y + 2, x + 15, y + 3, 0xFF554233);
        m_93172_(pose, x + 2, y + 3, x + 3, y + 15, 0xFF554233);
    }

    private static void stud(PoseStack pose, int x, int y) {
        m_93172_(pose, x, y, x + 3, y + 3, GOLD_DARK);
        m_93172_(pose, x + 1, y, x + 2, y + 1, GOLD_LIGHT);
    }

    /**
     * Shaft from left to head, then arrowhead columns 7, 5 and 3 pixels tall, narrowing up to
     * right.
     */
    private static void drawRightArrow(PoseStack pose, int left, int centerY, int right) {
        int head = right - 4;
        m_93172_(pose, left, centerY - 1, head, centerY + 2, GOLD_DARK);
        m_93172_(pose, head, centerY - 3, head + 1, centerY + 4, GOLD);
        m_93172_(pose, head + 1, centerY - 2, head + 2, centerY + 3, GOLD);
        m_93172_(pose, head + 2, centerY - 1, right, centerY + 2, GOLD);
    }

    /**
     * Pushes the model-view stack, moves to (x, y) at depth 80, scales in x and y, and applies it
     * before drawing the item at the origin. Pop and apply are both needed after, or later draws
     * inherit the transform.
     */
    private static void renderScaledItem(PoseStack pose, ItemStack stack, int x, int y, float scale) {
        PoseStack modelView = RenderSystem.m_157191_();
        modelView.m_85836_();
        modelView.m_85837_(x, y, 80.0);
        modelView.m_85841_(scale, scale, 1f);
        RenderSystem.m_157182_();
        Minecraft.m_91087_().m_91291_().m_115203_(stack, 0, 0);
        modelView.m_85849_();
        RenderSystem.m_157182_();
    }

    /**
     * Inner class so it can call renderScaledItem with the screen's context. iconType 0 draws the
     * Blocks.f_50617_ item, 1 one woven carpet, and any other value two smaller overlapping
     * carpets.
     */
    private class IconTabButton extends LoomButton {
        private final int iconType;

        IconTabButton(int x, int y, int iconType, OnPress action) {
            super(x, y, TAB_WIDTH, TAB_HEIGHT, Component.m_237119_(), action, false);
            this.iconType = iconType;
        }

        @Override
        public void m_6303_(PoseStack pose, int mouseX, int mouseY, float partialTick) {
            super.m_6303_(pose, mouseX, mouseY, partialTick);
            if (iconType == 0) {
                renderScaledItem(pose, new ItemStack(Blocks.f_50617_), f_93620_ + 5, f_93621_ + 3, 0.72f);
            } else if (iconType == 1) {
                renderScaledItem(pose, new ItemStack(ModItems.WOVEN_CARPET.get()), f_93620_ + 5, f_93621_ + 3, 0.72f);
            } else {
                ItemStack carpet = new ItemStack(ModItems.WOVEN_CARPET.get());
                renderScaledItem(pose, carpet, f_93620_ + 2, f_93621_ + 3, 0.62f);
                renderScaledItem(pose, carpet, f_93620_ + 10, f_93621_ + 7, 0.62f);
            }
        }
    }

    /**
     * Button drawn with flat fills. accent gives a stronger idle look, and selected marks the
     * current tab or page with a gold underline.
     */
    private static class LoomButton extends Button {
        private final boolean accent;
        private boolean selected;

        LoomButton(int x, int y, int width, int height, Component message, OnPress action, boolean accent) {
            super(x, y, width, height, message, action);
            this.accent = accent;
        }

        void setSelected(boolean selected) {
            this.selected = selected;
        }

        @Override
        public void m_6303_(PoseStack pose, int mouseX, int mouseY, float partialTick) {
            // Border and background choose the first state that applies: f_93623_ false, then
            // selected, hovered, accent, plain. Hover counts only when f_93623_ is true.
            boolean hover = m_198029_() && this.f_93623_;
            int border = !this.f_93623_ ? 0xFF3B312B : selected ? GOLD_LIGHT
                    : hover ? GOLD : accent ? GOLD : GOLD_DARK;
            int background = !this.f_93623_ ? 0xFF171412 : selected ? 0xFF5A3B22
                    : hover ? 0xFF493020 : accent ? 0xFF3A2518 : 0xFF241A15;
            m_93172_(pose, f_93620_, f_93621_, f_93620_ + f_93618_, f_93621_ + f_93619_, border);
            m_93172_(pose, f_93620_ + 1, f_93621_ + 1, f_93620_ + f_93618_ - 1, f_93621_ + f_93619_ - 1, background);
            m_93172_(pose, f_93620_ + 2, f_93621_ + 2, f_93620_ + f_93618_ - 2, f_93621_ + 3,
                    hover ? 0xFF7A5234 : 0xFF4B3529);
            if (selected) {
                m_93172_(pose, f_93620_ + 3, f_93621_ + f_93619_ - 3, f_93620_ + f_93618_ - 3, f_93621_ + f_93619_ - 1, GOLD_LIGHT);
            }
            // Icon-only buttons are built with an empty message, so they skip text. A selected
            // label is drawn one pixel lower to sit above the underline.
            if (!m_6035_().getString().isEmpty()) {
                int color = !this.f_93623_ ? 0xFF756A61 : !selected && !accent ? LABEL_COLOR : 0xFFFFE2A0;
                m_93215_(pose, Minecraft.m_91087_().f_91062_, m_6035_(),
                        f_93620_ + f_93618_ / 2, f_93621_ + (f_93619_ - 8) / 2 + (selected ? 1 : 0), color);
            }
        }
    }

    /**
     * Page button that draws an arrow instead of text; corner uses the same 0 to 3 numbering as
     * the mosaic pages.
     */
    private static final class CornerButton extends LoomButton {
        private final int corner;

        CornerButton(int x, int y, int width, int height, OnPress action, int corner) {
            super(x, y, width, height, Component.m_237119_(), action, false);
            this.corner = corner;
        }

        @Override
        public void m_6303_(PoseStack pose, int mouseX, int mouseY, float partialTick) {
            super.m_6303_(pose, mouseX, mouseY, partialTick);
            // Draws a small arrow pointing towards the corner this button selects.
            int sx = (corner & 1) == 0 ? -1 : 1;
            int sy = corner < 2 ? -1 : 1;
            int cx = f_93620_ + f_93618_ / 2;
            int cy = f_93621_ + f_93619_ / 2;
            int color = f_93623_ ? 0xFFFFE2A0 : 0xFF756A61;
            // Five-pixel diagonal from the centre, then two four-pixel arms drawn back from the
            // tip along x and y to form the head.
            for (int i = 0; i <= 4; i++) {
                m_93172_(pose, cx + sx * i, cy + sy * i, cx + sx * i + 1, cy + sy * i + 1, color);
            }
            int ex = cx + sx * 4;
            int ey = cy + sy * 4;
            for (int i = 0; i <= 3; i++) {
                m_93172_(pose, ex - sx * i, ey, ex - sx * i + 1, ey + 1, color);
                m_93172_(pose, ex, ey - sy * i, ex + 1, ey - sy * i + 1, color);
            }
        }
    }

    /**
     * Inner class because applying a value resizes the screen's pattern and calls recalc. The
     * slider value 0 to 1 maps to 16 snapped sizes.
     */
    private class SizeSlider extends AbstractSliderButton {
        SizeSlider(int x, int y, int width, int height, double value) {
            super(x, y, width, height, Component.m_237113_(text(value)), Mth.m_14008_(value, 0.0, 1.0));
        }

        @Override
        protected void m_5695_() {
            // Refreshes the label from the current value, for example 0.5 gives the size for index
            // 8.
            m_93666_(Component.m_237113_(text(f_93577_)));
        }

        @Override
        protected void m_5697_() {
            int size = sizeFrom(f_93577_);
            m_5695_();
            if (size != f_97732_.getPattern().getWidth()) {
                f_97732_.resizeGrid(size, size);
                ModNetwork.send(ModNetwork.RESIZE, size, size);
                recalc();
            }
        }

        @Override
        public void m_6303_(PoseStack pose, int mouseX, int mouseY, float partialTick) {
            boolean hover = m_198029_();
            int border = hover ? GOLD : GOLD_DARK;
            m_93172_(pose, f_93620_, f_93621_, f_93620_ + f_93618_, f_93621_ + f_93619_, border);
            m_93172_(pose, f_93620_ + 1, f_93621_ + 1, f_93620_ + f_93618_ - 1, f_93621_ + f_93619_ - 1, PANEL);
            // The track is inset 6 px each side. The 16 ticks spread evenly over it, with darker
            // ticks at 0, 5, 10 and 15. The knob is drawn at the raw value, not the snapped one.
            int trackStart = f_93620_ + 6;
            int trackEnd = f_93620_ + f_93618_ - 6;
            int trackY = f_93621_ + 15;
            m_93172_(pose, trackStart, trackY, trackEnd + 1, trackY + 2, 0xFF0D0A08);
            for (int tick = 0; tick < 16; tick++) {
                int tickX = trackStart + Math.round(tick * (trackEnd - trackStart) / 15f);
                m_93172_(pose, tickX, trackY - 1, tickX + 1, trackY + 3, tick % 5 == 0 || tick == 15 ? GOLD_DARK : 0xFF49382C);
            }
            int knobCenter = trackStart + (int) Math.round(f_93577_ * (trackEnd - trackStart));
            m_93172_(pose, trackStart, trackY, knobCenter + 1, trackY + 2, GOLD_DARK);
            m_93172_(pose, knobCenter - 2, f_93621_ + 12, knobCenter + 3, f_93621_ + 19,
                    hover ? GOLD_LIGHT : GOLD);
            m_93172_(pose, knobCenter - 1, f_93621_ + 13, knobCenter + 2, f_93621_ + 18,
                    hover ? 0xFFFFE4A3 : 0xFFD8A14E);
            m_93215_(pose, WeavingScreen.this.f_96547_, m_6035_(),
                    f_93620_ + f_93618_ / 2, f_93621_ + 2, 0xFFFFFFFF);
        }

        /**
         * Snapped size for the current value; the tick handler compares it with the pattern width
         * to detect outside changes.
         */
        int currentSize() {
            return sizeFrom(f_93577_);
        }

        /**
         * Clamps the size, then sets the raw value to (size - MIN_SIZE) / 60. It round-trips
         * through sizeFrom only while 60 equals 15 * SIZE_STEP and the size is on a step.
         */
        void from(int size) {
            f_93577_ = (Mth.m_14045_(size, CarpetPattern.MIN_SIZE, CarpetPattern.MAX_SIZE) - CarpetPattern.MIN_SIZE) / 60.0;
            m_5695_();
        }

        // The slider snaps to sizes 4, 8, ..., 64.
        private static int sizeFrom(double value) {
            // Rounds value * 15 to an index from 0 to 15, so 0.49 gives round(7.35) = 7 and 0.5
            // gives 8. The size is MIN_SIZE + index * SIZE_STEP.
            int index = Mth.m_14045_((int) Math.round(Mth.m_14008_(value, 0.0, 1.0) * 15.0), 0, 15);
            return CarpetPattern.MIN_SIZE + index * CarpetPattern.SIZE_STEP;
        }

        /**
         * Both dimensions show the same size because resizes are always square.
         */
        private static String text(double value) {
            int size = sizeFrom(value);
            return size + "×" + size;
        }
    }
}
