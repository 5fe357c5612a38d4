// Stand-in for Minecraft 1.19.2's net.minecraft.client.gui.screens.inventory.LoomScreen (only what the woven mod uses).
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.LoomMenu;

/** The loom's screen; its 176 x 166 panel is centred like a container screen's. */
public class LoomScreen extends Screen implements MenuAccess<LoomMenu> {
    private LoomMenu menu;

    /** Host constructor: a loom screen without a menu. */
    public LoomScreen(Component title) {
        super(title);
    }

    /** The game's constructor, registered in MenuScreens for the loom menu. */
    public LoomScreen(LoomMenu menu, Inventory inventory, Component title) {
        this(title);
        this.menu = menu;
    }

    @Override
    public LoomMenu m_6262_() {
        return menu;
    }
}
