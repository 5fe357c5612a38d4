// Stand-in for Minecraft 1.19.2's net.minecraft.world.level.block.Block (only what the woven mod uses).
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import org.jetbrains.annotations.Nullable;

/** A block: its states (built from m_7926_ in the constructor), its default state and its hooks. */
public class Block extends BlockBehaviour implements ItemLike {
    /** stateDefinition */
    protected final StateDefinition<Block, BlockState> f_49792_;
    private BlockState defaultBlockState;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        m_7926_(builder);
        this.f_49792_ = builder.create(BlockState::new);
        m_49959_(f_49792_.m_61090_());
    }

    /** createBlockStateDefinition: no properties by default. */
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
    }

    /** registerDefaultState */
    protected final void m_49959_(BlockState state) {
        this.defaultBlockState = state;
    }

    /** defaultBlockState */
    public final BlockState m_49966_() {
        return defaultBlockState;
    }

    /** box: a shape in pixel units (divided by 16; values outside 0..16 are allowed). */
    public static VoxelShape m_49796_(double x0, double y0, double z0, double x1, double y1, double z1) {
        return Shapes.m_83048_(x0 / 16.0, y0 / 16.0, z0 / 16.0, x1 / 16.0, y1 / 16.0, z1 / 16.0);
    }

    /** popResource: on the server, a non-empty stack becomes an ItemEntity in the middle of the block. */
    public static void m_49840_(Level level, BlockPos pos, ItemStack stack) {
        if (!level.f_46443_ && !stack.m_41619_()) {
            level.m_7967_(new ItemEntity(level, pos.m_123341_() + 0.5, pos.m_123342_() + 0.375,
                    pos.m_123343_() + 0.5, stack));
        }
    }

    /** dropResources: on a ServerLevel, pops every stack of the block's getDrops (m_7381_). */
    public static void m_49881_(BlockState state, Level level, BlockPos pos, @Nullable BlockEntity blockEntity,
                                @Nullable Entity entity, ItemStack tool) {
        if (level instanceof ServerLevel serverLevel) {
            LootContext.Builder builder = new LootContext.Builder(serverLevel)
                    .m_78972_(LootContextParams.f_81461_, state)
                    .m_78972_(LootContextParams.f_81463_, tool)
                    .m_78984_(LootContextParams.f_81455_, entity)
                    .m_78984_(LootContextParams.f_81462_, blockEntity);
            for (ItemStack drop : state.m_60734_().m_7381_(state, builder)) {
                m_49840_(level, pos, drop);
            }
        }
    }

    /** getStateForPlacement: the default state. */
    @Nullable
    public BlockState m_5573_(BlockPlaceContext ctx) {
        return m_49966_();
    }

    /** setPlacedBy */
    public void m_6402_(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
    }

    /** getCloneItemStack: the block's item. */
    public ItemStack m_7397_(BlockGetter level, BlockPos pos, BlockState state) {
        return new ItemStack(this);
    }

    /** playerWillDestroy */
    public void m_5707_(Level level, BlockPos pos, BlockState state, Player player) {
    }

    /** destroy: after a player removed the block. */
    public void m_6786_(LevelAccessor level, BlockPos pos, BlockState state) {
    }

    /** playerDestroy: drops the block's resources with the player's tool. */
    public void m_6240_(Level level, Player player, BlockPos pos, BlockState state, @Nullable BlockEntity blockEntity,
                        ItemStack tool) {
        m_49881_(state, level, pos, blockEntity, player, tool);
    }

    /** asItem: the BlockItem registered for this block, or AIR. */
    @Override
    public Item m_5456_() {
        Item air = Items.f_41852_;
        Item item = Item.BY_BLOCK.get(this);
        return item == null ? air : item;
    }

    /** Forge IForgeBlock.isFlammable */
    public boolean isFlammable(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        return getFlammability(state, level, pos, direction) > 0;
    }

    /** Forge IForgeBlock.getFlammability */
    public int getFlammability(BlockState state, BlockGetter level, BlockPos pos, Direction face) {
        return 0;
    }

    /** Forge IForgeBlock.getFireSpreadSpeed */
    public int getFireSpreadSpeed(BlockState state, BlockGetter level, BlockPos pos, Direction face) {
        return 0;
    }

    @Override
    public String toString() {
        for (Map.Entry<ResourceLocation, Block> entry : Blocks.BY_ID.entrySet()) {
            if (entry.getValue() == this) {
                return "Block{" + entry.getKey() + "}";
            }
        }
        return "Block{" + getClass().getSimpleName() + "}";
    }
}
