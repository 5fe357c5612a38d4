// Stand-in for Minecraft 1.19.2's net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider (only what the woven mod uses).
package net.minecraft.client.renderer.blockentity;

import net.minecraft.world.level.block.entity.BlockEntity;

@FunctionalInterface
public interface BlockEntityRendererProvider<T extends BlockEntity> {
    /** create */
    BlockEntityRenderer<T> m_173570_(BlockEntityRendererProvider.Context context);

    /** What a renderer gets when it is made (nothing the mod reads). */
    class Context {
        public Context() {
        }
    }
}
