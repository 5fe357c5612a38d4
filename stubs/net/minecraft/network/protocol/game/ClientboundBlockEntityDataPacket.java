// Stand-in for Minecraft 1.19.2's net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket (only what the woven mod uses).
package net.minecraft.network.protocol.game;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.block.entity.BlockEntity;

/** A block entity's update tag on its way to the client. */
public class ClientboundBlockEntityDataPacket implements Packet<ClientGamePacketListener> {
    private final BlockPos pos;
    private final CompoundTag tag;

    private ClientboundBlockEntityDataPacket(BlockPos pos, CompoundTag tag) {
        this.pos = pos;
        this.tag = tag;
    }

    /** create: carries be.m_5995_() (getUpdateTag). */
    public static ClientboundBlockEntityDataPacket m_195640_(BlockEntity be) {
        return new ClientboundBlockEntityDataPacket(be.m_58899_(), be.m_5995_());
    }

    /** getPos. */
    public BlockPos m_131692_() {
        return pos;
    }

    /** getTag. */
    public CompoundTag m_131708_() {
        return tag;
    }
}
