/*
 * Maps Minecraft carpet items, carpet blocks and dye items to a shared 0-15 color index, and
 * supplies the per-index colors and wool textures for drawing those colors. The lookup methods
 * return an item's or block's position in the matching array, and callers use that number to index
 * WOOL, RGB, WOOL_TEXTURES or the other arrays. createPatternDrop uses the same index to turn a
 * pattern with no painted cells back into a plain carpet, and wraps any other pattern in the mod's
 * woven carpet item.
 */
package com.cylelor.woven.data;

import com.cylelor.woven.item.ModItems;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * Central color helpers for Woven Carpet.
 */
public final class CarpetColors {
    private CarpetColors() {}

    /**
     * Opaque ARGB form of each color: every entry is the RGB entry at the same index with 0xFF
     * placed in the top byte, so index 1 gives 0xFFFF681F here and 0xFF681F in RGB.
     */
    public static final int[] WOOL = new int[]{
        0xFFFFFFFF, 0xFFFF681F, 0xFFB34CDB, 0xFF66A9E1,
        0xFFE5E533, 0xFF7FCC19, 0xFFFF8C9E, 0xFF4C4C4C,
        0xFF999999, 0xFF4C99B3, 0xFF7F3FB2, 0xFF334CB2,
        0xFF664C33, 0xFF667F33, 0xFFCC4C4C, 0xFF191919
    };

    /**
     * The same colors with no alpha byte, for code that takes plain 24-bit RGB.
     */
    public static final int[] RGB = new int[]{
        0xFFFFFF, 0xFF681F, 0xB34CDB, 0x66A9E1,
        0xE5E533, 0x7FCC19, 0xFF8C9E, 0x4C4C4C,
        0x999999, 0x4C99B3, 0x7F3FB2, 0x334CB2,
        0x664C33, 0x667F33, 0xCC4C4C, 0x191919
    };

    /**
     * Wool block textures in color-index order, from white at 0 to black at 15; the order of every
     * other table here is read against this one.
     */
    public static final ResourceLocation[] WOOL_TEXTURES = new ResourceLocation[]{
        new ResourceLocation("minecraft", "block/white_wool"),
        new ResourceLocation("minecraft", "block/orange_wool"),
        new ResourceLocation("minecraft", "block/magenta_wool"),
        new ResourceLocation("minecraft", "block/light_blue_wool"),
        new ResourceLocation("minecraft", "block/yellow_wool"),
        new ResourceLocation("minecraft", "block/lime_wool"),
        new ResourceLocation("minecraft", "block/pink_wool"),
        new ResourceLocation("minecraft", "block/gray_wool"),
        new ResourceLocation("minecraft", "block/light_gray_wool"),
        new ResourceLocation("minecraft", "block/cyan_wool"),
        new ResourceLocation("minecraft", "block/purple_wool"),
        new ResourceLocation("minecraft", "block/blue_wool"),
        new ResourceLocation("minecraft", "block/brown_wool"),
        new ResourceLocation("minecraft", "block/green_wool"),
        new ResourceLocation("minecraft", "block/red_wool"),
        new ResourceLocation("minecraft", "block/black_wool")
    };

    /**
     * Carpet items in color-index order; carpetColor returns a position in this array and
     * getVanillaCarpetByColor reads from it.
     */
    public static final Item[] CARPETS = new Item[]{
        Items.f_42130_,
        Items.f_42131_,
        Items.f_42132_,
        Items.f_42133_,
        Items.f_42134_,
        Items.f_42135_,
        Items.f_42136_,
        Items.f_42137_,
        Items.f_42138_,
        Items.f_42139_,
        Items.f_42140_,
        Items.f_42141_,
        Items.f_42142_,
        Items.f_42143_,
        Items.f_42197_,
        Items.f_42198_
    };

    public static final Item[] DYES = new Item[]{
        Items.f_42535_,
        Items.f_42536_,
        Items.f_42537_,
        Items.f_42538_,
        Items.f_42539_,
        Items.f_42540_,
        Items.f_42489_,
        Items.f_42490_,
        Items.f_42491_,
        Items.f_42492_,
        Items.f_42493_,
        Items.f_42494_,
        Items.f_42495_,
        Items.f_42496_,
        Items.f_42497_,
        Items.f_42498_
    };

    /**
     * Carpet blocks in color-index order, searched by carpetColorFromBlock.
     */
    public static final Block[] CARPET_BLOCKS = new Block[]{
        Blocks.f_50336_,
        Blocks.f_50337_,
        Blocks.f_50338_,
        Blocks.f_50339_,
        Blocks.f_50340_,
        Blocks.f_50341_,
        Blocks.f_50342_,
        Blocks.f_50343_,
        Blocks.f_50344_,
        Blocks.f_50345_,
        Blocks.f_50346_,
        Blocks.f_50347_,
        Blocks.f_50348_,
        Blocks.f_50349_,
        Blocks.f_50350_,
        Blocks.f_50351_
    };

    /** Get color index from a carpet ItemStack, or -1 if not a carpet. */
    public static int carpetColor(ItemStack stack) {
        // Linear identity search over 16 entries; a stack holding an item not in CARPETS,
        // including the mod's own woven carpet, gives -1.
        Item item = stack.m_41720_();
        for (int i = 0; i < CARPETS.length; i++) {
            if (CARPETS[i] == item) return i;
        }
        return -1;
    }

    /**
     * Block version of carpetColor: the index of the block in CARPET_BLOCKS, or -1 when the block
     * is not listed.
     */
    public static int carpetColorFromBlock(Block block) {
        for (int i = 0; i < CARPET_BLOCKS.length; i++) {
            if (CARPET_BLOCKS[i] == block) return i;
        }
        return -1;
    }

    /** Get dye color index from a dye item, or -1 if not a dye. */
    public static int dyeIndex(ItemStack stack) {
        Item item = stack.m_41720_();
        for (int i = 0; i < DYES.length; i++) {
            if (DYES[i] == item) return i;
        }
        return -1;
    }

    /**
     * True exactly when the stack's item appears in DYES.
     */
    public static boolean isDye(ItemStack stack) {
        return dyeIndex(stack) >= 0;
    }

    /**
     * Returns null instead of throwing for any index outside 0 to 15, such as the -1 produced by
     * the lookup methods.
     */
    public static Item getVanillaCarpetByColor(int color) {
        return (color >= 0 && color < CARPETS.length) ? CARPETS[color] : null;
    }

    public static ItemStack createPatternDrop(CarpetPattern pattern) {
        // A pattern with no painted cells looks like a single-color carpet, so it drops as the
        // plain carpet of its base color; masking with 0xF keeps the index within 0 to 15, so with
        // 16 CARPETS entries the lookup finds an item.
        if (pattern.getDistinctColorCount() == 0) {
            Item vanilla = getVanillaCarpetByColor(pattern.getBaseColor() & 0xF);
            if (vanilla != null) return new ItemStack(vanilla);
        }
        // Patterns with at least one painted cell keep their full grid by being written into the
        // woven carpet stack's tag.
        ItemStack stack = new ItemStack(ModItems.WOVEN_CARPET.get());
        pattern.writeToItemStack(stack);
        return stack;
    }
}
