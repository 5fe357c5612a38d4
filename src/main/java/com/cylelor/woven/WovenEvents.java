/*
 * Forge event handlers that let players put carpet items on block faces and take them off again. A
 * right click with a carpet item goes through handleCarpetUse to one of three placement paths:
 * wrapping a stair or slab in a carpeted wrapper block, adding a face to a woven carpet block in
 * the neighbouring space, or spawning a surface carpet entity on top of a chest or bed. Break
 * events on woven or wrapped blocks are cancelled and replaced by custom removal that drops the
 * pattern item. Attacks on surface carpet entities are also redirected. LAST_LOOM is per-player
 * state that is filled on right click and cleared on logout.
 */
package com.cylelor.woven;

import com.cylelor.woven.block.CarpetPlacementHelper;
import com.cylelor.woven.block.CarpetedBreakHelper;
import com.cylelor.woven.block.ModBlocks;
import com.cylelor.woven.block.WovenCarpetBlock;
import com.cylelor.woven.block.WovenCarpetBlockEntity;
import com.cylelor.woven.block.WovenCarpetedBlockEntity;
import com.cylelor.woven.data.CarpetColors;
import com.cylelor.woven.data.CarpetPattern;
import com.cylelor.woven.data.MosaicPattern;
import com.cylelor.woven.entity.SurfaceCarpetEntity;
import com.cylelor.woven.item.ModItems;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class WovenEvents {
    // Last loom position each player right-clicked, keyed by player UUID
    private static final Map<UUID, BlockPos> LAST_LOOM = new ConcurrentHashMap<>();

    /**
     * Returns null when the player has not right-clicked the tracked block since logging in,
     * because entries are only added in rightClick and removed in logout.
     */
    public static BlockPos getLastLoom(ServerPlayer p) { return LAST_LOOM.get(p.m_20148_()); }

    @SubscribeEvent
    public void rightClick(PlayerInteractEvent.RightClickBlock event) {
        Player player = event.getEntity(); Level level = player.f_19853_;
        BlockPos pos = event.getPos(); BlockState clicked = level.m_8055_(pos);
        // Runs before the carpet check, so the position is recorded whatever the player holds, and
        // only on the server; m_7949_ stores an immutable copy so later changes to a mutable
        // position cannot alter the entry.
        if (clicked.m_60713_(Blocks.f_50617_) && !level.f_46443_) LAST_LOOM.put(player.m_20148_(), pos.m_7949_());

        ItemStack stack = event.getItemStack();
        if (!isCarpet(stack)) return;
        Direction face = event.getFace(); if (face == null) return;
        // Without sneaking, blocks that offer a menu and beds keep their normal use; sneaking lets
        // the carpet be placed on them instead.
        if (!player.m_36341_() && (clicked.m_60750_(level,pos)!=null || clicked.m_60734_() instanceof BedBlock)) return;

        InteractionResult result = handleCarpetUse(level, player, event.getHand(), stack, pos, face, clicked);
        // Only a non-PASS result cancels the event, so PASS leaves the click to vanilla handling.
        if (result != InteractionResult.PASS) { event.setCanceled(true); event.setCancellationResult(result); }
    }

    /**
     * Checks run in a fixed order: the top of a chest or bed spawns a surface entity; stairs and
     * slabs that are already wrapped pass; a stair's flat face or a slab's top or bottom gets
     * wrapped; everything else goes to side placement. The first check passes for spectators,
     * players without build rights, and positions the player may not modify.
     */
    private InteractionResult handleCarpetUse(Level level, Player player, InteractionHand hand, ItemStack stack, BlockPos pos, Direction face, BlockState clicked) {
        if (player.m_5833_() || !player.m_36326_() || !level.m_7966_(player,pos) || !player.m_36204_(pos,face,stack)) return InteractionResult.PASS;
        if ((clicked.m_60734_() instanceof ChestBlock || clicked.m_60734_() instanceof BedBlock) && face==Direction.UP) return placeSurfaceEntity(level,player,stack,pos);
        if (clicked.m_60713_(ModBlocks.WOVEN_CARPETED_STAIR.get()) || clicked.m_60713_(ModBlocks.WOVEN_CARPETED_SLAB.get())) return InteractionResult.PASS;
        if (clicked.m_60734_() instanceof StairBlock) {
            // A bottom-half stair is wrapped only when clicked on its UP face, and a top-half
            // stair only on DOWN; other faces fall through to the slab and side checks.
            Half half = clicked.m_61143_(StairBlock.f_56842_); Direction wanted = half == Half.TOP ? Direction.DOWN : Direction.UP;
            if (face == wanted) return wrapPartial(level,player,stack,pos,face,clicked,true);
        }
        if (clicked.m_60734_() instanceof SlabBlock && (face==Direction.UP || face==Direction.DOWN)) return wrapPartial(level,player,stack,pos,face,clicked,false);
        // The UP face is left to vanilla placement, and the woven carpet item itself never takes
        // the side-placement path.
        if (stack.m_150930_(ModItems.WOVEN_CARPET.get()) || face == Direction.UP) return InteractionResult.PASS;
        return placeVanillaSide(level,player,stack,pos,face);
    }

    /**
     * Swaps a stair or slab for its carpeted wrapper, copying each shape and waterlogged property
     * so the block keeps its shape, then stores the original state and the oriented pattern in the
     * wrapper's block entity. Mosaic items are refused. On the client it reports SUCCESS without
     * changing the world.
     */
    private InteractionResult wrapPartial(Level level, Player player, ItemStack stack, BlockPos pos, Direction face, BlockState original, boolean stair) {
        if (MosaicPattern.hasMosaic(stack)) return InteractionResult.PASS; if (level.f_46443_) return InteractionResult.SUCCESS;
        CarpetPattern pattern = orientedPattern(stack, player.m_6350_());
        BlockState wrapper = stair ? ModBlocks.WOVEN_CARPETED_STAIR.get().m_49966_()
                .m_61124_(StairBlock.f_56841_, original.m_61143_(StairBlock.f_56841_))
                .m_61124_(StairBlock.f_56842_, original.m_61143_(StairBlock.f_56842_))
                .m_61124_(StairBlock.f_56843_, original.m_61143_(StairBlock.f_56843_))
                .m_61124_(StairBlock.f_56844_, original.m_61143_(StairBlock.f_56844_))
                : ModBlocks.WOVEN_CARPETED_SLAB.get().m_49966_()
                .m_61124_(SlabBlock.f_56353_, original.m_61143_(SlabBlock.f_56353_))
                .m_61124_(SlabBlock.f_56354_, original.m_61143_(SlabBlock.f_56354_));
        if (!level.m_7731_(pos,wrapper,3)) return InteractionResult.FAIL;
        BlockEntity be=level.m_7702_(pos);
        if (be instanceof WovenCarpetedBlockEntity w) {
            // The flag marks the carpet as laid on the underside; it is true only for a slab
            // clicked from below.
            w.initialize(original,pattern,original.m_60734_() instanceof SlabBlock && face==Direction.DOWN);
            if(!player.m_7500_()) stack.m_41774_(1);
            level.m_5594_(null,pos,SoundEvents.f_12642_,SoundSource.BLOCKS,1,1);
            return InteractionResult.SUCCESS;
        }
        // No block entity: restore the original block
        level.m_7731_(pos,original,3);
        return InteractionResult.FAIL;
    }

    /**
     * Places or extends a woven carpet block in the space next to the clicked face, attached to
     * the face that points back at the clicked block. For example, clicking the east side of a
     * block at x=5 targets x=6 and sets its WEST property. The target must be air, a replaceable
     * material, or a woven carpet whose face is not yet set.
     */
    private InteractionResult placeVanillaSide(Level level, Player player, ItemStack stack, BlockPos clicked, Direction clickedFace) {
        BlockPos target = clicked.m_121945_(clickedFace); BlockState targetState = level.m_8055_(target); Direction supportFace = clickedFace.m_122424_();
        if (!level.m_7966_(player,target) || !player.m_36204_(target,supportFace,stack)) return InteractionResult.PASS;
        if (!targetState.m_60795_() && !targetState.m_60767_().m_76336_() && !targetState.m_60713_(ModBlocks.WOVEN_CARPET.get())) return InteractionResult.PASS;
        if (targetState.m_60713_(ModBlocks.WOVEN_CARPET.get()) && targetState.m_61143_(WovenCarpetBlock.PROPERTY_BY_DIRECTION.get(supportFace))) return InteractionResult.PASS;
        BlockState next = targetState.m_60713_(ModBlocks.WOVEN_CARPET.get()) ? targetState.m_61124_(WovenCarpetBlock.PROPERTY_BY_DIRECTION.get(supportFace),true) : ModBlocks.WOVEN_CARPET.get().m_49966_().m_61124_(WovenCarpetBlock.PROPERTY_BY_DIRECTION.get(supportFace),true).m_61124_(WovenCarpetBlock.WATERLOGGED,level.m_6425_(target).m_76152_()==Fluids.f_76193_);
        // The survival check runs on both sides, so an unsupported face yields PASS everywhere;
        // only the server actually sets the block.
        if(!next.m_60710_(level,target)) return InteractionResult.PASS; if(level.f_46443_) return InteractionResult.SUCCESS; if(!level.m_7731_(target,next,3)) return InteractionResult.FAIL;
        // The pattern is stored per face together with the player's facing; if the block entity
        // has another type, the block stays placed without a pattern and the item is still used
        // up.
        if(level.m_7702_(target) instanceof WovenCarpetBlockEntity be) { CarpetPattern p=patternFrom(stack); be.setPattern(supportFace,player.m_6350_(),p);} 
        if(!player.m_7500_()) stack.m_41774_(1); level.m_5594_(null,target,SoundEvents.f_12642_,SoundSource.BLOCKS,1,1); return InteractionResult.SUCCESS;
    }

    /**
     * Rests a carpet entity on a chest or bed without changing any block. Only one is allowed per
     * support, which is checked by searching the slab of space just above the support for an
     * entity whose support position matches.
     */
    private InteractionResult placeSurfaceEntity(Level level, Player player, ItemStack stack, BlockPos support) {
        if (MosaicPattern.hasMosaic(stack)) return InteractionResult.PASS;
        // Area just above the support block where an existing surface carpet would sit
        AABB box=new AABB(support.m_123341_(),support.m_123342_()+0.75,support.m_123343_(),support.m_123341_()+1,support.m_123342_()+1.25,support.m_123343_()+1);
        if(!level.m_6443_(SurfaceCarpetEntity.class,box,e->e.getSupportPos().equals(support)).isEmpty()) return InteractionResult.PASS; if(level.f_46443_) return InteractionResult.SUCCESS;
        // The entity is centred on the support column and raised 1.0125 above its base, just over
        // the top of a full block.
        SurfaceCarpetEntity e=new SurfaceCarpetEntity(level); e.setSupport(support,patternFrom(stack),player.m_6350_()); e.m_6034_(support.m_123341_()+.5,support.m_123342_()+1.0125,support.m_123343_()+.5); level.m_7967_(e);
        if(!player.m_7500_()) stack.m_41774_(1); level.m_5594_(null,support,SoundEvents.f_12642_,SoundSource.BLOCKS,1,1); return InteractionResult.SUCCESS;
    }

    /**
     * A negative colour index from CarpetColors means the item is not a carpet.
     */
    private static boolean isCarpet(ItemStack s){ return s.m_150930_(ModItems.WOVEN_CARPET.get()) || CarpetColors.carpetColor(s)>=0; }
    /**
     * Uses the item's stored pattern when it has one; otherwise it builds a blank 16 by 16 pattern
     * in the item's colour, with a negative colour clamped to 0.
     */
    private static CarpetPattern patternFrom(ItemStack s){ if(CarpetPattern.hasPattern(s)) return CarpetPattern.fromItemStack(s); int c=CarpetColors.carpetColor(s); CarpetPattern p=CarpetPattern.createEmpty(16,16); p.setBaseColor((byte)(c<0?0:c)); return p; }

    /**
     * Rotates the pattern one quarter turn for each step of the player's facing away from NORTH,
     * plus a turn offset stored on the item. For example, facing WEST gives 3, and a stored
     * WovenRotation of 2 gives (3+2)&3 = 1 turn. A null or non-horizontal direction counts as 0.
     */
    private static CarpetPattern orientedPattern(ItemStack stack, Direction direction) {
        CarpetPattern pattern = patternFrom(stack);
        Direction rotation = direction == null ? Direction.NORTH : direction;
        int quarterTurns = switch (rotation) {
            case EAST -> 1;
            case SOUTH -> 2;
            case WEST -> 3;
            default -> 0;
        };
        // Add the extra rotation stored on the item, modulo four quarter turns
        if (stack.m_41782_()) {
            // Masking the stored value also brings negative values into range, so -1 becomes 3.
            quarterTurns = (quarterTurns + (stack.m_41783_().m_128445_("WovenRotation") & 3)) & 3;
        }
        for (int turn = 0; turn < quarterTurns; turn++) {
            pattern.rotate90();
        }
        return pattern;
    }

    /**
     * Cancels vanilla breaking of woven and wrapped blocks so that only the carpet layer the
     * player targets is removed. Events whose level is not a Level are ignored.
     */
    @SubscribeEvent public void breakBlock(BlockEvent.BreakEvent event) {
        if (!(event.getLevel() instanceof Level level)) return; Player player=event.getPlayer(); BlockPos pos=event.getPos(); BlockState state=event.getState();
        if (state.m_60713_(ModBlocks.WOVEN_CARPET.get())) { event.setCanceled(true); breakWoven(level,pos,state,player); return; }
        if (state.m_60713_(ModBlocks.WOVEN_CARPETED_STAIR.get()) || state.m_60713_(ModBlocks.WOVEN_CARPETED_SLAB.get())) { event.setCanceled(true); breakWrapped(level,pos,state,player); }
    }

    /**
     * Removes one carpet face from a woven block that may carry several. If the expected block
     * entity is missing, the whole block is removed. Faces that belong to a mosaic go to
     * CarpetPlacementHelper.breakMosaic; otherwise the face's pattern drops as an item, except in
     * creative, before the face is cleared.
     */
    private void breakWoven(Level level,BlockPos pos,BlockState state,Player player){
        if(!(level.m_7702_(pos) instanceof WovenCarpetBlockEntity be)){ level.m_7471_(pos,false); return; }
        // If no face is set, nothing is removed, even though the event was already cancelled.
        Direction face=faceLookedAt(player,pos,state); if(face==null) return;
        if(be.getMosaicPattern(face)!=null || be.getPartInfo(face)!=null){ CarpetPlacementHelper.breakMosaic(level,pos,face,be,!player.m_7500_()); return; }
        CarpetPattern p=be.getPattern(face); if(p!=null && !player.m_7500_()) Block.m_49840_(level,pos,CarpetColors.createPatternDrop(p)); CarpetPlacementHelper.removeFaceWithoutDrop(level,pos,face); level.m_5594_(null,pos,SoundEvents.f_12639_,SoundSource.BLOCKS,1,1);
    }
    /**
     * Uses the side hit by the crosshair within 6 blocks, flipped, because a carpet lies against
     * its support face and is seen from the opposite side. Otherwise it falls back to the first
     * set face in Direction.values() order, or null when no face is set.
     */
    private Direction faceLookedAt(Player p,BlockPos pos,BlockState s){ HitResult hit=p.m_19907_(6,0,false); if(hit instanceof BlockHitResult bh && bh.m_82425_().equals(pos)){ Direction f=bh.m_82434_().m_122424_(); if(s.m_61143_(WovenCarpetBlock.PROPERTY_BY_DIRECTION.get(f))) return f; } for(Direction d:Direction.values()) if(s.m_61143_(WovenCarpetBlock.PROPERTY_BY_DIRECTION.get(d))) return d; return null; }

    /**
     * CarpetedBreakHelper.isCarpetSurface chooses the outcome: hitting the carpet surface restores
     * the original stair or slab and drops only the pattern; any other hit removes the block and
     * drops the original block (two for a double slab) plus the pattern. Creative players get no
     * drops.
     */
    private void breakWrapped(Level level,BlockPos pos,BlockState state,Player player){
        if(!(level.m_7702_(pos) instanceof WovenCarpetedBlockEntity be)){ level.m_7471_(pos,false); return; }
        BlockState original=be.getOriginalState(); CarpetPattern pattern=be.getPattern(); boolean surface=CarpetedBreakHelper.isCarpetSurface(player,pos,state,be);
        if(surface){ level.m_7731_(pos,original,3); if(pattern!=null && !player.m_7500_()) Block.m_49840_(level,pos,CarpetColors.createPatternDrop(pattern)); level.m_5594_(null,pos,SoundEvents.f_12639_,SoundSource.BLOCKS,1,1); }
        else { level.m_7471_(pos,false); if(!player.m_7500_()){ int count=original.m_60734_() instanceof SlabBlock && original.m_61138_(SlabBlock.f_56353_)&&original.m_61143_(SlabBlock.f_56353_)==SlabType.DOUBLE?2:1; Block.m_49840_(level,pos,new ItemStack(original.m_60734_(),count)); if(pattern!=null) Block.m_49840_(level,pos,CarpetColors.createPatternDrop(pattern)); }
        // Plays the break sound of the original block, not of the wrapper.
        level.m_5594_(null,pos,original.getSoundType(level,pos,player).m_56775_(),SoundSource.BLOCKS,1,1); }
    }

    /**
     * Hits on surface carpets are always cancelled. The carpet breaks only on the server, and only
     * when the player could edit the top face of its support block.
     */
    @SubscribeEvent public void attackEntity(AttackEntityEvent event){ if(!(event.getTarget() instanceof SurfaceCarpetEntity carpet)) return; event.setCanceled(true); Player player=event.getEntity(); Level level=player.f_19853_; BlockPos support=carpet.getSupportPos(); if(player.m_5833_()||!player.m_36326_()||!level.m_7966_(player,support)||!player.m_36204_(support,Direction.UP,player.m_21205_())) return; if(!level.f_46443_) carpet.breakAndDrop(player); }
    /**
     * Dropping the entry keeps the map from holding players who have left.
     */
    @SubscribeEvent public void logout(PlayerEvent.PlayerLoggedOutEvent e){ LAST_LOOM.remove(e.getEntity().m_20148_()); }
}
