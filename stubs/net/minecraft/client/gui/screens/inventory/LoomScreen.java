// Stand-in for Minecraft 1.19.2's net.minecraft.client.gui.screens.inventory.LoomScreen (only what the woven mod uses).
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** The loom's screen; its 176 x 166 panel is centred like a container screen's. */
public class LoomScreen extends Screen {
    /** Host constructor (the game's takes the loom menu, which the stand-in does not have). */
    public LoomScreen(Component title) {
        super(title);
    }
}
