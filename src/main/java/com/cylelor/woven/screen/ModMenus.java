/*
 * Registers the mod's single menu type, whose client side is built from data the server sends when
 * opening it.
 */
package com.cylelor.woven.screen;

import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModMenus {
    public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(ForgeRegistries.MENU_TYPES, "woven");

    /**
     * IForgeMenuType makes the client build each WeavingMenu through fromNetwork, using the extra
     * buffer written when the server opens it.
     */
    public static final RegistryObject<MenuType<WeavingMenu>> WEAVING = MENUS.register("weaving",
            () -> IForgeMenuType.create(WeavingMenu::fromNetwork));

    private ModMenus() {}

    /**
     * Must be given the mod's event bus before registration runs, or WEAVING never resolves.
     */
    public static void register(IEventBus bus) {
        MENUS.register(bus);
    }
}
