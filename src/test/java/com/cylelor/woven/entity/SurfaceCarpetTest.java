/*
 * Drives the test player to lay carpets on top of support blocks and checks the resulting
 * SurfaceCarpetEntity: where it sits and faces, that a support holds one, that an attack removes
 * it only for a player who may build, that it drops itself once its support is gone, and that
 * mosaics are not laid this way. Carpets are found by scanning every entity in the level.
 */
package com.cylelor.woven.entity;

import static org.junit.jupiter.api.Assertions.*;

import com.cylelor.woven.GameTestBase;
import com.cylelor.woven.data.CarpetPattern;
import com.cylelor.woven.data.MosaicPattern;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** A carpet laid on top of a chest or a bed becomes a surface carpet entity. */
class SurfaceCarpetTest extends GameTestBase {
    private final BlockPos chest = new BlockPos(0, 64, 0);

    private List<SurfaceCarpetEntity> carpets() {
        return level.getEntities().stream().filter(e -> e instanceof SurfaceCarpetEntity)
                .map(e -> (SurfaceCarpetEntity) e).toList();
    }

    @Test
    void sneakingCarpetOnAChestLaysASurfaceCarpet() {
        level.m_7731_(chest, Blocks.f_50087_.m_49966_(), 3);
        player.setShiftKeyDown(true);
        face(Direction.SOUTH);
        // Two items are held so that the single one left afterwards shows exactly one was used.
        ItemStack stack = hold(new ItemStack(Items.f_42197_, 2));

        assertEquals(InteractionResult.SUCCESS, use(chest, Direction.UP));

        SurfaceCarpetEntity carpet = carpets().get(0);
        assertEquals(1, carpets().size());
        assertEquals(chest, carpet.getSupportPos());
        // The carpet's rotation follows the direction the player was set to face.
        assertEquals(Direction.SOUTH, carpet.getRotation());
        assertEquals(14, carpet.getPattern().getBaseColor());
        assertEquals(0, carpet.getPattern().getDistinctColorCount());
        // The support's top is at y 65, so the carpet sits 0.0125 above it, centred at x 0.5.
        assertEquals(65.0125, carpet.m_20186_(), 1e-6);
        assertEquals(0.5, carpet.m_20185_(), 1e-6);
        assertEquals(1, stack.m_41613_());
    }

    @Test
    void oneCarpetPerSupportAndAttackingItDropsIt() {
        BlockPos bed = new BlockPos(3, 64, 0);
        level.m_7731_(bed, Blocks.f_50066_.m_49966_(), 3);
        CarpetPattern painted = CarpetPattern.createEmpty(8, 8);
        painted.setCell(1, 2, (byte) 9);
        hold(woven(painted, 3));

        // Without sneaking the bed keeps its own use.
        use(bed, Direction.UP);
        assertTrue(carpets().isEmpty());
        player.setShiftKeyDown(true);
        // The second sneaking use on the same bed adds no second carpet.
        use(bed, Direction.UP);
        use(bed, Direction.UP);
        assertEquals(1, carpets().size());
        assertEquals(painted, carpets().get(0).getPattern());

        // The attack is always cancelled; a player who may not build leaves the carpet.
        SurfaceCarpetEntity carpet = carpets().get(0);
        player.mayBuild = false;
        // The attack call returns false whether or not the carpet goes; only the player's building
        // permission decides removal.
        assertFalse(ServerPlayerGameMode.attack(player, carpet));
        assertEquals(1, carpets().size());
        player.mayBuild = true;
        assertFalse(ServerPlayerGameMode.attack(player, carpet));
        assertTrue(carpets().isEmpty());
        List<ItemStack> drops = drops();
        assertEquals(1, drops.size());
        // The single drop carries the painted pattern back, so the pattern survives placing and
        // breaking.
        assertEquals(painted, CarpetPattern.fromItemStack(drops.get(0)));
    }

    @Test
    void withoutItsChestTheCarpetDropsItselfOnALaterTick() {
        level.m_7731_(chest, Blocks.f_50087_.m_49966_(), 3);
        player.setShiftKeyDown(true);
        hold(new ItemStack(Items.f_42197_));
        use(chest, Direction.UP);

        // One tick with the support still present, then the support is removed; the carpet is
        // still there right after, so its removal waits for its own later ticks.
        level.tickEntities();
        level.m_7731_(chest, Blocks.f_50016_.m_49966_(), 3);
        assertEquals(1, carpets().size());
        // Twenty ticks bound the wait; the test does not pin down on which tick the carpet goes.
        for (int i = 0; i < 20; i++) level.tickEntities();

        assertTrue(carpets().isEmpty());
        assertEquals(List.of(Items.f_42197_), drops().stream().map(ItemStack::m_41720_).toList());
    }

    @Test
    void aMosaicIsNotLaidOnAChest() {
        level.m_7731_(chest, Blocks.f_50087_.m_49966_(), 3);
        player.setShiftKeyDown(true);
        MosaicPattern mosaic = new MosaicPattern(2, 1);
        mosaic.setCell(0, 0, CarpetPattern.createEmpty(16, 16));
        mosaic.setCell(1, 0, CarpetPattern.createEmpty(16, 16));
        hold(woven(mosaic, 1));

        // A two-cell mosaic used while sneaking on the support lays no surface carpet.
        use(chest, Direction.UP);

        assertTrue(carpets().isEmpty());
    }
}
