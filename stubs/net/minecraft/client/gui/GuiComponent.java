// Stand-in for Minecraft 1.19.2's net.minecraft.client.gui.GuiComponent (only what the woven mod uses).
package net.minecraft.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import org.joml.Vector4f;

/**
 * GUI drawing helpers. Nothing is drawn: each call is recorded in {@link #DRAWN}, with positions in
 * screen space (the pose and the model-view stack of RenderSystem applied, as the game's shader
 * would; with no transform they are the coordinates passed in).
 */
public abstract class GuiComponent {
    /** Host field: everything drawn on the GUI, in order. Tests read and clear it. */
    public static final List<Drawn> DRAWN = new ArrayList<>();

    /** Host types: one recorded GUI drawing. */
    public sealed interface Drawn {
        /** A filled rectangle, x0 < x1 and y0 < y1, colour as ARGB. */
        record Fill(int x0, int y0, int x1, int y1, int color) implements Drawn {
        }

        /** A string drawn at its left edge (centred strings are recorded with the computed left edge). */
        record Text(String text, int x, int y, int color, boolean shadow) implements Drawn {
        }

        /** An item icon drawn at (x, y). */
        record Item(ItemStack stack, int x, int y) implements Drawn {
        }

        /** A tooltip at the mouse position. */
        record Tooltip(List<String> lines, int x, int y) implements Drawn {
        }
    }

    /** fill */
    public static void m_93172_(PoseStack pose, int x0, int y0, int x1, int y1, int color) {
        if (x0 > x1) {
            int t = x0;
            x0 = x1;
            x1 = t;
        }
        if (y0 > y1) {
            int t = y0;
            y0 = y1;
            y1 = t;
        }
        float[] a = screenPoint(pose, x0, y0);
        float[] b = screenPoint(pose, x1, y1);
        DRAWN.add(new Drawn.Fill(Math.round(Math.min(a[0], b[0])), Math.round(Math.min(a[1], b[1])),
                Math.round(Math.max(a[0], b[0])), Math.round(Math.max(a[1], b[1])), color));
    }

    /** drawCenteredString: drawn with shadow, centred on centerX. */
    public static void m_93215_(PoseStack pose, Font font, Component text, int centerX, int y, int color) {
        font.m_92763_(pose, text, (float) (centerX - font.m_92895_(text.getString()) / 2), (float) y, color);
    }

    /** Where (x, y) of a GUI drawing lands on screen: model-view stack times pose. */
    static float[] screenPoint(PoseStack pose, float x, float y) {
        Vector4f v = new Vector4f(x, y, 0.0F, 1.0F);
        pose.m_85850_().m_85861_().joml().transform(v);
        RenderSystem.m_157191_().m_85850_().m_85861_().joml().transform(v);
        return new float[] {v.x, v.y};
    }
}
