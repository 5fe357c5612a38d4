/*
 * After screen init, adds a column of three 24×24 buttons just right of the panel. The first does
 * nothing when pressed, and the other two send OPEN_WEAVING asking the server for the weaving menu
 * on tab 0 or tab 1. Each button has empty text, a translated tooltip, and item icons drawn over
 * its background.
 */
package com.cylelor.woven.mixin;

import com.cylelor.woven.item.ModItems;
import com.cylelor.woven.network.ModNetworking;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_1661;
import net.minecraft.class_1726;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_465;
import net.minecraft.class_494;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_494.class)
public abstract class LoomScreenMixin extends class_465<class_1726> {
	public LoomScreenMixin(class_1726 menu, class_1661 inventory, class_2561 component) {
		super(menu, inventory, component);
	}

	@Inject(method = "init", at = @At("TAIL"))
	private void woven$addWeavingButton(CallbackInfo ci) {
		// This button's press action is empty; it only shows a class_2246.field_10083 icon, the
		// block openWeaving requires at the loom position. Buttons sit 28 pixels apart (y offsets
		// 4, 32, 60).
		this.method_37063(new class_4185(this.field_2776 + 178, this.field_2800 + 4, 24, 24,
				class_2561.method_43473(), button -> {}, textSupplier -> class_2561.method_43471("container.woven.open_loom")) {
			@Override
			public void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
				super.method_48579(context, mouseX, mouseY, delta);
				// Drawn after super so the icon lies on top of the button background; the 4-pixel
				// inset centres a 16-pixel icon in 24.
				context.method_51427(new class_1799(class_2246.field_10083), this.method_46426() + 4, this.method_46427() + 4);
			}
		});

		this.method_37063(new class_4185(this.field_2776 + 178, this.field_2800 + 32, 24, 24,
				class_2561.method_43473(), button -> {
			class_2540 buf = PacketByteBufs.create();
			// The server reads this int as the tab, so 0 selects tab 0, the same as an empty
			// payload would.
			buf.writeInt(0);
			ClientPlayNetworking.send(ModNetworking.OPEN_WEAVING, buf);
		}, textSupplier -> class_2561.method_43471("container.woven.open_weaving")) {
			@Override
			public void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
				super.method_48579(context, mouseX, mouseY, delta);
				context.method_51427(new class_1799(ModItems.WOVEN_CARPET), this.method_46426() + 4, this.method_46427() + 4);
			}
		});

		this.method_37063(new class_4185(this.field_2776 + 178, this.field_2800 + 60, 24, 24,
				class_2561.method_43473(), button -> {
			class_2540 buf = PacketByteBufs.create();
			buf.writeInt(1);
			ClientPlayNetworking.send(ModNetworking.OPEN_WEAVING, buf);
		}, textSupplier -> class_2561.method_43471("container.woven.open_mosaic")) {
			@Override
			public void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
				super.method_48579(context, mouseX, mouseY, delta);
				context.method_51427(new class_1799(ModItems.WOVEN_CARPET), this.method_46426() + 2, this.method_46427() + 2);
				// Two icons offset at +2 and +8 give a stacked look, setting this button apart
				// from the single-icon tab 0 button.
				context.method_51427(new class_1799(ModItems.WOVEN_CARPET), this.method_46426() + 8, this.method_46427() + 8);
			}
		});
	}
}
