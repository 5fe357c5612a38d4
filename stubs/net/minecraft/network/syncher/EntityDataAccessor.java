// Stand-in for Minecraft 1.19.2's net.minecraft.network.syncher.EntityDataAccessor (only what the woven mod uses).
package net.minecraft.network.syncher;

/** The key of one synced entity value: an id within the entity class. */
public class EntityDataAccessor<T> {
    private final int id;

    public EntityDataAccessor(int id) {
        this.id = id;
    }

    /** getId. */
    public int m_135015_() {
        return id;
    }
}
