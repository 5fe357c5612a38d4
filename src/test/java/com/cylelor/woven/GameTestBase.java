package com.cylelor.woven;

import com.cylelor.woven.data.CarpetPattern;
import com.cylelor.woven.data.MosaicPattern;
import com.cylelor.woven.item.ModItems;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.ModLoader;

import org.junit.jupiter.api.BeforeEach;

/**
 * The mod loaded once through the stand-in loader (as a client), and a fresh world each test: a
 * server level with one player, and the client's Minecraft joined to it.
 */
public abstract class GameTestBase {
    protected MinecraftServer server;
    protected ServerLevel level;
    protected ServerPlayer player;
    protected Minecraft mc;
    protected LocalPlayer localPlayer;

    @BeforeEach
    void startWorld() {
        ModLoader.loaded(WovenMod.class, true);
        server = new MinecraftServer();
        level = new ServerLevel(server);
        player = new ServerPlayer(level, "Weaver");
        mc = Minecraft.m_91087_();
        mc.f_91080_ = null;
        mc.f_91077_ = null;
        mc.singleplayerServer = server;
        mc.f_91073_ = new ClientLevel();
        localPlayer = new LocalPlayer(mc.f_91073_, "Weaver");
        localPlayer.setUUID(player.m_20148_());
        mc.f_91074_ = localPlayer;
    }

    /** Puts the stack in the player's main hand (the same object stays there). */
    protected ItemStack hold(ItemStack stack) {
        player.m_21008_(InteractionHand.MAIN_HAND, stack);
        return stack;
    }

    /** Turns the player to face a horizontal direction. */
    protected void face(Direction direction) {
        player.m_146922_(direction.m_122416_() * 90F);
    }

    /** What the game does when the player right-clicks a face of a block with the main hand. */
    protected InteractionResult use(BlockPos pos, Direction face) {
        Vec3 hit = center(pos).m_82520_(face.m_122429_() * 0.5, face.m_122430_() * 0.5, face.m_122431_() * 0.5);
        return ServerPlayerGameMode.useItemOn(player, level, player.m_21205_(), InteractionHand.MAIN_HAND,
                new BlockHitResult(hit, face, pos, false));
    }

    /** Places the player's eye two blocks out from a face of the block, looking at its centre. */
    protected void lookAt(BlockPos pos, Direction face) {
        Vec3 target = center(pos).m_82520_(face.m_122429_() * 0.45, face.m_122430_() * 0.45, face.m_122431_() * 0.45);
        Vec3 eye = target.m_82520_(face.m_122429_() * 2, face.m_122430_() * 2, face.m_122431_() * 2);
        player.m_6034_(eye.f_82479_, eye.f_82480_ - player.m_20192_(), eye.f_82481_);
        double dx = target.f_82479_ - eye.f_82479_, dy = target.f_82480_ - eye.f_82480_, dz = target.f_82481_ - eye.f_82481_;
        player.m_146922_((float) Math.toDegrees(Math.atan2(-dx, dz)));
        player.m_146926_((float) -Math.toDegrees(Math.asin(dy / Math.sqrt(dx * dx + dy * dy + dz * dz))));
    }

    protected static Vec3 center(BlockPos pos) {
        return new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5);
    }

    /** A loom at pos, right-clicked on that face by the player with what the player holds. */
    protected void clickLoom(BlockPos pos, Direction face) {
        level.m_7731_(pos, Blocks.f_50617_.m_49966_(), 3);
        lookAt(pos, face);
        use(pos, face);
    }

    /** What the game does when the player breaks a block. */
    protected boolean breakBlock(BlockPos pos) {
        return ServerPlayerGameMode.destroyBlock(player, pos);
    }

    /** The item stacks dropped into the level so far. */
    protected List<ItemStack> drops() {
        return level.m_45976_(ItemEntity.class, new AABB(-1000, -100, -1000, 1000, 400, 1000))
                .stream().map(ItemEntity::m_32055_).toList();
    }

    /** The last message shown to the player. */
    protected String said() {
        return player.clientMessages.get(player.clientMessages.size() - 1).toString();
    }

    /** A translated message as the player is shown it. */
    protected static String message(String key, Object... args) {
        return "translation{key='" + key + "', args=" + Arrays.toString(args) + "}";
    }

    /** The positions of a box, corners included. */
    protected static List<BlockPos> box(int x0, int y0, int z0, int x1, int y1, int z1) {
        List<BlockPos> box = new ArrayList<>();
        for (int x = x0; x <= x1; x++) {
            for (int y = y0; y <= y1; y++) {
                for (int z = z0; z <= z1; z++) box.add(new BlockPos(x, y, z));
            }
        }
        return box;
    }

    /** Fills a box of the level with a block. */
    protected void fill(Block block, int x0, int y0, int z0, int x1, int y1, int z1) {
        box(x0, y0, z0, x1, y1, z1).forEach(pos -> level.m_7731_(pos, block.m_49966_(), 3));
    }

    /** A blank 16 x 16 pattern in one colour. */
    protected static CarpetPattern blank(int color) {
        CarpetPattern p = CarpetPattern.createEmpty(16, 16);
        p.setBaseColor((byte) color);
        return p;
    }

    /** A stack of woven carpets carrying the pattern. */
    protected static ItemStack woven(CarpetPattern pattern, int count) {
        ItemStack stack = new ItemStack(ModItems.WOVEN_CARPET.get(), count);
        pattern.writeToItemStack(stack);
        return stack;
    }

    /** A stack of woven carpets carrying the mosaic. */
    protected static ItemStack woven(MosaicPattern mosaic, int count) {
        ItemStack stack = new ItemStack(ModItems.WOVEN_CARPET.get(), count);
        mosaic.writeToItemStack(stack);
        return stack;
    }
}
