// Stand-in for Minecraft 1.19.2's net.minecraft.world.inventory.ContainerData (only what the woven mod uses).
package net.minecraft.world.inventory;

public interface ContainerData {
    /** get */
    int m_6413_(int index);

    /** set */
    void m_8050_(int index, int value);

    /** getCount */
    int m_6499_();
}
