// Stand-in for Forge 1.19.2's net.minecraftforge.registries.ForgeRegistries (only what the woven mod uses).
package net.minecraftforge.registries;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;

/** The game's registries; blocks and items start with the vanilla entries. */
public class ForgeRegistries {
    public static final IForgeRegistry<Block> BLOCKS =
            new ForgeRegistry<>(new ResourceLocation("block"), new ResourceLocation("air"), Blocks.BY_ID);
    public static final IForgeRegistry<Item> ITEMS =
            new ForgeRegistry<>(new ResourceLocation("item"), new ResourceLocation("air"), Items.BY_ID);
    /**
     * These three start empty here, unlike the game's registries, which hold the vanilla entries;
     * the game's entity types also default to pig, not null.
     */
    public static final IForgeRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPES =
            new ForgeRegistry<>(new ResourceLocation("block_entity_type"), null, Map.of());
    public static final IForgeRegistry<MenuType<?>> MENU_TYPES =
            new ForgeRegistry<>(new ResourceLocation("menu"), null, Map.of());
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES =
            new ForgeRegistry<>(new ResourceLocation("entity_type"), null, Map.of());
}
