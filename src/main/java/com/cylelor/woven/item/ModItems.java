/*
 * Registers the mod's three items under the "woven" namespace through a DeferredRegister, which
 * register attaches to the given event bus. The nested block item gives a fresh woven carpet stack
 * an empty 16x16 pattern. It takes the name of the vanilla carpet matching a single pattern's base
 * color, and it renders through one shared custom item renderer.
 */
package com.cylelor.woven.item;

import com.cylelor.woven.WovenMod;
import com.cylelor.woven.block.ModBlocks;
import com.cylelor.woven.client.render.WovenItemRenderer;
import com.cylelor.woven.data.CarpetColors;
import com.cylelor.woven.data.CarpetPattern;
import com.cylelor.woven.data.MosaicPattern;

import java.util.function.Consumer;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Item registry.
 */
public final class ModItems {
    private ModItems() {}

    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "woven");

    public static final RegistryObject<Item> WOVEN_CARPET = ITEMS.register("woven_carpet",
            () -> new WovenCarpetItem());

    public static final RegistryObject<Item> CARPET_SHEARS = ITEMS.register("carpet_shears",
            CarpetShearsItem::new);

    public static final RegistryObject<Item> NEEDLE_THREAD = ITEMS.register("needle_thread",
            NeedleThreadItem::new);

    /**
     * The RegistryObject fields resolve through get only after ITEMS is registered on a bus and
     * registration has run.
     */
    public static void register(IEventBus eventBus) {
        ITEMS.register(eventBus);
    }

    /**
     * Block item for the woven carpet; plain patterns are named after the matching vanilla carpet.
     */
    public static class WovenCarpetItem extends BlockItem {
        public WovenCarpetItem() {
            super(ModBlocks.WOVEN_CARPET.get(),
                    new Item.Properties().m_41487_(64).m_41491_(WovenMod.TAB));
        }

        /**
         * The default stack already carries an empty 16x16 CarpetPattern, so code reading it finds
         * pattern data.
         */
        @Override
        public ItemStack m_7968_() {
            ItemStack stack = new ItemStack(this);
            CarpetPattern pattern = CarpetPattern.createEmpty(16, 16);
            pattern.writeToItemStack(stack);
            return stack;
        }

        /**
         * A mosaic stack, a stack without a pattern, or one whose base color has no matching
         * carpet item falls back to the block item's own name.
         */
        @Override
        public Component m_7626_(ItemStack stack) {
            if (!MosaicPattern.hasMosaic(stack)) {
                CarpetPattern pattern = CarpetPattern.hasPattern(stack)
                    ? CarpetPattern.fromItemStack(stack) : null;
                if (pattern != null) {
                    Item vanillaItem = CarpetColors.getVanillaCarpetByColor(pattern.getBaseColor());
                    if (vanillaItem != null) {
                        return vanillaItem.m_7626_(stack);
                    }
                }
            }
            return super.m_7626_(stack);
        }

        /**
         * Every stack of this item draws through the same WovenItemRenderer.INSTANCE.
         */
        @Override
        public void initializeClient(Consumer<IClientItemExtensions> consumer) {
            consumer.accept(new IClientItemExtensions() {
                @Override
                public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                    return WovenItemRenderer.INSTANCE;
                }
            });
        }
    }
}
