// Stand-in for Minecraft 1.19.2's net.minecraft.network.syncher.EntityDataSerializer (only what the woven mod uses).
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
    /** createAccessor. */
    default EntityDataAccessor<T> m_135021_(int id) {
        return new EntityDataAccessor<>(id);
    }
}
