// Stand-in for Minecraft 1.19.2's net.minecraft.world.item.Items (only what the woven mod uses).
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * The vanilla items: AIR, the 16 carpets and 16 dyes the mod names, and a BlockItem for every
 * other vanilla block of Blocks.BY_ID (chest, loom, stairs, slabs, ...) except air and fluids.
 */
public class Items {
    /** Every vanilla item by id, in creation order. */
    public static final Map<ResourceLocation, Item> BY_ID = new LinkedHashMap<>();

    /** AIR */
    public static final Item f_41852_ = register("air", new Item(new Item.Properties()));

    /**
     * Carpets get no creative tab in this stub, while the game lists them in the decorations tab.
     */
    public static final Item f_42130_ = carpet("white_carpet", Blocks.f_50336_);
    public static final Item f_42131_ = carpet("orange_carpet", Blocks.f_50337_);
    public static final Item f_42132_ = carpet("magenta_carpet", Blocks.f_50338_);
    public static final Item f_42133_ = carpet("light_blue_carpet", Blocks.f_50339_);
    public static final Item f_42134_ = carpet("yellow_carpet", Blocks.f_50340_);
    public static final Item f_42135_ = carpet("lime_carpet", Blocks.f_50341_);
    public static final Item f_42136_ = carpet("pink_carpet", Blocks.f_50342_);
    public static final Item f_42137_ = carpet("gray_carpet", Blocks.f_50343_);
    public static final Item f_42138_ = carpet("light_gray_carpet", Blocks.f_50344_);
    public static final Item f_42139_ = carpet("cyan_carpet", Blocks.f_50345_);
    public static final Item f_42140_ = carpet("purple_carpet", Blocks.f_50346_);
    public static final Item f_42141_ = carpet("blue_carpet", Blocks.f_50347_);
    public static final Item f_42142_ = carpet("brown_carpet", Blocks.f_50348_);
    public static final Item f_42143_ = carpet("green_carpet", Blocks.f_50349_);
    public static final Item f_42197_ = carpet("red_carpet", Blocks.f_50350_);
    public static final Item f_42198_ = carpet("black_carpet", Blocks.f_50351_);

    /**
     * Dyes are plain Items with no tab here, while in the game each is a DyeItem carrying its
     * DyeColor and listed in the materials tab.
     */
    public static final Item f_42535_ = dye("white_dye");
    public static final Item f_42536_ = dye("orange_dye");
    public static final Item f_42537_ = dye("magenta_dye");
    public static final Item f_42538_ = dye("light_blue_dye");
    public static final Item f_42539_ = dye("yellow_dye");
    public static final Item f_42540_ = dye("lime_dye");
    public static final Item f_42489_ = dye("pink_dye");
    public static final Item f_42490_ = dye("gray_dye");
    public static final Item f_42491_ = dye("light_gray_dye");
    public static final Item f_42492_ = dye("cyan_dye");
    public static final Item f_42493_ = dye("purple_dye");
    public static final Item f_42494_ = dye("blue_dye");
    public static final Item f_42495_ = dye("brown_dye");
    public static final Item f_42496_ = dye("green_dye");
    public static final Item f_42497_ = dye("red_dye");
    public static final Item f_42498_ = dye("black_dye");

    private static final Set<String> NO_ITEM = Set.of("air", "cave_air", "void_air", "water", "lava");

    static {
        for (Map.Entry<ResourceLocation, Block> entry : Blocks.BY_ID.entrySet()) {
            String id = entry.getKey().toString();
            String path = id.substring(id.indexOf(':') + 1);
            if (NO_ITEM.contains(path) || Item.BY_BLOCK.containsKey(entry.getValue())) continue;
            // Every remaining block gets a plain BlockItem with no tab here, while in the game
            // some blocks have no item and many use other item classes.
            register(path, new BlockItem(entry.getValue(), new Item.Properties()));
        }
    }

    private static Item carpet(String name, Block block) {
        return register(name, new BlockItem(block, new Item.Properties()));
    }

    private static Item dye(String name) {
        return register(name, new Item(new Item.Properties()));
    }

    private static Item register(String name, Item item) {
        BY_ID.put(new ResourceLocation("minecraft", name), item);
        return item;
    }
}
