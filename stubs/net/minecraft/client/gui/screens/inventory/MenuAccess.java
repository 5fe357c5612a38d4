// Stand-in for Minecraft 1.19.2's net.minecraft.client.gui.screens.inventory.MenuAccess (only what the woven mod uses).
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.world.inventory.AbstractContainerMenu;

/** A screen showing a menu. */
public interface MenuAccess<T extends AbstractContainerMenu> {
}
