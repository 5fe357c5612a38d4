// Stand-in for Minecraft 1.19.2's net.minecraft.client.gui.components.Widget (only what the woven mod uses).
package net.minecraft.client.gui.components;

import com.mojang.blaze3d.vertex.PoseStack;

/** Something a screen renders. */
public interface Widget {
    /** render */
    void m_6305_(PoseStack pose, int mouseX, int mouseY, float partialTick);
}
