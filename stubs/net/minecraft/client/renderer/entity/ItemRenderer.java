// Stand-in for Minecraft 1.19.2's net.minecraft.client.renderer.entity.ItemRenderer (only what the woven mod uses).
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.gui.GuiComponent;
import net.minecraft.world.item.ItemStack;
import org.joml.Vector4f;

/** GUI item icons are recorded in GuiComponent.DRAWN (position through RenderSystem's model-view stack). */
public class ItemRenderer {
    /** renderAndDecorateItem: a 16 x 16 icon with its count/damage decorations; empty stacks draw nothing. */
    public void m_115203_(ItemStack stack, int x, int y) {
        if (stack.m_41619_()) {
            return;
        }
        Vector4f p = RenderSystem.m_157191_().m_85850_().m_85861_().joml().transform(new Vector4f(x, y, 0.0F, 1.0F));
        GuiComponent.DRAWN.add(new GuiComponent.Drawn.Item(stack, Math.round(p.x), Math.round(p.y)));
    }
}
