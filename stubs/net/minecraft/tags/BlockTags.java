// Stand-in for Minecraft 1.19.2's net.minecraft.tags.BlockTags (only what the woven mod uses).
package net.minecraft.tags;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public final class BlockTags {
    private static final ResourceKey<Registry<Block>> BLOCK_REGISTRY = ResourceKey.m_135788_(new ResourceLocation("block"));

    /** WOOL_CARPETS (members: the 16 vanilla carpets; answered by BlockState.m_204336_). */
    public static final TagKey<Block> f_215838_ = TagKey.m_203882_(BLOCK_REGISTRY, new ResourceLocation("wool_carpets"));

    private BlockTags() {
    }
}
