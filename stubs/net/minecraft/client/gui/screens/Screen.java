// Stand-in for Minecraft 1.19.2's net.minecraft.client.gui.screens.Screen (only what the woven mod uses).
package net.minecraft.client.gui.screens;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiComponent;
import net.minecraft.client.gui.components.Widget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import org.jetbrains.annotations.Nullable;

/**
 * A screen: its widgets (children) get the input as in the game (a click goes to the first child
 * that takes it, which becomes focused and, for the left button, dragging; drags go to the focused
 * child while dragging; a release ends dragging and goes to the child under the mouse; keys go to
 * the focused child).
 */
public abstract class Screen extends GuiComponent implements Widget, GuiEventListener {
    /** title */
    protected final Component f_96539_;
    private final List<GuiEventListener> children = new ArrayList<>();
    private final List<Widget> renderables = new ArrayList<>();
    /** minecraft */
    @Nullable
    protected Minecraft f_96541_;
    /** width */
    public int f_96543_;
    /** height */
    public int f_96544_;
    /** font */
    protected Font f_96547_;
    @Nullable
    private GuiEventListener focused;
    private boolean dragging;

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    /**
     * init(Minecraft, width, height): takes the client's font and size, drops the old widgets,
     * runs init() and then posts ScreenEvent.Init.Post on the game bus, whose listeners may add
     * widgets.
     */
    public void m_6575_(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        m_169413_();
        m_7522_(null);
        m_7856_();
        MinecraftForge.EVENT_BUS.post(new ScreenEvent.Init.Post(this, this::addEventWidget));
    }

    /** init */
    protected void m_7856_() {
    }

    /** tick */
    public void m_86600_() {
    }

    /** removed: called when another screen replaces this one */
    public void m_7861_() {
    }

    /** render: draws every renderable widget in the order added. */
    @Override
    public void m_6305_(PoseStack pose, int mouseX, int mouseY, float partialTick) {
        for (Widget widget : List.copyOf(renderables)) {
            widget.m_6305_(pose, mouseX, mouseY, partialTick);
        }
    }

    /** addRenderableWidget */
    protected <T extends GuiEventListener & Widget> T m_142416_(T widget) {
        renderables.add(widget);
        children.add(widget);
        return widget;
    }

    /** Forge's addEventWidget (public here so the host can add): renders it if it is a Widget. */
    public void addEventWidget(GuiEventListener listener) {
        if (listener instanceof Widget widget) {
            renderables.add(widget);
        }
        children.add(listener);
    }

    /** clearWidgets */
    protected void m_169413_() {
        renderables.clear();
        children.clear();
    }

    /** children (live list, in the order added) */
    public List<GuiEventListener> m_6702_() {
        return children;
    }

    /** renderTooltip: recorded in GuiComponent.DRAWN */
    public void m_96602_(PoseStack pose, Component text, int mouseX, int mouseY) {
        DRAWN.add(new Drawn.Tooltip(List.of(text.getString()), mouseX, mouseY));
    }

    /** renderComponentTooltip: recorded in GuiComponent.DRAWN */
    public void m_96597_(PoseStack pose, List<Component> lines, int mouseX, int mouseY) {
        DRAWN.add(new Drawn.Tooltip(lines.stream().map(Component::getString).toList(), mouseX, mouseY));
    }

    /** getChildAt */
    public Optional<GuiEventListener> m_94729_(double mouseX, double mouseY) {
        for (GuiEventListener child : children) {
            if (child.m_5953_(mouseX, mouseY)) {
                return Optional.of(child);
            }
        }
        return Optional.empty();
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        for (GuiEventListener child : List.copyOf(children)) {
            if (child.m_6375_(mouseX, mouseY, button)) {
                m_7522_(child);
                if (button == 0) {
                    m_7897_(true);
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        m_7897_(false);
        return m_94729_(mouseX, mouseY).filter(child -> child.m_6348_(mouseX, mouseY, button)).isPresent();
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return focused != null && dragging && button == 0
                && focused.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        return focused != null && focused.m_7933_(keyCode, scanCode, modifiers);
    }

    /** getFocused */
    @Nullable
    public GuiEventListener m_7222_() {
        return focused;
    }

    /** setFocused */
    public void m_7522_(@Nullable GuiEventListener listener) {
        this.focused = listener;
    }

    /** isDragging */
    public boolean m_7282_() {
        return dragging;
    }

    /** setDragging */
    public void m_7897_(boolean dragging) {
        this.dragging = dragging;
    }
}
