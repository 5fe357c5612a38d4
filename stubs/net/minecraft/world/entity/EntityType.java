// Stand-in for Minecraft 1.19.2's net.minecraft.world.entity.EntityType (only what the woven mod uses).
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

/** A kind of entity: its size. */
public class EntityType<T extends Entity> {
    final float width;
    final float height;

    EntityType(float width, float height) {
        this.width = width;
        this.height = height;
    }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private float width = 0.6F;
        private float height = 1.8F;

        /** of */
        public static <T extends Entity> EntityType.Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) {
            // The factory and category are dropped here, while the game's builder keeps both.
            return new Builder<>();
        }

        /** sized */
        public EntityType.Builder<T> m_20699_(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /** clientTrackingRange */
        public EntityType.Builder<T> m_20702_(int range) {
            // The range is ignored here, and so is the interval below. The game's builder stores
            // them.
            return this;
        }

        /** updateInterval */
        public EntityType.Builder<T> m_20717_(int ticks) {
            return this;
        }

        /** build */
        public EntityType<T> m_20712_(String id) {
            return new EntityType<>(width, height);
        }
    }
}
