// Stand-in for Minecraft 1.19.2's net.minecraft.world.entity.Entity (only what the woven mod uses).
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import org.jetbrains.annotations.Nullable;

/** Something in a level with a position, facing, UUID, tick count and synced data. */
public abstract class Entity {
    private final EntityType<?> type;
    /** level */
    public Level f_19853_;
    /** noPhysics */
    public boolean f_19794_;
    /** tickCount */
    public int f_19797_;
    /** entityData */
    protected final SynchedEntityData f_19804_;
    private UUID uuid = UUID.randomUUID();
    private double x;
    private double y;
    private double z;
    private float yRot;
    private float xRot;
    private boolean shiftKeyDown;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.f_19853_ = level;
        this.f_19804_ = new SynchedEntityData(this);
        m_8097_();
    }

    /** defineSynchedData: called by the constructor. */
    protected abstract void m_8097_();

    /** readAdditionalSaveData */
    protected abstract void m_7378_(CompoundTag tag);

    /** addAdditionalSaveData */
    protected abstract void m_7380_(CompoundTag tag);

    /** getAddEntityPacket */
    public abstract Packet<?> m_5654_();

    /** tick: advances tickCount. */
    public void m_8119_() {
        // Only tickCount moves here. The game's Entity.tick runs baseTick, with its fire, fluid
        // and portal handling, and this stub skips all of that.
        f_19797_++;
    }

    /** getUUID */
    public UUID m_20148_() {
        return uuid;
    }

    /** Host: sets the UUID (setUUID). */
    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    /** setPos */
    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** getX */
    public double m_20185_() {
        return x;
    }

    /** getY */
    public double m_20186_() {
        return y;
    }

    /** getZ */
    public double m_20189_() {
        return z;
    }

    /** position */
    public Vec3 m_20182_() {
        return new Vec3(x, y, z);
    }

    /** blockPosition: the block containing the position (floored). */
    public BlockPos m_20183_() {
        return new BlockPos(x, y, z);
    }

    /** getBoundingBox: the type's width and height around the feet position. */
    public AABB m_20191_() {
        double half = type.width / 2.0;
        return new AABB(x - half, y, z - half, x + half, y + type.height, z + half);
    }

    /** distanceToSqr */
    public double m_20275_(double px, double py, double pz) {
        double dx = x - px;
        double dy = y - py;
        double dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    /** getYRot */
    public float m_146908_() {
        return yRot;
    }

    /** setYRot */
    public void m_146922_(float yRot) {
        this.yRot = yRot;
    }

    /** getXRot */
    public float m_146909_() {
        return xRot;
    }

    /** setXRot */
    public void m_146926_(float xRot) {
        this.xRot = xRot;
    }

    /** getDirection: the horizontal direction of the yaw. */
    public Direction m_6350_() {
        return Direction.m_122364_(yRot);
    }

    /** getEyeHeight */
    public float m_20192_() {
        return type.height * 0.85F;
    }

    /** getEyePosition */
    public Vec3 m_20299_(float partialTick) {
        // partialTick is ignored and the current position is used. The game's getEyePosition
        // interpolates between the previous and current tick's position.
        return new Vec3(x, y + m_20192_(), z);
    }

    /** getViewVector: unit vector of the yaw and pitch. */
    public Vec3 m_20252_(float partialTick) {
        // partialTick is ignored here too. The game's getViewVector applies this same formula to
        // the pitch and yaw interpolated by partialTick.
        float pitch = xRot * ((float) Math.PI / 180F);
        float yaw = -yRot * ((float) Math.PI / 180F);
        float cosYaw = (float) Math.cos(yaw);
        float sinYaw = (float) Math.sin(yaw);
        float cosPitch = (float) Math.cos(pitch);
        float sinPitch = (float) Math.sin(pitch);
        return new Vec3(sinYaw * cosPitch, -sinPitch, cosYaw * cosPitch);
    }

    /**
     * pick: a ray from the eye along the view vector, walking the blocks it crosses and clipping
     * each block's outline shape; the first hit, else a MISS at the ray's end. Fluids are not hit.
     */
    public HitResult m_19907_(double distance, float partialTick, boolean fluids) {
        Vec3 from = m_20299_(partialTick);
        Vec3 view = m_20252_(partialTick);
        Vec3 to = new Vec3(from.f_82479_ + view.f_82479_ * distance, from.f_82480_ + view.f_82480_ * distance,
                from.f_82481_ + view.f_82481_ * distance);
        // The fluids flag is ignored, so fluids are never hit. The game's pick also clips fluid
        // shapes when the flag is true.
        return clip(from, to);
    }

    private BlockHitResult clip(Vec3 from, Vec3 to) {
        if (!from.equals(to)) {
            double endX = to.f_82479_ - 1.0E-7 * (from.f_82479_ - to.f_82479_);
            double endY = to.f_82480_ - 1.0E-7 * (from.f_82480_ - to.f_82480_);
            double endZ = to.f_82481_ - 1.0E-7 * (from.f_82481_ - to.f_82481_);
            double startX = from.f_82479_ - 1.0E-7 * (to.f_82479_ - from.f_82479_);
            double startY = from.f_82480_ - 1.0E-7 * (to.f_82480_ - from.f_82480_);
            double startZ = from.f_82481_ - 1.0E-7 * (to.f_82481_ - from.f_82481_);
            int bx = Mth.m_14107_(startX);
            int by = Mth.m_14107_(startY);
            int bz = Mth.m_14107_(startZ);
            BlockHitResult hit = clipBlock(from, to, new BlockPos(bx, by, bz));
            if (hit != null) return hit;
            double dx = endX - startX;
            double dy = endY - startY;
            double dz = endZ - startZ;
            int sx = (int) Math.signum(dx);
            int sy = (int) Math.signum(dy);
            int sz = (int) Math.signum(dz);
            double stepX = sx == 0 ? Double.MAX_VALUE : sx / dx;
            double stepY = sy == 0 ? Double.MAX_VALUE : sy / dy;
            double stepZ = sz == 0 ? Double.MAX_VALUE : sz / dz;
            double tx = stepX * (sx > 0 ? 1.0 - frac(startX) : frac(startX));
            double ty = stepY * (sy > 0 ? 1.0 - frac(startY) : frac(startY));
            double tz = stepZ * (sz > 0 ? 1.0 - frac(startZ) : frac(startZ));
            while (tx <= 1.0 || ty <= 1.0 || tz <= 1.0) {
                if (tx < ty) {
                    if (tx < tz) {
                        bx += sx;
                        tx += stepX;
                    } else {
                        bz += sz;
                        tz += stepZ;
                    }
                } else if (ty < tz) {
                    by += sy;
                    ty += stepY;
                } else {
                    bz += sz;
                    tz += stepZ;
                }
                hit = clipBlock(from, to, new BlockPos(bx, by, bz));
                if (hit != null) return hit;
            }
        }
        return BlockHitResult.m_82426_(to, nearest(from.f_82479_ - to.f_82479_, from.f_82480_ - to.f_82480_,
                from.f_82481_ - to.f_82481_), new BlockPos(to.f_82479_, to.f_82480_, to.f_82481_));
    }

    @Nullable
    private BlockHitResult clipBlock(Vec3 from, Vec3 to, BlockPos pos) {
        BlockState state = f_19853_.m_8055_(pos);
        return state.m_60651_(f_19853_, pos, CollisionContext.m_82749_()).m_83220_(from, to, pos);
    }

    private static double frac(double v) {
        return v - Math.floor(v);
    }

    private static Direction nearest(double x, double y, double z) {
        Direction best = Direction.NORTH;
        double bestDot = Double.NEGATIVE_INFINITY;
        for (Direction d : Direction.values()) {
            Vec3i n = d.m_122436_();
            double dot = x * n.m_123341_() + y * n.m_123342_() + z * n.m_123343_();
            if (dot > bestDot) {
                bestDot = dot;
                best = d;
            }
        }
        return best;
    }

    /** setNoGravity */
    public void m_20242_(boolean noGravity) {
    }

    /** setDeltaMovement */
    public void m_20334_(double dx, double dy, double dz) {
    }

    /** isShiftKeyDown */
    public boolean m_6144_() {
        return shiftKeyDown;
    }

    /** Host: sneaking on or off (setShiftKeyDown). */
    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    /** isSpectator */
    public boolean m_5833_() {
        return false;
    }

    /** isPickable */
    public boolean m_6087_() {
        return false;
    }

    /** isAttackable */
    public boolean m_6097_() {
        return true;
    }

    /** getPickRadius */
    public float m_6143_() {
        return 0.0F;
    }

    /** getServer */
    @Nullable
    public MinecraftServer m_20194_() {
        return f_19853_ instanceof ServerLevel serverLevel ? serverLevel.m_7654_() : null;
    }

    /** discard: gone from its level. */
    public void m_146870_() {
        // Only the level's removeEntity is called and no removal reason is set. The game's discard
        // marks the entity removed with DISCARDED.
        f_19853_.removeEntity(this);
    }
}
