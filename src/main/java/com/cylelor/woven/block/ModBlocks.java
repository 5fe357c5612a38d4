/*
 * Declares the mod's blocks and block entity types as deferred entries in the "woven" namespace.
 * Each object is built by its supplier only when its registry fires. The block entity suppliers
 * read the block entries, so they rely on blocks being registered first.
 */
package com.cylelor.woven.block;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModBlocks {

    /**
     * Ids become woven:<name>. The same name can appear again in BLOCK_ENTITIES because each
     * registry keeps its own ids.
     */
    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, "woven");

    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "woven");

    // ── Blocks ────────────────────────────────────────────────────────────────

    public static final RegistryObject<Block> WOVEN_CARPET =
            BLOCKS.register("woven_carpet", () ->
                    new WovenCarpetBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50336_)
                            .m_60955_()));

    public static final RegistryObject<Block> WOVEN_CARPETED_STAIR =
            BLOCKS.register("woven_carpeted_stair", () ->
                    new WovenCarpetedStairBlock(
                            BlockBehaviour.Properties.m_60926_(Blocks.f_50086_).m_60955_()));

    public static final RegistryObject<Block> WOVEN_CARPETED_SLAB =
            BLOCKS.register("woven_carpeted_slab", () ->
                    new WovenCarpetedSlabBlock(
                            BlockBehaviour.Properties.m_60926_(Blocks.f_50398_).m_60955_()));

    // ── Block entity types ────────────────────────────────────────────────────

    public static final RegistryObject<BlockEntityType<WovenCarpetBlockEntity>> WOVEN_CARPET_BE =
            BLOCK_ENTITIES.register("woven_carpet", () ->
                    BlockEntityType.Builder.m_155273_(
                            WovenCarpetBlockEntity::new, WOVEN_CARPET.get())
                            .m_58966_(null));

    /**
     * One type serves both the stair and the slab, so either block can hold a
     * WovenCarpetedBlockEntity. A new carpeted block must be added to this list too.
     */
    public static final RegistryObject<BlockEntityType<WovenCarpetedBlockEntity>> WOVEN_CARPETED_BE =
            BLOCK_ENTITIES.register("woven_carpeted_block", () ->
                    BlockEntityType.Builder.m_155273_(
                            WovenCarpetedBlockEntity::new,
                            WOVEN_CARPETED_STAIR.get(), WOVEN_CARPETED_SLAB.get())
                            .m_58966_(null));

    /**
     * Attach both registers to the mod event bus during mod construction. Calling get() on an
     * entry before its registry event has fired throws.
     */
    public static void register(IEventBus bus) {
        BLOCKS.register(bus);
        BLOCK_ENTITIES.register(bus);
    }

    private ModBlocks() {}
}
