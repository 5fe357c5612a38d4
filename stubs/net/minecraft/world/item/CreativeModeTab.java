// Stand-in for Minecraft 1.19.2's net.minecraft.world.item.CreativeModeTab (only what the woven mod uses).
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public abstract class CreativeModeTab {
    /** Every tab made so far, in creation order (the host loader prints them). */
    public static final List<CreativeModeTab> TABS = new ArrayList<>();

    private final String langId;
    private ItemStack iconItemStack = ItemStack.f_41583_;

    /** Forge's constructor: a tab appended after the existing ones. */
    public CreativeModeTab(String label) {
        this.langId = label;
        TABS.add(this);
    }

    /** makeIcon */
    public abstract ItemStack m_6976_();

    /** getIconItem: made once, then kept. */
    public ItemStack m_40787_() {
        if (iconItemStack.m_41619_()) iconItemStack = m_6976_();
        return iconItemStack;
    }

    /** fillItemList: each registered item adds its stacks for this tab. */
    public void m_6151_(NonNullList<ItemStack> items) {
        for (ResourceLocation id : ForgeRegistries.ITEMS.getKeys()) ForgeRegistries.ITEMS.getValue(id).m_6787_(this, items);
    }

    @Override
    public String toString() {
        return langId;
    }
}
