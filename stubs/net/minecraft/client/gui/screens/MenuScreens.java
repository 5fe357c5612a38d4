// Stand-in for Minecraft 1.19.2's net.minecraft.client.gui.screens.MenuScreens (only what the woven mod uses).
package net.minecraft.client.gui.screens;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.gui.screens.inventory.LoomScreen;
import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.LoomMenu;
import net.minecraft.world.inventory.MenuType;
import org.jetbrains.annotations.Nullable;

/** The screen factory registered for each menu type. */
public class MenuScreens {
    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new LinkedHashMap<>();

    static {
        // The game registers the screens of its own menus.
        MenuScreens.<LoomMenu, LoomScreen>m_96206_(MenuType.LOOM, LoomScreen::new);
    }

    /** register (public through Forge's access transformer) */
    public static <M extends AbstractContainerMenu, U extends Screen & MenuAccess<M>> void m_96206_(
            MenuType<? extends M> type, MenuScreens.ScreenConstructor<M, U> factory) {
        SCREENS.put(type, factory);
    }

    /**
     * Host helper: builds the screen registered for the menu's type (null when none is), without
     * showing it; the caller sets it with Minecraft.m_91152_.
     */
    @Nullable
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Screen create(MenuType<?> type, AbstractContainerMenu menu, Inventory inventory, Component title) {
        ScreenConstructor factory = SCREENS.get(type);
        return factory == null ? null : (Screen) factory.m_96214_(menu, inventory, title);
    }

    /** Host helper: every registration, in order (read-only view). */
    public static Map<MenuType<?>, ScreenConstructor<?, ?>> registrations() {
        return Collections.unmodifiableMap(SCREENS);
    }

    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen & MenuAccess<T>> {
        /** create */
        U m_96214_(T menu, Inventory inventory, Component title);
    }
}
