/*
 * Checks that loading the mod as a client fills the Forge registries under the woven namespace,
 * registers exactly one network message, fills the creative tab in a fixed order, and hands the
 * client events a menu screen, a key mapping, renderers and block colours. Each test loads the mod
 * itself, so no test relies on another having run first.
 */
package com.cylelor.woven;

import static org.junit.jupiter.api.Assertions.*;

import com.cylelor.woven.item.ModItems;
import com.cylelor.woven.network.ModNetwork;

import java.util.List;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.NonNullList;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;

import org.junit.jupiter.api.Test;

class LoaderTest {
    /**
     * Fails on the first path that is not a key in the woven namespace, and the message names both
     * the registry and that path.
     */
    private static void assertRegistered(IForgeRegistry<?> registry, String... paths) {
        for (String path : paths) {
            assertTrue(registry.getKeys().contains(new ResourceLocation("woven", path)), registry + " " + path);
        }
    }

    @Test
    void loadingTheModRegistersEverything() {
        ModLoader.loaded(WovenMod.class, true);
        assertRegistered(ForgeRegistries.BLOCKS, "woven_carpet", "woven_carpeted_stair", "woven_carpeted_slab");
        assertRegistered(ForgeRegistries.BLOCK_ENTITY_TYPES, "woven_carpet", "woven_carpeted_block");
        assertRegistered(ForgeRegistries.ITEMS, "woven_carpet", "carpet_shears", "needle_thread");
        assertRegistered(ForgeRegistries.MENU_TYPES, "weaving");
        assertRegistered(ForgeRegistries.ENTITY_TYPES, "surface_carpet");

        assertEquals(1, ModNetwork.CHANNEL.getMessages().size());
        // Calling register a second time must not add a duplicate, so the count stays at one.
        ModNetwork.register();
        assertEquals(1, ModNetwork.CHANNEL.getMessages().size());

    }

    @Test
    void theCreativeTabShowsTheShearsAndListsTheModsItems() {
        ModLoader.loaded(WovenMod.class, true);
        assertSame(ModItems.CARPET_SHEARS.get(), WovenMod.TAB.m_40787_().m_41720_());
        NonNullList<ItemStack> shown = NonNullList.m_122779_();
        WovenMod.TAB.m_6151_(shown);
        // The tab must list exactly these three items in this order, so any extra item or any
        // reordering fails.
        assertEquals(List.of(ModItems.WOVEN_CARPET.get(), ModItems.CARPET_SHEARS.get(), ModItems.NEEDLE_THREAD.get()),
                shown.stream().map(ItemStack::m_41720_).toList());
    }

    @Test
    void loadingAsAClientRegistersScreenKeyAndRenderers() {
        ModLoader loader = ModLoader.loaded(WovenMod.class, true);
        assertTrue(MenuScreens.registrations().containsKey(com.cylelor.woven.screen.ModMenus.WEAVING.get()));
        assertEquals("key.woven.rotate", loader.getKeyMappingsEvent().getKeyMappings().get(0).m_90860_());
        // Only counts are checked: two block entity renderers and one entity renderer, the same
        // numbers as the block entity types and entity types the first test finds registered.
        assertEquals(2, loader.getRenderersEvent().getBlockEntityRenderers().size());
        assertEquals(1, loader.getRenderersEvent().getEntityRenderers().size());
        assertEquals(1, loader.getBlockColorsEvent().getBlockColors().size());
    }
}
