// Stand-in for Minecraft 1.19.2's net.minecraft.world.Container (only what the woven mod uses).
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

public interface Container {
    /** getItem: the stack object held in the slot. */
    ItemStack m_8020_(int slot);

    /** removeItem: splits up to amount off the slot's stack. */
    ItemStack m_7407_(int slot, int amount);

    /** setItem */
    void m_6836_(int slot, ItemStack stack);

    /** getMaxStackSize */
    default int m_6893_() {
        return 64;
    }

    /** setChanged */
    void m_6596_();
}
