/*
 * Runs at the start of block-item placement so that items whose block is a WovenCarpetBlock or
 * class_2577 place the ModBlocks.WOVEN_CARPET state instead. Two cases fall back to the original
 * placement logic: clicking face field_11036 of a block that is already one of those two types,
 * and the woven carpet returning no state.
 */
package com.cylelor.woven.mixin;

import com.cylelor.woven.block.ModBlocks;
import com.cylelor.woven.block.WovenCarpetBlock;

import net.minecraft.class_1747;
import net.minecraft.class_1750;
import net.minecraft.class_2248;
import net.minecraft.class_2350;
import net.minecraft.class_2577;
import net.minecraft.class_2680;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1747.class)
public abstract class BlockItemMixin {

    @Shadow
    public abstract class_2248 method_7711();

    @Inject(method = "getPlacementState", at = @At("HEAD"), cancellable = true)
    private void onGetPlacementState(class_1750 context, CallbackInfoReturnable<class_2680> cir) {
        class_2248 block = this.method_7711();

        class_2350 face = context.method_8038();

        // Every other block item returns here with placement untouched.
        if (!(block instanceof WovenCarpetBlock || block instanceof class_2577)) return;

        class_2680 clickedState = context.method_8045().method_8320(context.method_8037());

        if (face == class_2350.field_11036) {
            if (clickedState.method_26204() instanceof WovenCarpetBlock || clickedState.method_26204() instanceof class_2577) {
                return;
            }
        }

        class_2680 state = ModBlocks.WOVEN_CARPET.method_9605(context);

        // A null state sets no return value, so the original method continues and decides
        // placement itself.
        if (state != null) {
            cir.setReturnValue(state);
        }
    }
}
