// Stand-in for Forge 1.19.2's net.minecraftforge.registries.RegistryObject (only what the woven mod uses).
package net.minecraftforge.registries;

import java.util.Objects;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

/** A reference to a registry entry, filled when the registry event runs. */
public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation name;
    private T value;

    RegistryObject(ResourceLocation name) {
        this.name = name;
    }

    /** The registered instance; throws if the registry event has not run yet. */
    @Override
    public T get() {
        return Objects.requireNonNull(value, () -> "Registry Object not present: " + name);
    }

    public ResourceLocation getId() {
        return name;
    }

    void updateReference(T value) {
        this.value = value;
    }
}
