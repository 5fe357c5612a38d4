// Stand-in for Minecraft 1.19.2's net.minecraft.network.syncher.SynchedEntityData (only what the woven mod uses).
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.entity.Entity;

/** An entity's synced values by accessor id. Ids are numbered per class, after the superclass's ids. */
public class SynchedEntityData {
    private static final Map<Class<?>, Integer> ENTITY_ID_POOL = new HashMap<>();

    private final Entity entity;
    private final Map<Integer, Object> itemsById = new HashMap<>();

    public SynchedEntityData(Entity entity) {
        this.entity = entity;
    }

    /** defineId. */
    public static synchronized <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> owner, EntityDataSerializer<T> serializer) {
        int id;
        if (ENTITY_ID_POOL.containsKey(owner)) {
            id = ENTITY_ID_POOL.get(owner) + 1;
        } else {
            id = 0;
            Class<?> c = owner;
            while (c != Entity.class && c != null) {
                c = c.getSuperclass();
                if (ENTITY_ID_POOL.containsKey(c)) {
                    id = ENTITY_ID_POOL.get(c) + 1;
                    break;
                }
            }
        }
        if (id > 254) {
            throw new IllegalArgumentException("Data value id is too big with " + id + "! (Max is 254)");
        }
        ENTITY_ID_POOL.put(owner, id);
        return serializer.m_135021_(id);
    }

    /** define: the first value of an accessor (each id once). */
    public <T> void m_135372_(EntityDataAccessor<T> key, T value) {
        int id = key.m_135015_();
        if (itemsById.containsKey(id)) {
            throw new IllegalArgumentException("Duplicate id value for " + id + "!");
        }
        itemsById.put(id, value);
    }

    /** set. */
    public <T> void m_135381_(EntityDataAccessor<T> key, T value) {
        checkDefined(key);
        // Only the value is stored here, unlike the game's set, which on a value that differs from
        // the current one also marks the entry dirty and calls the entity's onSyncedDataUpdated.
        itemsById.put(key.m_135015_(), value);
    }

    /** get. */
    @SuppressWarnings("unchecked")
    public <T> T m_135370_(EntityDataAccessor<T> key) {
        checkDefined(key);
        return (T) itemsById.get(key.m_135015_());
    }

    private void checkDefined(EntityDataAccessor<?> key) {
        if (!itemsById.containsKey(key.m_135015_())) {
            throw new IllegalArgumentException("Tried to access undefined entity data " + key + " of " + entity);
        }
    }
}
