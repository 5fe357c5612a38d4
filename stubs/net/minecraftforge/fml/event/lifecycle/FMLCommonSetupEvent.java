// Stand-in for Forge 1.19.2's net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent (only what the woven mod uses).
package net.minecraftforge.fml.event.lifecycle;

/** Mod-bus event for setup shared by client and server. */
public class FMLCommonSetupEvent extends ParallelDispatchEvent {
    public FMLCommonSetupEvent() {
    }
}
