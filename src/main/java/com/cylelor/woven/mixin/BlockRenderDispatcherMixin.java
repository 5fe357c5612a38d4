/*
 * Selects which part of a carpeted stair or slab gets the block-breaking overlay. At the start of
 * renderBreakingTexture it records the position and a CARPET or BLOCK target in the static
 * CarpetBreakRenderContext, and at each return it clears that context. The target comes from
 * CarpetedBreakHelper.isCarpetSurface, evaluated against the client's own player.
 */
package com.cylelor.woven.mixin;

import com.cylelor.woven.block.CarpetedBreakHelper;
import com.cylelor.woven.block.WovenCarpetedBlockEntity;
import com.cylelor.woven.block.WovenCarpetedSlabBlock;
import com.cylelor.woven.block.WovenCarpetedStairBlock;
import com.cylelor.woven.client.render.CarpetBreakRenderContext;

import net.minecraft.class_1920;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_776;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_776.class)
public abstract class BlockRenderDispatcherMixin {

    @Inject(method = "renderBreakingTexture", at = @At("HEAD"))
    private void woven$beginSelectiveBreaking(class_2680 state, class_2338 pos, class_1920 level,
                                              class_4587 poseStack, class_4588 consumer, CallbackInfo ci) {
        // Clearing first means a context left by an earlier call, for example one whose return
        // hook did not run, cannot carry over to this block, including blocks that leave just
        // below.
        CarpetBreakRenderContext.end();
        if (!(state.method_26204() instanceof WovenCarpetedStairBlock)
                && !(state.method_26204() instanceof WovenCarpetedSlabBlock)) {
            return;
        }
        class_2586 blockEntity = level.method_8321(pos);
        // Without a carpeted block entity or a local player no context is begun, so it stays
        // cleared for this render.
        if (blockEntity instanceof WovenCarpetedBlockEntity carpeted
                && class_310.method_1551().field_1724 != null) {
            boolean carpet = CarpetedBreakHelper.isCarpetSurface(
                    class_310.method_1551().field_1724, pos, state, carpeted);
            CarpetBreakRenderContext.begin(pos, carpet ? CarpetBreakRenderContext.Target.CARPET
                    : CarpetBreakRenderContext.Target.BLOCK);
        }
    }

    @Inject(method = "renderBreakingTexture", at = @At("RETURN"))
    private void woven$endSelectiveBreaking(class_2680 state, class_2338 pos, class_1920 level,
                                            class_4587 poseStack, class_4588 consumer, CallbackInfo ci) {
        CarpetBreakRenderContext.end();
    }
}
