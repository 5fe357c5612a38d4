// Stand-in for Forge 1.19.2's net.minecraftforge.registries.ForgeRegistry (only what the woven mod uses).
package net.minecraftforge.registries;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import org.jetbrains.annotations.Nullable;

/** A registry kept as an insertion-ordered map; a defaulted registry answers unknowns with its default. */
public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final ResourceLocation name;
    @Nullable
    private final ResourceLocation defaultKey;
    private final Map<ResourceLocation, V> values = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> keys = new IdentityHashMap<>();

    /** A registry named name, holding the given entries; defaultKey may be null. */
    public ForgeRegistry(ResourceLocation name, @Nullable ResourceLocation defaultKey,
            Map<ResourceLocation, ? extends V> entries) {
        this.name = name;
        this.defaultKey = defaultKey;
        entries.forEach(this::register);
    }

    @Override
    public ResourceLocation getRegistryName() {
        return name;
    }

    @Override
    public void register(ResourceLocation key, V value) {
        values.put(key, value);
        keys.put(value, key);
    }

    @Override
    @Nullable
    public ResourceLocation getKey(V value) {
        ResourceLocation key = keys.get(value);
        return key == null ? defaultKey : key;
    }

    @Override
    @Nullable
    public V getValue(ResourceLocation key) {
        V value = values.get(key);
        return value == null && defaultKey != null ? values.get(defaultKey) : value;
    }

    @Override
    public Set<ResourceLocation> getKeys() {
        return values.keySet();
    }

    @Override
    public String toString() {
        return "Registry[" + name + "]";
    }
}
