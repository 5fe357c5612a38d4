/*
 * Mod entry point: the constructor registers blocks, items, menus and entities on the mod event
 * bus, hooks common setup, and registers a WovenEvents instance on the global Forge bus. Network
 * registration is deferred through enqueueWork during common setup.
 */
package com.cylelor.woven;

import com.cylelor.woven.block.ModBlocks;
import com.cylelor.woven.entity.ModEntities;
import com.cylelor.woven.item.ModItems;
import com.cylelor.woven.network.ModNetwork;
import com.cylelor.woven.screen.ModMenus;
import com.mojang.logging.LogUtils;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

@Mod(WovenMod.MOD_ID)
public class WovenMod {
    public static final String MOD_ID = "woven";
    public static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Creative tab whose icon is a stack of the carpet shears item.
     */
    public static final CreativeModeTab TAB = new CreativeModeTab(MOD_ID) {
        @Override public ItemStack m_6976_() { return new ItemStack(ModItems.CARPET_SHEARS.get()); }
    };

    public WovenMod() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        ModBlocks.register(modBus); ModItems.register(modBus); ModMenus.register(modBus); ModEntities.register(modBus);
        modBus.addListener(this::commonSetup); MinecraftForge.EVENT_BUS.register(new WovenEvents());
    }
    private void commonSetup(FMLCommonSetupEvent event) { event.enqueueWork(ModNetwork::register); LOGGER.info("Woven Forge 1.19.2 initialized"); }
    /**
     * Builds an identifier in this mod's namespace; for example, id("x") gives woven:x.
     */
    public static ResourceLocation id(String path) { return new ResourceLocation(MOD_ID, path); }
}
