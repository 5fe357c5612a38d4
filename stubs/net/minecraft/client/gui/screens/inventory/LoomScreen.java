// Stand-in for Minecraft 1.19.2's net.minecraft.client.gui.screens.inventory.LoomScreen (only what the woven mod uses).
package net.minecraft.client.gui.screens.inventory;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.LoomMenu;

/** The loom's screen over its menu; its 176 x 166 panel is centred like any container screen's. */
public class LoomScreen extends AbstractContainerScreen<LoomMenu> {
    public LoomScreen(LoomMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    /** renderBg: the loom's texture (textures are not drawn by the stand-in). */
    @Override
    protected void m_7286_(PoseStack pose, float partialTick, int mouseX, int mouseY) {
    }
}
