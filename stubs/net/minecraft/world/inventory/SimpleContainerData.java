// Stand-in for Minecraft 1.19.2's net.minecraft.world.inventory.SimpleContainerData (only what the woven mod uses).
package net.minecraft.world.inventory;

/** A plain int array. */
public class SimpleContainerData implements ContainerData {
    private final int[] ints;

    public SimpleContainerData(int size) {
        this.ints = new int[size];
    }

    @Override
    public int m_6413_(int index) {
        return ints[index];
    }

    @Override
    public void m_8050_(int index, int value) {
        ints[index] = value;
    }

    @Override
    public int m_6499_() {
        return ints.length;
    }
}
