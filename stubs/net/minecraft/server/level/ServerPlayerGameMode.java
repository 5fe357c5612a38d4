// Stand-in for Minecraft 1.19.2's net.minecraft.server.level.ServerPlayerGameMode: the host driver of player actions.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;

/** What the server does when a player right-clicks a block, breaks a block or attacks an entity. */
public final class ServerPlayerGameMode {
    private ServerPlayerGameMode() {
    }

    /**
     * useItemOn: posts RightClickBlock (a cancelled event answers its cancellation result); a
     * spectator only opens the block's menu; unless the player sneaks holding something, the
     * block's use runs and wins when it consumes the action; then the stack's useOn (a creative
     * player keeps the count).
     */
    public static InteractionResult useItemOn(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand,
            BlockHitResult hit) {
        BlockPos pos = hit.m_82425_();
        BlockState state = level.m_8055_(pos);
        PlayerInteractEvent.RightClickBlock event = new PlayerInteractEvent.RightClickBlock(player, hand, pos, hit);
        if (MinecraftForge.EVENT_BUS.post(event)) return event.getCancellationResult();
        if (player.m_5833_()) {
            MenuProvider provider = state.m_60750_(level, pos);
            if (provider == null) return InteractionResult.PASS;
            player.m_5893_(provider);
            return InteractionResult.SUCCESS;
        }
        boolean holding = !player.m_21205_().m_41619_() || !player.m_21206_().m_41619_();
        if (!(player.m_36341_() && holding)) {
            InteractionResult result = state.m_60664_(level, player, hand, hit);
            if (result.m_19077_()) return result;
        }
        if (stack.m_41619_()) return InteractionResult.PASS;
        UseOnContext context = new UseOnContext(player, hand, hit);
        if (player.m_7500_()) {
            int count = stack.m_41613_();
            InteractionResult result = stack.m_41661_(context);
            stack.m_41764_(count);
            return result;
        }
        return stack.m_41661_(context);
    }

    /**
     * destroyBlock: posts BreakEvent (cancelled: false); otherwise playerWillDestroy, the block is
     * removed, and unless the player is creative the block's playerDestroy drops its loot.
     */
    public static boolean destroyBlock(ServerPlayer player, BlockPos pos) {
        Level level = player.f_19853_;
        BlockState state = level.m_8055_(pos);
        if (MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, player))) return false;
        BlockEntity blockEntity = level.m_7702_(pos);
        Block block = state.m_60734_();
        block.m_5707_(level, pos, state, player);
        boolean removed = level.m_7471_(pos, false);
        if (removed) block.m_6786_(level, pos, state);
        if (player.m_7500_()) return true;
        ItemStack tool = player.m_21205_().m_41777_();
        if (removed) block.m_6240_(level, player, pos, state, blockEntity, tool);
        return true;
    }

    /** attack: posts AttackEntityEvent; true when it was not cancelled (the stand-in deals no damage). */
    public static boolean attack(ServerPlayer player, Entity target) {
        return !MinecraftForge.EVENT_BUS.post(new AttackEntityEvent(player, target));
    }
}
