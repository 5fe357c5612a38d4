/*
 * A flat entity that shows a carpet pattern resting on a chest or bed. Its pattern, support
 * position and rotation are kept in synced entity data as strings and an integer, and saves write
 * and read those same values. setSupport fills them after creation, and the getters parse them
 * back, falling back to defaults on malformed text. On the server the tick checks the support
 * block once a second and calls breakAndDrop when it is no longer a chest or bed. breakAndDrop
 * drops the pattern item and removes the entity.
 */
package com.cylelor.woven.entity;

import com.cylelor.woven.data.CarpetColors;
import com.cylelor.woven.data.CarpetPattern;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraftforge.network.NetworkHooks;

public class SurfaceCarpetEntity extends Entity {
    /**
     * The pattern is stored as stringified NBT and the support as an "x,y,z" string, so every read
     * has to parse them.
     */
    private static final EntityDataAccessor<String> PATTERN = SynchedEntityData.m_135353_(SurfaceCarpetEntity.class,
            EntityDataSerializers.f_135030_);
    private static final EntityDataAccessor<String> SUPPORT = SynchedEntityData.m_135353_(SurfaceCarpetEntity.class,
            EntityDataSerializers.f_135030_);
    private static final EntityDataAccessor<Integer> ROTATION = SynchedEntityData.m_135353_(SurfaceCarpetEntity.class,
            EntityDataSerializers.f_135028_);

    public SurfaceCarpetEntity(EntityType<? extends SurfaceCarpetEntity> type, Level level) {
        super(type, level);
        // Both flags are set here and reset in each tick, so the entity stays where it was placed.
        this.f_19794_ = true;
        this.m_20242_(true);
    }

    public SurfaceCarpetEntity(Level level) {
        this(ModEntities.SURFACE_CARPET.get(), level);
    }

    @Override
    protected void m_8097_() {
        // These defaults are an empty 16 by 16 pattern, support at the origin and north rotation.
        // They remain until setSupport or a saved tag replaces them.
        this.f_19804_.m_135372_(PATTERN, CarpetPattern.createEmpty(16, 16).toNbt().toString());
        this.f_19804_.m_135372_(SUPPORT, "0,0,0");
        this.f_19804_.m_135372_(ROTATION, Direction.NORTH.m_122416_());
    }

    /**
     * Each value is written into synced data, so clients receive the change.
     */
    public void setSupport(BlockPos pos, CarpetPattern pattern, Direction rotation) {
        this.f_19804_.m_135381_(SUPPORT, pos.m_123341_() + "," + pos.m_123342_() + "," + pos.m_123343_());
        this.f_19804_.m_135381_(PATTERN, pattern.toNbt().toString());
        this.f_19804_.m_135381_(ROTATION, rotation.m_122416_());
    }

    public BlockPos getSupportPos() {
        // Text with fewer than three parts or a non-numeric part throws; for example "3,64" makes
        // the catch return the block below the entity's own position.
        String[] p = this.f_19804_.m_135370_(SUPPORT).split(",");
        try {
            return new BlockPos(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
        } catch (Exception e) {
            return this.m_20183_().m_7495_();
        }
    }

    public CarpetPattern getPattern() {
        try {
            // The stored text is parsed again on every call, and unparsable text yields a fresh
            // empty 16 by 16 pattern.
            return CarpetPattern.fromNbt(TagParser.m_129359_(this.f_19804_.m_135370_(PATTERN)));
        } catch (CommandSyntaxException e) {
            return CarpetPattern.createEmpty(16, 16);
        }
    }

    public Direction getRotation() {
        return Direction.m_122407_(this.f_19804_.m_135370_(ROTATION));
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        this.f_19794_ = true;
        this.m_20334_(0, 0, 0);
        // Once a second, check that the supporting chest or bed is still there
        if (!f_19853_.f_46443_ && f_19797_ % 20 == 0) {
            Block b = f_19853_.m_8055_(this.getSupportPos()).m_60734_();
            if (!(b instanceof ChestBlock) && !(b instanceof BedBlock)) {
                breakAndDrop(null);
            }
        }
    }

    public void breakAndDrop(Player player) {
        if (!this.f_19853_.f_46443_) {
            // A null player, as passed by the tick check, always gets the drop; otherwise the item
            // drops only when m_7500_ returns false. It spawns one block above the support.
            if (player == null || !player.m_7500_()) {
                Block.m_49840_(this.f_19853_, this.getSupportPos().m_7494_(), CarpetColors.createPatternDrop(this.getPattern()));
            }
            // The sound and the removal happen whether or not an item dropped.
            this.f_19853_.m_5594_(null, this.getSupportPos(), SoundEvents.f_12639_, SoundSource.BLOCKS, 1, 1);
            this.m_146870_();
        }
    }

    @Override
    public boolean m_6087_() {
        return true;
    }

    @Override
    public boolean m_6097_() {
        return true;
    }

    @Override
    public float m_6143_() {
        return 0.1F;
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // Each key is optional, so a missing one keeps the value set in m_8097_. Values are copied
        // without validation, so bad text surfaces later as the getter fallbacks.
        if (tag.m_128441_("Pattern")) this.f_19804_.m_135381_(PATTERN, tag.m_128461_("Pattern"));
        if (tag.m_128441_("Support")) this.f_19804_.m_135381_(SUPPORT, tag.m_128461_("Support"));
        if (tag.m_128441_("Rotation")) this.f_19804_.m_135381_(ROTATION, tag.m_128451_("Rotation"));
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128359_("Pattern", this.f_19804_.m_135370_(PATTERN));
        tag.m_128359_("Support", this.f_19804_.m_135370_(SUPPORT));
        tag.m_128405_("Rotation", this.f_19804_.m_135370_(ROTATION));
    }

    @Override
    public Packet<?> m_5654_() {
        // The Forge spawn packet is used so that clients can create this modded entity type.
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
