// Stand-in for Minecraft 1.19.2's net.minecraft.client.gui.Font (only what the woven mod uses).
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.network.chat.Component;

/** A font whose glyphs are all {@link #GLYPH_WIDTH} wide; drawing is recorded in GuiComponent.DRAWN. */
public class Font {
    /** Host constant: the advance of every character, in GUI pixels. */
    public static final int GLYPH_WIDTH = 6;

    /** width */
    public int m_92895_(String text) {
        return text.length() * GLYPH_WIDTH;
    }

    /** drawShadow: returns the x after the text. */
    public int m_92763_(PoseStack pose, Component text, float x, float y, int color) {
        return draw(pose, text, x, y, color, true);
    }

    /** draw: returns the x after the text. */
    public int m_92889_(PoseStack pose, Component text, float x, float y, int color) {
        return draw(pose, text, x, y, color, false);
    }

    private int draw(PoseStack pose, Component text, float x, float y, int color, boolean shadow) {
        String s = text.getString();
        float[] p = GuiComponent.screenPoint(pose, x, y);
        GuiComponent.DRAWN.add(new GuiComponent.Drawn.Text(s, Math.round(p[0]), Math.round(p[1]), color, shadow));
        return (int) x + m_92895_(s) + (shadow ? 1 : 0);
    }
}
