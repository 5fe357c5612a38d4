// Stand-in for Minecraft 1.19.2's net.minecraft.world.level.block.Blocks (only what the woven mod uses).
package net.minecraft.world.level.block;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.Material;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** The vanilla blocks the mod and its tests need, created eagerly with their ids. */
public class Blocks {
    /** Host registry: every vanilla block by id ("minecraft:<name>"), in creation order. */
    public static final Map<ResourceLocation, Block> BY_ID = new LinkedHashMap<>();

    /** AIR: no shape, replaceable. */
    public static final Block f_50016_ = register("air", new Block(Properties.m_60939_(Material.f_76296_).m_60910_()) {
        @Override
        public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
            return Shapes.m_83040_();
        }
    });
    /** STONE */
    public static final Block f_50069_ = register("stone",
            new Block(Properties.m_60939_(Material.f_76278_).m_60978_(1.5F).m_60918_(SoundType.f_56742_)));
    /** OAK_PLANKS */
    public static final Block f_50705_ = register("oak_planks",
            new Block(Properties.m_60939_(Material.f_76320_).m_60978_(2.0F).m_60918_(SoundType.f_56736_)));
    /** WATER: the water source block (no shape, replaceable, its fluid state is water). */
    public static final Block f_49990_ = register("water",
            new Block(Properties.m_60939_(Material.f_76305_).m_60910_().m_60978_(100.0F)) {
                // Water is a plain Block here, with only its shape and fluid state overridden,
                // while the game's water block is a LiquidBlock.
                @Override
                public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
                    return Shapes.m_83040_();
                }

                @Override
                public FluidState m_5888_(BlockState state) {
                    return Fluids.f_76193_.m_76068_(false);
                }
            });
    /** WHITE_WOOL */
    public static final Block f_50041_ = register("white_wool",
            new Block(Properties.m_60939_(Material.f_76272_).m_60978_(0.8F).m_60918_(SoundType.f_56745_)));
    /** OAK_STAIRS */
    public static final Block f_50086_ = register("oak_stairs",
            new StairBlock(f_50705_.m_49966_(), Properties.m_60926_(f_50705_)));
    /** CHEST */
    public static final Block f_50087_ = register("chest",
            new ChestBlock(Properties.m_60939_(Material.f_76320_).m_60978_(2.5F).m_60918_(SoundType.f_56736_)));
    /** WHITE_BED (field name uncertain) */
    public static final Block f_50066_ = register("white_bed",
            new BedBlock(Properties.m_60939_(Material.f_76272_).m_60978_(0.2F).m_60918_(SoundType.f_56736_)));
    /** WHITE_CARPET */
    public static final Block f_50336_ = carpet("white_carpet");
    /** ORANGE_CARPET */
    public static final Block f_50337_ = carpet("orange_carpet");
    /** MAGENTA_CARPET */
    public static final Block f_50338_ = carpet("magenta_carpet");
    /** LIGHT_BLUE_CARPET */
    public static final Block f_50339_ = carpet("light_blue_carpet");
    /** YELLOW_CARPET */
    public static final Block f_50340_ = carpet("yellow_carpet");
    /** LIME_CARPET */
    public static final Block f_50341_ = carpet("lime_carpet");
    /** PINK_CARPET */
    public static final Block f_50342_ = carpet("pink_carpet");
    /** GRAY_CARPET */
    public static final Block f_50343_ = carpet("gray_carpet");
    /** LIGHT_GRAY_CARPET */
    public static final Block f_50344_ = carpet("light_gray_carpet");
    /** CYAN_CARPET */
    public static final Block f_50345_ = carpet("cyan_carpet");
    /** PURPLE_CARPET */
    public static final Block f_50346_ = carpet("purple_carpet");
    /** BLUE_CARPET */
    public static final Block f_50347_ = carpet("blue_carpet");
    /** BROWN_CARPET */
    public static final Block f_50348_ = carpet("brown_carpet");
    /** GREEN_CARPET */
    public static final Block f_50349_ = carpet("green_carpet");
    /** RED_CARPET */
    public static final Block f_50350_ = carpet("red_carpet");
    /** BLACK_CARPET */
    public static final Block f_50351_ = carpet("black_carpet");
    /** OAK_SLAB */
    public static final Block f_50398_ = register("oak_slab",
            new SlabBlock(Properties.m_60939_(Material.f_76320_).m_60978_(2.0F).m_60918_(SoundType.f_56736_)));
    /** LOOM */
    public static final Block f_50617_ = register("loom",
            new LoomBlock(Properties.m_60939_(Material.f_76320_).m_60978_(2.5F).m_60918_(SoundType.f_56736_)));

    private Blocks() {
    }

    private static Block carpet(String name) {
        return register(name,
                new CarpetBlock(Properties.m_60939_(Material.f_76275_).m_60978_(0.1F).m_60918_(SoundType.f_56745_)));
    }

    private static Block register(String name, Block block) {
        // Blocks go only into this map, keyed minecraft:<name>, whereas the game's Blocks.register
        // puts them into the block registry.
        BY_ID.put(new ResourceLocation("minecraft", name), block);
        return block;
    }
}
