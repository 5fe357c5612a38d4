// Stand-in for Minecraft 1.19.2's net.minecraft.world.inventory.AbstractContainerMenu (only what the woven mod uses).
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.NonNullList;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

/**
 * Slots, data slots and the carried stack of an open menu. broadcastChanges sends slot and data
 * changes to the synchronizer (set by ServerPlayer.m_143399_ initMenu), like the game's packets.
 */
public abstract class AbstractContainerMenu {
    /** slots */
    public final NonNullList<Slot> f_38839_ = NonNullList.m_122779_();
    /** containerId */
    public final int f_38840_;
    @Nullable
    private final MenuType<?> menuType;
    private final List<ItemStack> remoteSlots = new ArrayList<>();
    private final List<ContainerData> dataContainers = new ArrayList<>();
    private final List<Integer> dataIndices = new ArrayList<>();
    private final List<Integer> remoteData = new ArrayList<>();
    private ItemStack carried = ItemStack.f_41583_;
    @Nullable
    private ContainerSynchronizer synchronizer;

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.f_38840_ = containerId;
    }

    /** getType */
    public MenuType<?> m_6772_() {
        if (menuType == null) throw new UnsupportedOperationException("Unable to construct this menu by type");
        return menuType;
    }

    /** addSlot: appended after the slots added before it. */
    protected Slot m_38897_(Slot slot) {
        f_38839_.add(slot);
        // The slot's own index is not set here. The game's addSlot gives it the slot's position in
        // this list.
        remoteSlots.add(ItemStack.f_41583_);
        return slot;
    }

    /** addDataSlots */
    protected void m_38884_(ContainerData data) {
        for (int i = 0; i < data.m_6499_(); i++) {
            dataContainers.add(data);
            dataIndices.add(i);
            remoteData.add(0);
        }
    }

    /** setData (what the remote side does when a data change arrives) */
    public void m_7511_(int index, int value) {
        dataContainers.get(index).m_8050_(dataIndices.get(index), value);
    }

    /** setSynchronizer */
    public void m_150416_(ContainerSynchronizer synchronizer) {
        this.synchronizer = synchronizer;
        m_150429_();
    }

    /** sendAllDataToRemote */
    public void m_150429_() {
        for (int i = 0; i < f_38839_.size(); i++) remoteSlots.set(i, f_38839_.get(i).m_7993_().m_41777_());
        int[] data = new int[dataContainers.size()];
        for (int i = 0; i < data.length; i++) {
            data[i] = dataContainers.get(i).m_6413_(dataIndices.get(i));
            remoteData.set(i, data[i]);
        }
        // Only slots and data go out. The game's sendAllDataToRemote also sends the carried stack.
        if (synchronizer != null) synchronizer.sendInitialData(this, new ArrayList<>(remoteSlots), data);
    }

    /** broadcastChanges: sends every slot and data value that differs from what the remote last got. */
    public void m_38946_() {
        // Slot listeners are not told and the carried stack is not synced. The game's
        // broadcastChanges does both.
        for (int i = 0; i < f_38839_.size(); i++) {
            ItemStack current = f_38839_.get(i).m_7993_();
            if (!ItemStack.m_41728_(remoteSlots.get(i), current)) {
                ItemStack copy = current.m_41777_();
                remoteSlots.set(i, copy);
                if (synchronizer != null) synchronizer.sendSlotChange(this, i, copy.m_41777_());
            }
        }
        for (int i = 0; i < dataContainers.size(); i++) {
            int value = dataContainers.get(i).m_6413_(dataIndices.get(i));
            if (remoteData.get(i) != value) {
                remoteData.set(i, value);
                if (synchronizer != null) synchronizer.sendDataChange(this, i, value);
            }
        }
    }

    /** getCarried */
    public ItemStack m_142621_() {
        return carried;
    }

    /** quickMoveStack (shift-click) */
    public abstract ItemStack m_7648_(Player player, int index);

    /** stillValid */
    public abstract boolean m_6875_(Player player);

    /** removed: a carried stack goes back to the player's inventory (or is dropped). */
    public void m_6877_(Player player) {
        // Room is found with add, so a creative player's stack with no room is cleared, not
        // dropped. The game places it back in the inventory and drops only what does not fit.
        if (player instanceof ServerPlayer && !carried.m_41619_()) {
            ItemStack stack = carried;
            carried = ItemStack.f_41583_;
            player.m_150109_().m_36054_(stack);
            if (!stack.m_41619_()) player.m_36176_(stack, false);
        }
    }

    /**
     * clicked: PICKUP (button 0 whole stack, 1 half / one) and QUICK_MOVE (shift-click, repeated
     * while the slot still holds the same item), as the game does for a slot click.
     */
    public void m_150399_(int slotId, int button, ClickType type, Player player) {
        if (type == ClickType.QUICK_MOVE) {
            if (slotId < 0) return;
            Slot slot = f_38839_.get(slotId);
            if (!slot.m_8010_(player)) return;
            ItemStack moved = m_7648_(player, slotId);
            while (!moved.m_41619_() && ItemStack.m_41656_(slot.m_7993_(), moved)) {
                moved = m_7648_(player, slotId);
            }
            return;
        }
        // Every type other than QUICK_MOVE is treated as PICKUP, and any button other than 0 acts
        // as the right button. The game handles SWAP, CLONE, THROW, QUICK_CRAFT and PICKUP_ALL
        // separately and ignores other buttons.
        if (slotId == -999) {
            if (!carried.m_41619_()) {
                if (button == 0) {
                    player.m_36176_(carried, true);
                    carried = ItemStack.f_41583_;
                } else {
                    player.m_36176_(carried.m_41620_(1), true);
                }
            }
            return;
        }
        if (slotId < 0) return;
        // No item click overrides, such as a bundle's, are tried before this pickup logic, though
        // the game tries them first.
        Slot slot = f_38839_.get(slotId);
        ItemStack inSlot = slot.m_7993_();
        if (inSlot.m_41619_()) {
            if (!carried.m_41619_()) {
                int n = button == 0 ? carried.m_41613_() : 1;
                carried = slot.m_150659_(carried, n);
            }
        } else if (slot.m_8010_(player)) {
            if (carried.m_41619_()) {
                int n = button == 0 ? inSlot.m_41613_() : (inSlot.m_41613_() + 1) / 2;
                Optional<ItemStack> taken = slot.m_150641_(n, Integer.MAX_VALUE, player);
                taken.ifPresent(stack -> {
                    carried = stack;
                    slot.m_142406_(player, stack);
                });
            } else if (slot.m_5857_(carried)) {
                if (ItemStack.m_150942_(inSlot, carried)) {
                    int n = button == 0 ? carried.m_41613_() : 1;
                    carried = slot.m_150659_(carried, n);
                } else if (carried.m_41613_() <= slot.m_5866_(carried)) {
                    slot.m_5852_(carried);
                    carried = inSlot;
                }
            } else if (ItemStack.m_150942_(inSlot, carried)) {
                Optional<ItemStack> taken = slot.m_150641_(inSlot.m_41613_(),
                        carried.m_41741_() - carried.m_41613_(), player);
                taken.ifPresent(stack -> {
                    carried.m_41769_(stack.m_41613_());
                    slot.m_142406_(player, stack);
                });
            }
        }
        slot.m_6654_();
    }

    /**
     * moveItemStackTo: first merges into matching stacks of the range, then fills the first empty
     * slot that accepts the stack; walks backwards when reverse. Shrinks stack in place.
     */
    protected boolean m_38903_(ItemStack stack, int startIndex, int endIndex, boolean reverse) {
        boolean moved = false;
        int i = reverse ? endIndex - 1 : startIndex;
        if (stack.m_41753_()) {
            while (!stack.m_41619_()) {
                if (reverse ? i < startIndex : i >= endIndex) break;
                Slot slot = f_38839_.get(i);
                ItemStack target = slot.m_7993_();
                if (!target.m_41619_() && ItemStack.m_150942_(stack, target)) {
                    int total = target.m_41613_() + stack.m_41613_();
                    int max = Math.min(slot.m_6641_(), stack.m_41741_());
                    if (total <= max) {
                        stack.m_41764_(0);
                        target.m_41764_(total);
                        slot.m_6654_();
                        moved = true;
                    } else if (target.m_41613_() < max) {
                        stack.m_41774_(max - target.m_41613_());
                        target.m_41764_(max);
                        slot.m_6654_();
                        moved = true;
                    }
                }
                i += reverse ? -1 : 1;
            }
        }
        if (!stack.m_41619_()) {
            i = reverse ? endIndex - 1 : startIndex;
            while (reverse ? i >= startIndex : i < endIndex) {
                Slot slot = f_38839_.get(i);
                if (slot.m_7993_().m_41619_() && slot.m_5857_(stack)) {
                    slot.m_5852_(stack.m_41620_(Math.min(stack.m_41613_(), slot.m_6641_())));
                    slot.m_6654_();
                    moved = true;
                    break;
                }
                i += reverse ? -1 : 1;
            }
        }
        return moved;
    }
}
