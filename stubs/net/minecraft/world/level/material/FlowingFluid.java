// Stand-in for Minecraft 1.19.2's net.minecraft.world.level.material.FlowingFluid (only what the woven mod uses).
package net.minecraft.world.level.material;

public abstract class FlowingFluid extends Fluid {
    /** getSource: the source state (falling or not is not modelled). */
    public FluidState m_76068_(boolean falling) {
        return m_76145_();
    }
}
