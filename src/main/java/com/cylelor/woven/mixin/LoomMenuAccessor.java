/*
 * Exposes the class_1726 menu's access field, which ModNetworking queries to find the block
 * position the menu was opened at.
 */
package com.cylelor.woven.mixin;

import net.minecraft.class_1726;
import net.minecraft.class_3914;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_1726.class)
public interface LoomMenuAccessor {
    @Accessor("access")
    class_3914 woven$getAccess();
}
