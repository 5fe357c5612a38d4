// Stand-in for Minecraft 1.19.2's net.minecraft.world.phys.shapes.CollisionContext (only what the woven mod uses).
package net.minecraft.world.phys.shapes;

public interface CollisionContext {
    /** empty: the context of no entity. */
    static CollisionContext m_82749_() {
        return Empty.INSTANCE;
    }

    /** The no-entity context. */
    final class Empty implements CollisionContext {
        static final Empty INSTANCE = new Empty();

        private Empty() {
        }
    }
}
