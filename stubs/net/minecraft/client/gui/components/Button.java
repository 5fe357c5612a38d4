// Stand-in for Minecraft 1.19.2's net.minecraft.client.gui.components.Button (only what the woven mod uses).
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

/** A widget that runs its OnPress when clicked. */
public class Button extends AbstractWidget {
    /** onPress */
    protected final Button.OnPress f_93717_;

    public Button(int x, int y, int width, int height, Component message, Button.OnPress onPress) {
        super(x, y, width, height, message);
        this.f_93717_ = onPress;
    }

    /** onPress */
    public void m_5691_() {
        f_93717_.m_93750_(this);
    }

    @Override
    public void m_5716_(double mouseX, double mouseY) {
        m_5691_();
    }

    public interface OnPress {
        /** onPress */
        void m_93750_(Button button);
    }
}
