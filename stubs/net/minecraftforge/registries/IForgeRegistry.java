// Stand-in for Forge 1.19.2's net.minecraftforge.registries.IForgeRegistry (only what the woven mod uses).
package net.minecraftforge.registries;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import org.jetbrains.annotations.Nullable;

/** A registry: ids to values. */
public interface IForgeRegistry<V> {
    ResourceLocation getRegistryName();

    void register(ResourceLocation key, V value);

    /** The id of a value (the default id, e.g. minecraft:air, for an unknown one if the registry has one). */
    @Nullable
    ResourceLocation getKey(V value);

    /** The value of an id (the default value, e.g. air, for an unknown one if the registry has one). */
    @Nullable
    V getValue(ResourceLocation key);

    /** The ids in registration order. */
    Set<ResourceLocation> getKeys();
}
