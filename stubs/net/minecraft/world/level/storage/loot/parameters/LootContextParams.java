// Stand-in for Minecraft 1.19.2's net.minecraft.world.level.storage.loot.parameters.LootContextParams (only what the woven mod uses).
package net.minecraft.world.level.storage.loot.parameters;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Only four of the game's loot parameters are defined in this stub; others, such as the origin
 * position, are absent.
 */
public class LootContextParams {
    /** THIS_ENTITY */
    public static final LootContextParam<Entity> f_81455_ = new LootContextParam<>();
    /** BLOCK_STATE */
    public static final LootContextParam<BlockState> f_81461_ = new LootContextParam<>();
    /** BLOCK_ENTITY */
    public static final LootContextParam<BlockEntity> f_81462_ = new LootContextParam<>();
    /** TOOL */
    public static final LootContextParam<ItemStack> f_81463_ = new LootContextParam<>();

    private LootContextParams() {
    }
}
