/*
 * Works out where each cell of a mosaic grid lands in the world, checks the whole layout, and then
 * writes woven carpet faces for it or undoes them. getDrapeMap and rowFirst build a map keyed by
 * "c,r" strings by chaining step calls from the anchor cell, and each step reads only the previous
 * cell's DrapeState and nearby block states. validate then checks every non-empty pattern cell
 * against that map. getPlacementPlan and placeMosaic try the first-row-then-columns map first and
 * fall back to the first-column-then-rows map. placeMosaic snapshots every carrier block before
 * its first write so that rollback can restore them, while breakMosaic recovers the anchor from a
 * part's offsets and clears every listed part face.
 */
package com.cylelor.woven.block;

import com.cylelor.woven.data.CarpetPattern;
import com.cylelor.woven.data.MosaicPattern;
import com.cylelor.woven.data.PartInfo;
import com.cylelor.woven.item.ModItems;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.level.material.Fluids;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Drapes mosaic cells over arbitrary surfaces.
 *
 * <p>Each cell is <i>stepped</i> from a neighbouring cell. A step continues on
 * flat ground, climbs onto half-block surfaces of stairs and slabs, turns up
 * onto a wall in front, or wraps around an outer edge when the supporting
 * surface ends. The whole placement fails if any cell cannot be placed.</p>
 */
public final class CarpetPlacementHelper {
    private static final Logger LOGGER = LoggerFactory.getLogger("woven");
    /**
     * Holds the level and anchor of each mosaic currently being broken; it is a concurrent set,
     * and breakMosaic adds a key before its work and removes it in a finally block.
     */
    private static final Set<BreakKey> BREAKING = ConcurrentHashMap.newKeySet();

    private CarpetPlacementHelper() {
    }

    /** One grid cell's resolved carrier position and orientation. */
    public static class DrapeState {
        /**
         * Grid column and row of this cell; the anchor cell is 0,0, and each step adds its dc and
         * dr to these.
         */
        public final int c, r;
        public final BlockPos pos;
        /**
         * downDir points from the carrier block toward the supporting surface and names the carpet
         * face; dirU and dirV are the world directions in which the grid's column and row indices
         * grow at this cell.
         */
        public final Direction downDir, dirU, dirV;

        public DrapeState(int c, int r, BlockPos pos, Direction down, Direction u, Direction v) {
            this.c = c;
            this.r = r;
            this.pos = pos;
            this.downDir = down;
            this.dirU = u;
            this.dirV = v;
        }
    }

    /** A concrete placement attempt together with its validity diagnosis. */
    public record PlacementPlan(Map<String, DrapeState> cells, boolean valid, String failure) {
    }

    /**
     * The block state and the optional block-entity tag of a carrier, taken before placement
     * writes anything, so that rollback can put it back.
     */
    private record PlacementSnapshot(BlockState state, CompoundTag blockEntityTag) {
    }

    /**
     * A carrier may hold air, a block whose material reports itself replaceable, or an existing
     * woven carpet, which can gain another face.
     */
    private static boolean replaceable(BlockState s) {
        return s.m_60795_()
                || s.m_60767_().m_76336_()
                || s.m_60713_(ModBlocks.WOVEN_CARPET.get());
    }

    /**
     * Carpet never counts as support here; any other block counts when its collision shape is not
     * empty, so a bottom slab or a stair is solid as well.
     */
    private static boolean isSolid(Level level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        if (state.m_60713_(ModBlocks.WOVEN_CARPET.get())) {
            return false;
        }

        return !state.m_60812_(level, pos).m_83281_();
    }

    /**
     * Handles only floor and ceiling cells: a bottom stair or slab ahead of a floor cell, or a top
     * one ahead of a ceiling cell, moves the carrier one block away from the support. Example: a
     * floor cell at (0,64,0) stepping east onto a bottom slab at (1,64,0) gets the carrier
     * (1,65,0).
     */
    private static BlockPos partialSurfaceCarrier(Level level, BlockPos support, Direction down) {
        BlockState state = level.m_8055_(support);
        boolean topSupport = down == Direction.DOWN;
        boolean ceilingSupport = down == Direction.UP;
        if (!topSupport && !ceilingSupport) {
            return null;
        }

        if (state.m_60734_() instanceof StairBlock) {
            Half half = state.m_61143_(StairBlock.f_56842_);
            if ((topSupport && half == Half.BOTTOM) || (ceilingSupport && half == Half.TOP)) {
                return support.m_121945_(down.m_122424_());
            }
        }

        if (state.m_60734_() instanceof SlabBlock) {
            SlabType type = state.m_61143_(SlabBlock.f_56353_);
            if ((topSupport && type == SlabType.BOTTOM) || (ceilingSupport && type == SlabType.TOP)) {
                return support.m_121945_(down.m_122424_());
            }
        }

        return null;
    }

    /**
     * True when the current cell itself rests on a half-height slab: a bottom slab below a floor
     * carrier, or a top slab above a ceiling carrier.
     */
    private static boolean isSlabSurface(Level level, BlockPos carrier, Direction down) {
        if (down != Direction.DOWN && down != Direction.UP) {
            return false;
        }
        BlockState state = level.m_8055_(carrier.m_121945_(down));
        if (!(state.m_60734_() instanceof SlabBlock)) {
            return false;
        }
        SlabType type = state.m_61143_(SlabBlock.f_56353_);
        return (down == Direction.DOWN && type == SlabType.BOTTOM)
                || (down == Direction.UP && type == SlabType.TOP);
    }

    /** Step one cell in {@code dir}; {@code (dc,dr)} is the grid offset of the new cell. */
    private static DrapeState step(Level level, DrapeState cur, Direction dir, int dc, int dr) {
        BlockPos nextPos;
        Direction nextDown, nextU;

        BlockPos forwardPos = cur.pos.m_121945_(dir);
        BlockPos forwardPartial = partialSurfaceCarrier(level, forwardPos, cur.downDir);
        boolean forwardSolid = isSolid(level, forwardPos);
        boolean forwardDownSolid = isSolid(level, forwardPos.m_121945_(cur.downDir));
        // Example: a cell at (0,65,0) resting on a slab at (0,64,0) steps east; when (1,65,0) and
        // (1,64,0) are clear and (1,63,0) is solid, the next carrier is (1,64,0), one step down
        // off the slab.
        boolean lowerSlabSurface = isSlabSurface(level, cur.pos, cur.downDir)
                && !forwardSolid
                && !forwardDownSolid
                && isSolid(level, forwardPos.m_121945_(cur.downDir).m_121945_(cur.downDir));

        // A horizontal down direction means the cell hangs on a wall, which changes how the
        // fall-through case wraps.
        boolean onWall = cur.downDir.m_122434_().m_122479_();

        // The order of these branches matters: a half-block ahead is tried before the slab
        // descent, a wall ahead, flat ground and the edge wrap, so stairs and slabs are climbed
        // instead of being treated as walls.
        if (forwardPartial != null) {
            nextPos = forwardPartial;
            nextDown = cur.downDir;
            nextU = dir;
        } else if (lowerSlabSurface) {
            // Step down off the slab onto the full surface below.
            nextPos = forwardPos.m_121945_(cur.downDir);
            nextDown = cur.downDir;
            nextU = dir;
        } else if (forwardSolid) {
            // Wall ahead: turn onto it in the same carrier.
            nextPos = cur.pos;
            // The new down direction becomes the step direction, and the grid now runs away from
            // the old surface. Example: on a floor stepping east into a wall, the carrier stays
            // the same, down becomes EAST and the new axis points UP.
            nextDown = dir;
            nextU = cur.downDir.m_122424_();
        } else if (forwardDownSolid) {
            // Surface continues straight ahead.
            nextPos = forwardPos;
            nextDown = cur.downDir;
            nextU = dir;
        } else if (onWall) {
            // On a wall: wrap around the outer edge.
            nextPos = cur.pos.m_121945_(cur.downDir).m_121945_(dir);
            nextDown = dir.m_122424_();
            nextU = cur.downDir;
        } else {
            // Surface ends: wrap down onto the outer side face.
            nextPos = forwardPos.m_121945_(cur.downDir);
            nextDown = dir.m_122424_();
            nextU = cur.downDir;
        }

        // A carrier outside the level's bounds ends the walk; callers stop that row or column
        // there, which leaves map cells missing.
        if (!level.m_46739_(nextPos)) {
            return null;
        }

        Direction dirU = cur.dirU;
        Direction dirV = cur.dirV;
        // Only the axis being walked is re-aimed along the new surface; the other axis keeps the
        // direction from the previous cell, even across a bend.
        if (dc != 0) {
            dirU = (dc > 0) ? nextU : nextU.m_122424_();
        } else if (dr != 0) {
            dirV = (dr > 0) ? nextU : nextU.m_122424_();
        }
        return new DrapeState(cur.c + dc, cur.r + dr, nextPos, nextDown, dirU, dirV);
    }

    /** Builds the drape map by walking the first row, then down each column. */
    public static Map<String, DrapeState> getDrapeMap(Level level, BlockPos anchor, Direction face,
                                                      Direction rot, int gw, int gh) {
        Direction eastU, southV;
        // Floor and ceiling grids turn with rot. Example: rot SOUTH gives eastU WEST and southV
        // NORTH, half a turn from the default EAST and SOUTH.
        if (face == Direction.UP || face == Direction.DOWN) {
            eastU = switch (rot) {
                case SOUTH -> Direction.WEST;
                case EAST -> Direction.SOUTH;
                case WEST -> Direction.NORTH;
                default -> Direction.EAST;
            };
            southV = switch (rot) {
                case SOUTH -> Direction.NORTH;
                case EAST -> Direction.WEST;
                case WEST -> Direction.EAST;
                default -> Direction.SOUTH;
            };
        } else {
            // On walls, rows always run downward, and columns run counter-clockwise of the face
            // direction, e.g. WEST for a NORTH face.
            southV = Direction.DOWN;
            eastU = face.m_122428_();
        }
        Map<String, DrapeState> map = new HashMap<>();
        // The anchor cell uses face as its down direction, so face names the surface that the
        // carpet lies on, as seen from the carrier.
        map.put("0,0", new DrapeState(0, 0, anchor, face, eastU, southV));
        for (int c = 1; c < gw; c++) {
            DrapeState prev = map.get((c - 1) + ",0");
            // A failed step leaves the rest of the row or column out of the map; validate reports
            // any pattern cell that has no entry.
            if (prev == null) break;
            DrapeState next = step(level, prev, prev.dirU, 1, 0);
            if (next == null) break;
            map.put(c + ",0", next);
        }
        for (int c = 0; c < gw; c++) {
            for (int r = 1; r < gh; r++) {
                DrapeState prev = map.get(c + "," + (r - 1));
                if (prev == null) break;
                DrapeState next = step(level, prev, prev.dirV, 0, 1);
                if (next == null) break;
                map.put(c + "," + r, next);
            }
        }
        return map;
    }

    /** Alternate walk: down the first column, then across each row; tried when the primary map fails. */
    private static Map<String, DrapeState> rowFirst(Level level, BlockPos anchor,
                                                   Direction face, Direction rot, int gw, int gh) {
        // These defaults are overwritten by both branches below, so the axes match those of
        // getDrapeMap exactly.
        Direction eastU = Direction.EAST, southV = Direction.SOUTH;
        if (face == Direction.UP || face == Direction.DOWN) {
            eastU = switch (rot) {
                case SOUTH -> Direction.WEST;
                case EAST -> Direction.SOUTH;
                case WEST -> Direction.NORTH;
                default -> Direction.EAST;
            };
            southV = switch (rot) {
                case SOUTH -> Direction.NORTH;
                case EAST -> Direction.WEST;
                case WEST -> Direction.EAST;
                default -> Direction.SOUTH;
            };
        } else {
            southV = Direction.DOWN;
            eastU = face.m_122428_();
        }
        Map<String, DrapeState> map = new HashMap<>();
        map.put("0,0", new DrapeState(0, 0, anchor, face, eastU, southV));
        // Only the walk order differs from getDrapeMap: column 0 is stepped downward first, then
        // each row eastward, which can get around obstacles that break the other walk.
        for (int r = 1; r < gh; r++) {
            DrapeState prev = map.get("0," + (r - 1));
            if (prev == null) break;
            DrapeState next = step(level, prev, prev.dirV, 0, 1);
            if (next == null) break;
            map.put("0," + r, next);
        }
        for (int r = 0; r < gh; r++) {
            for (int c = 1; c < gw; c++) {
                DrapeState prev = map.get((c - 1) + "," + r);
                if (prev == null) break;
                DrapeState next = step(level, prev, prev.dirU, 1, 0);
                if (next == null) break;
                map.put(c + "," + r, next);
            }
        }
        return map;
    }

    /** Returns null only when the placement can be committed completely. */
    private static String validate(Level level, Map<String, DrapeState> map, MosaicPattern mosaic,
                                   Player player, BlockPos anchor, boolean allowExistingCarrier) {
        // Each entry is a carrier position paired with a face direction, used to catch two grid
        // cells that resolve to the same face.
        Set<String> occupied = new HashSet<>();
        for (int r = 0; r < mosaic.getGridHeight(); r++) {
            for (int c = 0; c < mosaic.getGridWidth(); c++) {
                // Empty pattern cells are holes in the mosaic and need neither a map position nor
                // any checks.
                if (mosaic.getCell(c, r) == null) {
                    continue;
                }
                DrapeState ds = map.get(c + "," + r);
                if (ds == null) {
                    return "missing map cell";
                }

                BlockState state = level.m_8055_(ds.pos);
                BooleanProperty property = WovenCarpetBlock.PROPERTY_BY_DIRECTION.get(ds.downDir);
                boolean existingFace = state.m_60713_(ModBlocks.WOVEN_CARPET.get())
                        && state.m_61143_(property);
                // Only cell 0,0, and only when its carrier is the anchor itself, may already have
                // the same carpet face; placeMosaic allows this, getPlacementPlan does not.
                boolean allowedFirst = allowExistingCarrier && c == 0 && r == 0 && ds.pos.equals(anchor);
                if (existingFace && !allowedFirst) {
                    return "overlap at " + ds.pos;
                }
                if (!replaceable(state)) {
                    return "solid block at " + ds.pos;
                }
                // A spectator, a player who may not build, or a position the player may not
                // interact with rejects the plan; with a null player these checks are skipped.
                if (player != null
                        && (player.m_5833_() || !player.m_36326_() || !level.m_7966_(player, ds.pos))) {
                    return "not editable at " + ds.pos;
                }

                // Builds the state the carrier would have after placement, carrying the water flag
                // when the carrier holds water, and asks that state whether it can survive there.
                BlockState prospective = state.m_60713_(ModBlocks.WOVEN_CARPET.get())
                        ? state.m_61124_(property, true)
                        : ModBlocks.WOVEN_CARPET.get().m_49966_()
                        .m_61124_(property, true)
                        .m_61124_(WovenCarpetBlock.WATERLOGGED,
                                level.m_6425_(ds.pos).m_76152_() == Fluids.f_76193_);
                if (!prospective.m_60710_(level, ds.pos)) {
                    return "no support at " + ds.pos;
                }

                // Packs the position and the face index into one key. Example: two cells that wrap
                // onto the same side of a corner block get equal keys, and the second one fails.
                String surfaceKey = ds.pos.m_121878_() + ":" + ds.downDir.m_122411_();
                if (!occupied.add(surfaceKey)) {
                    return "duplicate surface";
                }
            }
        }
        return null;
    }

    public static PlacementPlan getPlacementPlan(Level level, BlockPos anchor, Direction face,
                                                 Direction rot, MosaicPattern mosaic,
                                                 Player player) {
        Map<String, DrapeState> primary = getDrapeMap(level, anchor, face, rot,
                mosaic.getGridWidth(), mosaic.getGridHeight());
        String primaryFailure = validate(level, primary, mosaic, player, anchor, false);
        if (primaryFailure == null) {
            return new PlacementPlan(primary, true, null);
        }

        Map<String, DrapeState> alternate = rowFirst(level, anchor, face, rot,
                mosaic.getGridWidth(), mosaic.getGridHeight());
        String alternateFailure = validate(level, alternate, mosaic, player, anchor, false);
        if (alternateFailure == null) {
            return new PlacementPlan(alternate, true, null);
        }
        // When both walks fail, the plan reports the first walk's map and reason; the second
        // walk's reason is dropped.
        return new PlacementPlan(primary, false, primaryFailure);
    }

    public static boolean canPlaceMosaic(Level level, BlockPos anchor, Direction face,
                                         Direction rot, MosaicPattern mosaic,
                                         Player player) {
        if (mosaic == null) {
            return false;
        }
        // A mosaic whose every cell is null is never placeable, even though validate would find
        // nothing wrong with it.
        boolean enabled = mosaic.getCells().stream().anyMatch(Objects::nonNull);
        return enabled && getPlacementPlan(level, anchor, face, rot, mosaic, player).valid();
    }

    public static Map<String, DrapeState> getPlacementDrapeMap(Level level, BlockPos anchor, Direction face,
                                                               Direction rot, MosaicPattern mosaic,
                                                               Player player) {
        return getPlacementPlan(level, anchor, face, rot, mosaic, player).cells();
    }

    /** Places the validated mosaic, rolling back every touched block on a failure mid-placement. */
    public static boolean placeMosaic(Level level, BlockPos anchor, Direction face, Direction rotation,
                                      MosaicPattern mosaic, Player player) {
        int gw = mosaic.getGridWidth();
        int gh = mosaic.getGridHeight();
        Map<String, DrapeState> map = getDrapeMap(level, anchor, face, rotation, gw, gh);
        // Unlike getPlacementPlan, this accepts an existing face at the anchor for cell 0,0.
        String initialFailure = validate(level, map, mosaic, player, anchor, true);
        if (initialFailure != null) {
            Map<String, DrapeState> alternate = rowFirst(level, anchor, face, rotation, gw, gh);
            String alternateFailure = validate(level, alternate, mosaic, player, anchor, true);
            if (alternateFailure == null) {
                map = alternate;
            } else {
                LOGGER.warn("Mosaic placement rejected at {}: {} / {}",
                        anchor, initialFailure, alternateFailure);
                return false;
            }
        }

        // Collects the carrier of every non-empty cell in row order before any write, so that a
        // missing cell returns false while the world is still untouched.
        List<DrapeState> placements = new ArrayList<>();
        for (int r = 0; r < gh; r++) {
            for (int c = 0; c < gw; c++) {
                if (mosaic.getCell(c, r) == null) {
                    continue;
                }
                DrapeState ds = map.get(c + "," + r);
                if (ds == null) {
                    return false;
                }
                placements.add(ds);
            }
        }

        // Every carrier is captured before the first write, and only once even when several cells
        // share it, so that rollback restores the states from before placement.
        Map<BlockPos, PlacementSnapshot> snapshots = new LinkedHashMap<>();
        for (DrapeState ds : placements) {
            snapshots.computeIfAbsent(ds.pos.m_7949_(), pos -> snapshot(level, pos));
        }

        List<PartInfo> allParts = new ArrayList<>();
        for (DrapeState ds : placements) {
            BlockState state = level.m_8055_(ds.pos);
            // State is read again at write time, since earlier writes in this loop, or other
            // changes, may have altered the carrier since validation.
            if (!replaceable(state)) {
                return rollback(level, snapshots, "carrier became occupied at " + ds.pos);
            }

            BooleanProperty property = WovenCarpetBlock.PROPERTY_BY_DIRECTION.get(ds.downDir);
            if (!state.m_60713_(ModBlocks.WOVEN_CARPET.get())) {
                BlockState placedState = ModBlocks.WOVEN_CARPET.get().m_49966_()
                        .m_61124_(property, true)
                        .m_61124_(WovenCarpetBlock.WATERLOGGED,
                                level.m_6425_(ds.pos).m_76152_() == Fluids.f_76193_);
                if (!level.m_7731_(ds.pos, placedState, 3)) {
                    return rollback(level, snapshots, "setBlock failed at " + ds.pos);
                }
            } else {
                BlockState updated = state.m_61124_(property, true);
                // setBlock is skipped when the face is already present, such as the allowed anchor
                // face, so its report of no change is not taken as a failure.
                if (!updated.equals(state)
                        && !level.m_7731_(ds.pos, updated, 3)) {
                    return rollback(level, snapshots, "face update failed at " + ds.pos);
                }
            }

            // Every carrier must now hold a WovenCarpetBlockEntity; the second pass below depends
            // on it.
            if (!(level.m_7702_(ds.pos) instanceof WovenCarpetBlockEntity)) {
                return rollback(level, snapshots, "missing block entity at " + ds.pos);
            }
            // Parts store offsets relative to the anchor, so breakMosaic can rebuild the anchor
            // from any single part.
            allParts.add(new PartInfo(
                    ds.pos.m_123341_() - anchor.m_123341_(),
                    ds.pos.m_123342_() - anchor.m_123342_(),
                    ds.pos.m_123343_() - anchor.m_123343_(),
                    ds.downDir.m_122434_().m_122479_(), ds.downDir, ds.c, ds.r));
        }
        if (allParts.isEmpty()) {
            return rollback(level, snapshots, "mosaic has no physical parts");
        }

        // Runs only after every part exists, because each face is given the full parts list and
        // the whole mosaic.
        for (PartInfo pi : allParts) {
            BlockPos pos = anchor.m_7918_(pi.getDx(), pi.getDy(), pi.getDz());
            DrapeState ds = map.get(pi.getMosaicX() + "," + pi.getMosaicY());
            CarpetPattern cell = mosaic.getCell(pi.getMosaicX(), pi.getMosaicY());
            if (ds == null || cell == null
                    || !(level.m_7702_(pos) instanceof WovenCarpetBlockEntity be)) {
                return rollback(level, snapshots, "mosaic sync failed at " + pos);
            }
            be.initializeMosaicFace(pi.getFacing(), ds.dirU, cell, pi, allParts, mosaic);
        }

        // When no part reuses the anchor's own face, that face is taken off without dropping an
        // item.
        boolean anchorUsed = allParts.stream().anyMatch(p ->
                p.getDx() == 0 && p.getDy() == 0 && p.getDz() == 0 && p.getFacing() == face);
        if (!anchorUsed) {
            removeFaceWithoutDrop(level, anchor, face);
        }
        // Particles are sent only when this runs on a server level; placement itself proceeds on
        // either side.
        if (level instanceof ServerLevel sl) {
            sl.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_,
                            Blocks.f_50041_.m_49966_()),
                    anchor.m_123341_() + 0.5, anchor.m_123342_() + 0.5, anchor.m_123343_() + 0.5,
                    24, 0.4, 0.4, 0.4, 0.04);
        }
        return true;
    }

    private static PlacementSnapshot snapshot(Level level, BlockPos pos) {
        BlockEntity be = level.m_7702_(pos);
        // Only the block entity's saved tag is kept; a null entity stores null, and rollback then
        // restores just the state.
        return new PlacementSnapshot(level.m_8055_(pos), be == null ? null : be.m_187480_());
    }

    private static boolean rollback(Level level, Map<BlockPos, PlacementSnapshot> snapshots,
                                    String reason) {
        LOGGER.warn("Rolling back mosaic placement: {}", reason);
        // Restores each carrier in snapshot order, writing back the saved state with flag 3, and
        // always returns false so callers can return its result directly.
        for (Map.Entry<BlockPos, PlacementSnapshot> e : snapshots.entrySet()) {
            BlockPos pos = e.getKey();
            PlacementSnapshot saved = e.getValue();
            level.m_7731_(pos, saved.state(), 3);
            BlockEntity restored = level.m_7702_(pos);
            // The saved tag is loaded into the entity created by the restored state, marked
            // changed, and resent to clients.
            if (saved.blockEntityTag() != null && restored != null) {
                restored.m_142466_(saved.blockEntityTag());
                restored.m_6596_();
                level.m_7260_(pos, saved.state(), saved.state(), 3);
            }
        }
        return false;
    }

    public static void removeFaceWithoutDrop(Level level, BlockPos pos, Direction face) {
        BlockState state = level.m_8055_(pos);
        if (!state.m_60713_(ModBlocks.WOVEN_CARPET.get())) {
            return;
        }
        BooleanProperty property = WovenCarpetBlock.PROPERTY_BY_DIRECTION.get(face);
        if (!state.m_61143_(property)) {
            return;
        }
        if (level.m_7702_(pos) instanceof WovenCarpetBlockEntity be) {
            be.removeFace(face);
        }

        // When the removed face was the block's last one, the carrier turns into the block form of
        // its fluid state, so a waterlogged carrier becomes water.
        BlockState updated = state.m_61124_(property, false);
        boolean any = false;
        for (Direction d : Direction.values()) {
            if (updated.m_61143_(WovenCarpetBlock.PROPERTY_BY_DIRECTION.get(d))) {
                any = true;
                break;
            }
        }
        level.m_7731_(pos, any ? updated : state.m_60819_().m_76188_(), 3);
    }

    public static void breakMosaic(Level level, BlockPos pos, Direction face,
                                   WovenCarpetBlockEntity be) {
        breakMosaic(level, pos, face, be, true);
    }

    /** Breaks the whole multi-block mosaic, reassembling the pattern for the dropped item. */
    public static void breakMosaic(Level level, BlockPos pos, Direction face,
                                   WovenCarpetBlockEntity be, boolean drop) {
        PartInfo info = be.getPartInfo(face);
        if (info == null) {
            return;
        }
        // Example: a part at offset (2,-1,0) broken at (10,64,5) gives the anchor (8,65,5).
        BlockPos anchor = pos.m_7918_(-info.getDx(), -info.getDy(), -info.getDz());
        BreakKey key = new BreakKey(level, anchor.m_121878_());
        // A second break of the same mosaic, in the same level, while one is running returns at
        // once, so parts are removed and dropped only once.
        if (!BREAKING.add(key)) {
            return;
        }
        try {
            List<PartInfo> parts = be.getMosaicPartsList(face);
            // Without a stored parts list, only the broken face itself is removed.
            if (parts == null || parts.isEmpty()) {
                parts = List.of(info);
            }
            MosaicPattern mosaic = be.getMosaicPattern(face);
            // When the broken face has no stored pattern, the first part that has one supplies the
            // pattern for the drop.
            if (mosaic == null) {
                for (PartInfo pi : parts) {
                    BlockPos pp = anchor.m_7918_(pi.getDx(), pi.getDy(), pi.getDz());
                    if (level.m_7702_(pp) instanceof WovenCarpetBlockEntity pbe
                            && pbe.getMosaicPattern(pi.getFacing()) != null) {
                        mosaic = pbe.getMosaicPattern(pi.getFacing());
                        break;
                    }
                }
            }
            // At most one item is dropped, carrying the whole pattern, and only off the client and
            // when a pattern was found.
            if (drop && mosaic != null && !level.f_46443_) {
                ItemStack out = new ItemStack(ModItems.WOVEN_CARPET.get());
                mosaic.writeToItemStack(out);
                Block.m_49840_(level, pos, out);
            }
            // Every part face is removed without its own drop, including the one that was broken.
            for (PartInfo pi : parts) {
                BlockPos pp = anchor.m_7918_(pi.getDx(), pi.getDy(), pi.getDz());
                removeFaceWithoutDrop(level, pp, pi.getFacing());
            }
            level.m_5594_(null, pos, SoundEvents.f_12639_, SoundSource.BLOCKS, 1.0F, 0.9F);
        } finally {
            BREAKING.remove(key);
        }
    }

    /**
     * Pairs the level with the anchor packed as a long, so equal anchors in different levels do
     * not block each other.
     */
    private record BreakKey(Level level, long anchor) {
    }
}
