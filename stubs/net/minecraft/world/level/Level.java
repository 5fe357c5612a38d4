// Stand-in for Minecraft 1.19.2's net.minecraft.world.level.Level (only what the woven mod uses).
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import org.jetbrains.annotations.Nullable;

/**
 * A world held in memory: block states by position (air where none is stored), block entities by
 * position and a list of entities. setBlock follows the game: onRemove / onPlace hooks, block entity
 * kept on a property change and made through EntityBlock.m_142194_ for a new block, then the six
 * neighbours' updateShape with the game's updateOrDestroy. Build height is -64..319.
 */
public abstract class Level implements LevelAccessor {
    /** OVERWORLD */
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(
            ResourceKey.m_135788_(new ResourceLocation("dimension")), new ResourceLocation("overworld"));

    private static final int MIN_BUILD_HEIGHT = -64;
    private static final int MAX_BUILD_HEIGHT = 320;
    private static final int MAX_HORIZONTAL = 30_000_000;
    private static final Direction[] UPDATE_SHAPE_ORDER = {
            Direction.WEST, Direction.EAST, Direction.NORTH, Direction.SOUTH, Direction.DOWN, Direction.UP};

    /** isClientSide */
    public boolean f_46443_;
    /** Host setting: what m_46805_ (is the chunk loaded) answers. */
    public boolean loaded = true;
    /** Host setting: what m_7966_ (mayInteract) answers. */
    public boolean mayInteract = true;
    /** Host record: every position passed to m_7260_ (sendBlockUpdated), in call order. */
    public final List<BlockPos> sentBlockUpdates = new ArrayList<>();

    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();

    protected Level(boolean isClientSide) {
        this.f_46443_ = isClientSide;
    }

    // ------------------------------------------------------------------ blocks

    /** getBlockState */
    @Override
    public BlockState m_8055_(BlockPos pos) {
        BlockState state = blocks.get(pos);
        return state == null ? Blocks.f_50016_.m_49966_() : state;
    }

    /** getFluidState */
    public FluidState m_6425_(BlockPos pos) {
        return m_46739_(pos) ? m_8055_(pos).m_60819_() : Fluids.f_76191_.m_76145_();
    }

    /** isInWorldBounds: y in -64..319, x and z within the world border limit. */
    public boolean m_46739_(BlockPos pos) {
        return pos.m_123342_() >= MIN_BUILD_HEIGHT && pos.m_123342_() < MAX_BUILD_HEIGHT
                && pos.m_123341_() >= -MAX_HORIZONTAL && pos.m_123341_() < MAX_HORIZONTAL
                && pos.m_123343_() >= -MAX_HORIZONTAL && pos.m_123343_() < MAX_HORIZONTAL;
    }

    /** hasChunkAt: the host setting {@link #loaded}. */
    public boolean m_46805_(BlockPos pos) {
        return loaded;
    }

    /** mayInteract: the host setting {@link #mayInteract}. */
    public boolean m_7966_(Player player, BlockPos pos) {
        return mayInteract;
    }

    /** setBlock */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        return m_6933_(pos, state, flags, 512);
    }

    /**
     * setBlock with a recursion budget. Flags: 2 sends the block update, 16 skips neighbour shape
     * updates, 32 stops neighbours that turn to air from dropping, 64 = moved by a piston.
     * Returns false when nothing changed.
     */
    public boolean m_6933_(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        if (!m_46739_(pos)) {
            return false;
        }
        BlockPos key = pos.m_7949_();
        BlockState old = m_8055_(key);
        if (old == state) {
            return false;
        }
        boolean moving = (flags & 64) != 0;
        Block newBlock = state.m_60734_();
        if (state.m_60795_()) {
            blocks.remove(key);
        } else {
            blocks.put(key, state);
        }
        if (!f_46443_) {
            old.m_60734_().m_6810_(old, this, key, state, moving);
        } else if (!old.m_60713_(newBlock) && old.m_155947_()) {
            m_46747_(key);
        }
        if (!m_8055_(key).m_60713_(newBlock)) {
            return false;
        }
        if (!f_46443_) {
            newBlock.m_6807_(state, this, key, old, moving);
        }
        if (state.m_155947_()) {
            BlockEntity be = blockEntities.get(key);
            if (be == null) {
                be = ((EntityBlock) newBlock).m_142194_(key, state);
                if (be != null) {
                    addBlockEntity(be);
                }
            } else {
                be.m_155250_(state);
            }
        }
        if (m_8055_(key) == state) {
            if ((flags & 2) != 0 && (!f_46443_ || (flags & 4) == 0)) {
                m_7260_(key, old, state, flags);
            }
            if ((flags & 16) == 0 && recursionLeft > 0) {
                updateNeighbourShapes(key, state, flags & ~33, recursionLeft - 1);
            }
        }
        return true;
    }

    /** Each neighbour's updateShape toward the changed block, then updateOrDestroy. */
    private void updateNeighbourShapes(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        for (Direction dir : UPDATE_SHAPE_ORDER) {
            BlockPos neighbourPos = pos.m_121945_(dir);
            BlockState neighbour = m_8055_(neighbourPos);
            BlockState updated = neighbour.m_60728_(dir.m_122424_(), state, this, neighbourPos, pos);
            if (updated != neighbour) {
                if (updated.m_60795_()) {
                    if (!f_46443_) {
                        m_7740_(neighbourPos, (flags & 32) == 0, null, recursionLeft);
                    }
                } else {
                    m_6933_(neighbourPos, updated, flags & ~32, recursionLeft);
                }
            }
        }
    }

    /** removeBlock: the block becomes its fluid's block (water source or air). */
    public boolean m_7471_(BlockPos pos, boolean isMoving) {
        FluidState fluid = m_6425_(pos);
        return m_6933_(pos, fluid.m_76188_(), 3 | (isMoving ? 64 : 0), 512);
    }

    /** destroyBlock: drops through Block.m_49881_ (server only), then the block becomes its fluid's block. */
    public boolean m_7740_(BlockPos pos, boolean drop, @Nullable Entity entity, int recursionLeft) {
        BlockState state = m_8055_(pos);
        if (state.m_60795_()) {
            return false;
        }
        FluidState fluid = m_6425_(pos);
        if (drop) {
            BlockEntity be = state.m_155947_() ? m_7702_(pos) : null;
            Block.m_49881_(state, this, pos, be, entity, ItemStack.f_41583_);
        }
        return m_6933_(pos, fluid.m_76188_(), 3, recursionLeft);
    }

    // ------------------------------------------------------------------ block entities

    /** getBlockEntity: made on demand, like the game, when the block is an EntityBlock. */
    @Nullable
    @Override
    public BlockEntity m_7702_(BlockPos pos) {
        if (!m_46739_(pos)) {
            return null;
        }
        BlockPos key = pos.m_7949_();
        BlockEntity be = blockEntities.get(key);
        if (be == null) {
            BlockState state = m_8055_(key);
            if (state.m_155947_()) {
                be = ((EntityBlock) state.m_60734_()).m_142194_(key, state);
                if (be != null) {
                    addBlockEntity(be);
                }
            }
        }
        return be;
    }

    /** Stores a block entity at its position (if the block there has one) and gives it this level. */
    private void addBlockEntity(BlockEntity be) {
        BlockPos key = be.m_58899_().m_7949_();
        if (m_8055_(key).m_155947_()) {
            be.m_142339_(this);
            blockEntities.put(key, be);
        }
    }

    /** removeBlockEntity */
    public void m_46747_(BlockPos pos) {
        blockEntities.remove(pos);
    }

    /** sendBlockUpdated: recorded in {@link #sentBlockUpdates}. */
    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        sentBlockUpdates.add(pos.m_7949_());
    }

    /** scheduleTick: no ticking here. */
    @Override
    public void m_186469_(BlockPos pos, Fluid fluid, int delay) {
    }

    /** playSound: a sink. */
    public void m_5594_(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume,
                        float pitch) {
    }

    /** dimension: always the overworld. */
    public ResourceKey<Level> m_46472_() {
        return f_46428_;
    }

    // ------------------------------------------------------------------ entities

    /** addFreshEntity */
    public boolean m_7967_(Entity entity) {
        entities.add(entity);
        return true;
    }

    /** getEntitiesOfClass: entities of the class whose box intersects the given box and that pass the filter. */
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (type.isInstance(entity)) {
                T cast = type.cast(entity);
                if (entity.m_20191_().m_82381_(box) && filter.test(cast)) {
                    found.add(cast);
                }
            }
        }
        return found;
    }

    /** getEntitiesOfClass, spectators left out. */
    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        return m_6443_(type, box, e -> !e.m_5833_());
    }

    /** Host helper: the live entities, in the order they were added (read-only). */
    public List<Entity> getEntities() {
        return Collections.unmodifiableList(entities);
    }

    /** Host helper, used by Entity.m_146870_ (discard): the entity leaves this level. */
    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    /** Host helper: one game tick for every entity still in the level (m_8119_). */
    public void tickEntities() {
        for (Entity entity : List.copyOf(entities)) {
            if (entities.contains(entity)) {
                entity.m_8119_();
            }
        }
    }
}
