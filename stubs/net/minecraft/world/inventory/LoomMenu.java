// Stand-in for Minecraft 1.19.2's net.minecraft.world.inventory.LoomMenu (a plain loom menu: inputs, result, player inventory).
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** The loom's menu without banner patterns: banner, dye and pattern slots, a result slot, the player's inventory. */
public class LoomMenu extends AbstractContainerMenu {
    private final SimpleContainer inputContainer = new SimpleContainer(3);
    private final SimpleContainer outputContainer = new SimpleContainer(1);

    public LoomMenu(int id, Inventory inventory) {
        super(MenuType.LOOM, id);
        m_38897_(new Slot(inputContainer, 0, 13, 26));
        m_38897_(new Slot(inputContainer, 1, 33, 26));
        m_38897_(new Slot(inputContainer, 2, 23, 45));
        m_38897_(new Slot(outputContainer, 0, 143, 58) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                return false;
            }
        });
        for (int i = 0; i < 3; i++)
            for (int j = 0; j < 9; j++)
                m_38897_(new Slot(inventory, j + i * 9 + 9, 8 + j * 18, 84 + i * 18));
        for (int k = 0; k < 9; k++) m_38897_(new Slot(inventory, k, 8 + k * 18, 142));
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        return ItemStack.f_41583_;
    }

    @Override
    public boolean m_6875_(Player player) {
        return true;
    }

    /** removed: the inputs go back to the player on the server. */
    @Override
    public void m_6877_(Player player) {
        super.m_6877_(player);
        if (player.f_19853_.f_46443_) return;
        for (int i = 0; i < inputContainer.m_6643_(); i++) {
            ItemStack stack = inputContainer.m_8020_(i);
            if (stack.m_41619_()) continue;
            inputContainer.m_6836_(i, ItemStack.f_41583_);
            player.m_150109_().m_36054_(stack);
            if (!stack.m_41619_()) player.m_36176_(stack, false);
        }
    }
}
