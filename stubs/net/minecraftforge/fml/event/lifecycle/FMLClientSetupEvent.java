// Stand-in for Forge 1.19.2's net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent (only what the woven mod uses).
package net.minecraftforge.fml.event.lifecycle;

/** Mod-bus event for client-only setup. */
public class FMLClientSetupEvent extends ParallelDispatchEvent {
    public FMLClientSetupEvent() {
    }
}
