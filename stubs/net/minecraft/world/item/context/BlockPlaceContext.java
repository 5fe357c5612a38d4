// Stand-in for Minecraft 1.19.2's net.minecraft.world.item.context.BlockPlaceContext (only what the woven mod uses).
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import org.jetbrains.annotations.Nullable;

/**
 * A block placement. As in the game, the clicked block is replaced when its canBeReplaced answers
 * true for this context (asked while m_7058_ still reads true); otherwise the block goes next to
 * it, on the clicked face.
 */
public class BlockPlaceContext extends UseOnContext {
    private final BlockPos relativePos;
    protected boolean replaceClicked = true;

    public BlockPlaceContext(Player player, InteractionHand hand, ItemStack stack, BlockHitResult hitResult) {
        this(player.f_19853_, player, hand, stack, hitResult);
    }

    public BlockPlaceContext(UseOnContext context) {
        this(context.m_43725_(), context.m_43723_(), context.m_43724_(), context.m_43722_(), context.m_43718_());
    }

    protected BlockPlaceContext(Level level, @Nullable Player player, InteractionHand hand, ItemStack stack,
            BlockHitResult hitResult) {
        super(level, player, hand, stack, hitResult);
        this.relativePos = hitResult.m_82425_().m_121945_(hitResult.m_82434_());
        BlockState clicked = level.m_8055_(hitResult.m_82425_());
        this.replaceClicked = clicked.m_60734_().m_6864_(clicked, this);
    }

    /** getClickedPos: the clicked block when it is replaced, else its neighbour on the clicked face. */
    @Override
    public BlockPos m_8083_() {
        return replaceClicked ? super.m_8083_() : relativePos;
    }

    /** canPlace */
    public boolean m_7059_() {
        if (replaceClicked) return true;
        BlockState state = m_43725_().m_8055_(m_8083_());
        return state.m_60734_().m_6864_(state, this);
    }

    /** replacingClickedOnBlock */
    public boolean m_7058_() {
        return replaceClicked;
    }
}
