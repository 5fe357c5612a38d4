// Stand-in for Minecraft 1.19.2's net.minecraft.world.level.block.state.BlockState (only what the woven mod uses).
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CarpetBlock;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Material;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import org.jetbrains.annotations.Nullable;

/** One interned state of a block; its methods dispatch to the block's hooks. */
public class BlockState extends StateHolder<Block, BlockState> {
    public BlockState(Block owner, Map<Property<?>, Comparable<?>> values) {
        super(owner, values);
    }

    /** The block's settings (package access goes through BlockBehaviour). */
    private BlockBehaviour.Properties props() {
        return ((BlockBehaviour) owner).properties;
    }

    /** getBlock. */
    public Block m_60734_() {
        return owner;
    }

    /** is(Block). */
    public boolean m_60713_(Block block) {
        return owner == block;
    }

    /** is(TagKey): the stand-in knows one block tag, WOOL_CARPETS = the wool carpets. */
    public boolean m_204336_(TagKey<Block> tag) {
        // Every other tag gives false here, whereas the game checks whether the block belongs to
        // the given tag.
        return tag.equals(BlockTags.f_215838_) && owner instanceof CarpetBlock;
    }

    /** isAir. */
    public boolean m_60795_() {
        // Only this one block counts as air in this stub, whereas the game reads an air flag from
        // the block's settings.
        return owner == Blocks.f_50016_;
    }

    /** hasBlockEntity: the block is an EntityBlock. */
    public boolean m_155947_() {
        return owner instanceof EntityBlock;
    }

    /** getMaterial. */
    public Material m_60767_() {
        return props().material;
    }

    /** getFluidState (-> Block.m_5888_). */
    public FluidState m_60819_() {
        return owner.m_5888_(this);
    }

    /** canSurvive (-> Block.m_7898_). */
    public boolean m_60710_(LevelReader level, BlockPos pos) {
        return owner.m_7898_(this, level, pos);
    }

    /** getShape with a context (-> Block.m_5940_). */
    public VoxelShape m_60651_(BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return owner.m_5940_(this, level, pos, ctx);
    }

    /** getCollisionShape with the empty context (-> Block.m_5939_). */
    public VoxelShape m_60812_(BlockGetter level, BlockPos pos) {
        return owner.m_5939_(this, level, pos, CollisionContext.m_82749_());
    }

    /** updateShape (-> Block.m_7417_). */
    public BlockState m_60728_(Direction direction, BlockState neighborState, LevelAccessor level, BlockPos pos,
                               BlockPos neighborPos) {
        return owner.m_7417_(this, direction, neighborState, level, pos, neighborPos);
    }

    /** getDestroyProgress (-> Block.m_5880_). */
    public float m_60625_(Player player, BlockGetter level, BlockPos pos) {
        return owner.m_5880_(this, player, level, pos);
    }

    /** getMenuProvider (-> Block.m_7246_). */
    @Nullable
    public MenuProvider m_60750_(Level level, BlockPos pos) {
        return owner.m_7246_(this, level, pos);
    }

    /** use (-> Block.m_6227_ at the hit block). */
    public InteractionResult m_60664_(Level level, Player player, InteractionHand hand, BlockHitResult hit) {
        return owner.m_6227_(this, level, hit.m_82425_(), player, hand, hit);
    }

    /** getSoundType (Forge). */
    public SoundType getSoundType(LevelReader level, BlockPos pos, @Nullable Entity entity) {
        // Level, position and entity are ignored and the block is never asked. With Forge, the
        // block's own getSoundType hook decides, and by default it gives this same settings value.
        return props().soundType;
    }

    /**
     * isFaceSturdy: the collision boxes that reach the given face of the block cover that whole
     * face (full faces of full cubes, slab bottoms, stair backs...).
     */
    public boolean m_60783_(BlockGetter level, BlockPos pos, Direction face) {
        // This works from the collision boxes alone, while the game checks the block's support
        // shape, which a block may override. The face passes when every grid cell cut by the
        // boxes' edges has its midpoint inside some box.
        double eps = 1.0E-7;
        List<double[]> rects = new ArrayList<>();
        for (AABB b : m_60812_(level, pos).m_83299_()) {
            boolean touches;
            double u0;
            double u1;
            double v0;
            double v1;
            switch (face) {
                case DOWN, UP -> {
                    touches = face == Direction.DOWN ? b.f_82289_ <= eps : b.f_82292_ >= 1.0 - eps;
                    u0 = b.f_82288_; u1 = b.f_82291_; v0 = b.f_82290_; v1 = b.f_82293_;
                }
                case NORTH, SOUTH -> {
                    touches = face == Direction.NORTH ? b.f_82290_ <= eps : b.f_82293_ >= 1.0 - eps;
                    u0 = b.f_82288_; u1 = b.f_82291_; v0 = b.f_82289_; v1 = b.f_82292_;
                }
                default -> {
                    touches = face == Direction.WEST ? b.f_82288_ <= eps : b.f_82291_ >= 1.0 - eps;
                    u0 = b.f_82290_; u1 = b.f_82293_; v0 = b.f_82289_; v1 = b.f_82292_;
                }
            }
            if (touches) {
                rects.add(new double[] {Math.max(0.0, u0), Math.min(1.0, u1), Math.max(0.0, v0), Math.min(1.0, v1)});
            }
        }
        if (rects.isEmpty()) {
            return false;
        }
        TreeSet<Double> us = new TreeSet<>(List.of(0.0, 1.0));
        TreeSet<Double> vs = new TreeSet<>(List.of(0.0, 1.0));
        for (double[] r : rects) {
            us.add(r[0]); us.add(r[1]); vs.add(r[2]); vs.add(r[3]);
        }
        Double[] uArr = us.subSet(0.0, true, 1.0, true).toArray(new Double[0]);
        Double[] vArr = vs.subSet(0.0, true, 1.0, true).toArray(new Double[0]);
        for (int i = 0; i + 1 < uArr.length; i++) {
            for (int j = 0; j + 1 < vArr.length; j++) {
                double mu = (uArr[i] + uArr[i + 1]) / 2.0;
                double mv = (vArr[j] + vArr[j + 1]) / 2.0;
                boolean covered = false;
                for (double[] r : rects) {
                    if (mu > r[0] && mu < r[1] && mv > r[2] && mv < r[3]) {
                        covered = true;
                        break;
                    }
                }
                if (!covered) {
                    return false;
                }
            }
        }
        return true;
    }
}
