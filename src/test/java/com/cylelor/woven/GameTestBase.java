package com.cylelor.woven;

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

    /** What the game does when the player breaks a block. */
    protected boolean breakBlock(BlockPos pos) {
        return ServerPlayerGameMode.destroyBlock(player, pos);
    }

    /** The item stacks dropped into the level so far. */
    protected List<ItemStack> drops() {
        return level.m_45976_(ItemEntity.class, new AABB(-1000, -100, -1000, 1000, 400, 1000))
                .stream().map(ItemEntity::m_32055_).toList();
    }
}
