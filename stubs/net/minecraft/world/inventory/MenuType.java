// Stand-in for Minecraft 1.19.2's net.minecraft.world.inventory.MenuType (only what the woven mod uses).
package net.minecraft.world.inventory;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraftforge.network.IContainerFactory;

public class MenuType<T extends AbstractContainerMenu> {
    /** The game's loom menu type. */
    public static final MenuType<LoomMenu> LOOM = new MenuType<>(LoomMenu::new);

    private final MenuSupplier<T> constructor;

    public MenuType(MenuSupplier<T> constructor) {
        this.constructor = constructor;
    }

    /** Forge's create with extra data: a network factory reads the buffer. */
    public T create(int id, Inventory inventory, FriendlyByteBuf extraData) {
        if (constructor instanceof IContainerFactory<?> factory) {
            @SuppressWarnings("unchecked")
            T menu = ((IContainerFactory<T>) factory).create(id, inventory, extraData);
            return menu;
        }
        return constructor.create(id, inventory);
    }

    @FunctionalInterface
    public interface MenuSupplier<T extends AbstractContainerMenu> {
        T create(int id, Inventory inventory);
    }
}
