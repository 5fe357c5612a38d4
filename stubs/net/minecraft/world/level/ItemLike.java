// Stand-in for Minecraft 1.19.2's net.minecraft.world.level.ItemLike (only what the woven mod uses).
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

/** Something that stands for an item (an Item or a Block). */
public interface ItemLike {
    /** asItem. */
    Item m_5456_();
}
