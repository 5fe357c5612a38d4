// Stand-in for Minecraft 1.19.2's net.minecraft.world.level.block.state.BlockBehaviour (only what the woven mod uses).
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.Material;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import org.jetbrains.annotations.Nullable;

/**
 * The per-block hooks, with the game's default bodies where the stand-in depends on them. BlockState
 * dispatches to these.
 */
public abstract class BlockBehaviour {
    final Properties properties;

    public BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    /** asItem (implemented by Block). */
    public abstract Item m_5456_();

    /** getShape: a full block by default. */
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return Shapes.m_83144_();
    }

    /** getCollisionShape: the outline shape when the block has collision, else empty. */
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return properties.hasCollision ? m_5940_(state, level, pos, ctx) : Shapes.m_83040_();
    }

    /** getOcclusionShape. */
    public VoxelShape m_7952_(BlockState state, BlockGetter level, BlockPos pos) {
        return m_5940_(state, level, pos, CollisionContext.m_82749_());
    }

    /** canBeReplaced: replaceable material, unless the player holds this block's own item. */
    public boolean m_6864_(BlockState state, BlockPlaceContext ctx) {
        ItemStack held = ctx.m_43722_();
        return properties.material.m_76336_() && (held.m_41619_() || !held.m_150930_(m_5456_()));
    }

    /** canBeReplaced by a flowing fluid. */
    public boolean m_5946_(BlockState state, Fluid fluid) {
        return properties.material.m_76336_();
    }

    /** updateShape: keeps the state. */
    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level,
                              BlockPos pos, BlockPos neighborPos) {
        return state;
    }

    /** canSurvive. */
    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
        return true;
    }

    /** onPlace. */
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean moving) {
    }

    /** onRemove: drops the block entity when the block itself changes. */
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moving) {
        if (state.m_155947_() && !state.m_60713_(newState.m_60734_())) {
            level.m_46747_(pos);
        }
    }

    /** getPistonPushReaction. */
    public PushReaction m_5537_(BlockState state) {
        return PushReaction.NORMAL;
    }

    /** getDrops: the stand-in's loot table is one item of the block's own item (none without one). */
    public List<ItemStack> m_7381_(BlockState state, LootContext.Builder builder) {
        List<ItemStack> drops = new ArrayList<>();
        Item item = m_5456_();
        ItemStack stack = item == null ? ItemStack.f_41583_ : new ItemStack(item);
        if (!stack.m_41619_()) {
            drops.add(stack);
        }
        return drops;
    }

    /** getFluidState: no fluid. */
    public FluidState m_5888_(BlockState state) {
        return Fluids.f_76191_.m_76145_();
    }

    /** getRenderShape. */
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    /** getDestroyProgress: bare-hand speed 1 over hardness over 30; 0 for unbreakable blocks. */
    public float m_5880_(BlockState state, Player player, BlockGetter level, BlockPos pos) {
        float hardness = properties.destroyTime;
        return hardness == -1.0F ? 0.0F : 1.0F / hardness / 30.0F;
    }

    /** use: does nothing by default. */
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand,
                                     BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    /** getMenuProvider: none by default. */
    @Nullable
    public MenuProvider m_7246_(BlockState state, Level level, BlockPos pos) {
        return null;
    }

    /** Block settings; only what the stand-in uses is stored. */
    public static class Properties {
        Material material;
        boolean hasCollision = true;
        boolean canOcclude = true;
        float destroyTime;
        SoundType soundType = SoundType.f_56742_;

        private Properties(Material material) {
            this.material = material;
        }

        /** of. */
        public static Properties m_60939_(Material material) {
            return new Properties(material);
        }

        /** copy: the settings of another block. */
        public static Properties m_60926_(BlockBehaviour source) {
            Properties from = source.properties;
            Properties copy = new Properties(from.material);
            copy.hasCollision = from.hasCollision;
            copy.canOcclude = from.canOcclude;
            copy.destroyTime = from.destroyTime;
            copy.soundType = from.soundType;
            return copy;
        }

        /** noCollission. */
        public Properties m_60910_() {
            hasCollision = false;
            canOcclude = false;
            return this;
        }

        /** noOcclusion. */
        public Properties m_60955_() {
            canOcclude = false;
            return this;
        }

        /** strength. */
        public Properties m_60978_(float destroyTime) {
            this.destroyTime = destroyTime;
            return this;
        }

        /** sound. */
        public Properties m_60918_(SoundType soundType) {
            this.soundType = soundType;
            return this;
        }
    }
}
