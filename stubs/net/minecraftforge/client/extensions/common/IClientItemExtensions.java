// Stand-in for Forge 1.19.2's net.minecraftforge.client.extensions.common.IClientItemExtensions (only what the woven mod uses).
package net.minecraftforge.client.extensions.common;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.item.Item;

/** Client rendering properties an item hands out through Item.initializeClient. */
public interface IClientItemExtensions {
    IClientItemExtensions DEFAULT = new IClientItemExtensions() {
    };

    /** The extensions the item hands to initializeClient, or DEFAULT if it hands none. */
    static IClientItemExtensions of(Item item) {
        IClientItemExtensions[] found = {DEFAULT};
        item.initializeClient(ext -> found[0] = ext);
        return found[0];
    }

    /** The renderer of items whose model is builtin/entity (the game's shared one when not overridden). */
    default BlockEntityWithoutLevelRenderer getCustomRenderer() {
        return null;
    }
}
