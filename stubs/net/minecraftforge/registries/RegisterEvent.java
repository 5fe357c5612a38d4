// Stand-in for Forge 1.19.2's net.minecraftforge.registries.RegisterEvent (only what the woven mod uses).
package net.minecraftforge.registries;

import net.minecraftforge.eventbus.api.Event;

/** Mod-bus event fired once per registry, when its entries are to be registered. */
public class RegisterEvent extends Event {
    private final IForgeRegistry<?> registry;

    public RegisterEvent(IForgeRegistry<?> registry) {
        this.registry = registry;
    }

    @SuppressWarnings("unchecked")
    public <T> IForgeRegistry<T> getForgeRegistry() {
        return (IForgeRegistry<T>) registry;
    }
}
