// Stand-in for Minecraft 1.19.2's net.minecraft.world.inventory.MenuConstructor (only what the woven mod uses).
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import org.jetbrains.annotations.Nullable;

@FunctionalInterface
public interface MenuConstructor {
    /** createMenu */
    @Nullable
    AbstractContainerMenu m_7208_(int id, Inventory inventory, Player player);
}
