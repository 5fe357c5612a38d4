// Stand-in for Minecraft 1.19.2's net.minecraft.world.inventory.InventoryMenu (only what the woven mod uses).
package net.minecraft.world.inventory;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * The player's own menu (container id 0), with the game's slot layout: 0 crafting result, 1-4
 * crafting grid (no recipes here), 5-8 armour, 9-35 main inventory, 36-44 hotbar, 45 offhand.
 */
public class InventoryMenu extends AbstractContainerMenu {
    /** BLOCK_ATLAS */
    public static final ResourceLocation f_39692_ = new ResourceLocation("textures/atlas/blocks.png");

    private final SimpleContainer craftSlots = new SimpleContainer(5);

    public InventoryMenu(Inventory inventory, boolean active, Player owner) {
        super(null, 0);
        m_38897_(new Slot(craftSlots, 0, 154, 28));
        for (int i = 0; i < 2; i++)
            for (int j = 0; j < 2; j++)
                m_38897_(new Slot(craftSlots, 1 + j + i * 2, 98 + j * 18, 18 + i * 18));
        for (int k = 0; k < 4; k++) m_38897_(new Slot(inventory, 39 - k, 8, 8 + k * 18));
        for (int l = 0; l < 3; l++)
            for (int j = 0; j < 9; j++)
                m_38897_(new Slot(inventory, j + (l + 1) * 9, 8 + j * 18, 84 + l * 18));
        for (int i = 0; i < 9; i++) m_38897_(new Slot(inventory, i, 8 + i * 18, 142));
        m_38897_(new Slot(inventory, 40, 77, 62));
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        return ItemStack.f_41583_;
    }

    @Override
    public boolean m_6875_(Player player) {
        return true;
    }
}
