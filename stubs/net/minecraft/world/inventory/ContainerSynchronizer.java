// Stand-in for Minecraft 1.19.2's net.minecraft.world.inventory.ContainerSynchronizer (host side of menu syncing).
package net.minecraft.world.inventory;

import java.util.List;

import net.minecraft.world.item.ItemStack;

/** Receives what a server menu sends to its remote copy (in the game: packets to the client). */
public interface ContainerSynchronizer {
    void sendInitialData(AbstractContainerMenu menu, List<ItemStack> items, int[] data);

    void sendSlotChange(AbstractContainerMenu menu, int slot, ItemStack stack);

    void sendDataChange(AbstractContainerMenu menu, int index, int value);
}
