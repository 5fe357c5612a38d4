// Stand-in for Minecraft 1.19.2's net.minecraft.world.level.block.LoomBlock (only what the woven mod uses).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.LoomMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/** The loom: its menu provider makes a LoomMenu; using it opens that menu on the server. */
public class LoomBlock extends Block {
    private static final Component CONTAINER_TITLE = Component.m_237115_("container.loom");

    public LoomBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    /** getMenuProvider */
    @Override
    public MenuProvider m_7246_(BlockState state, Level level, BlockPos pos) {
        return new SimpleMenuProvider((id, inventory, player) -> new LoomMenu(id, inventory), CONTAINER_TITLE);
    }

    /** use: opens the loom menu on the server. */
    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand,
                                     BlockHitResult hit) {
        if (level.f_46443_) {
            return InteractionResult.SUCCESS;
        }
        player.m_5893_(state.m_60750_(level, pos));
        return InteractionResult.CONSUME;
    }
}
