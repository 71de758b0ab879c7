package com.rendadex.v263.mixin;

import com.rendadex.optimization.MemoryOptimizer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hooks into the Minecraft client to intercept level transitions and trigger
 * memory optimization cleanup routines during dimension changes.
 *
 * Targets: net.minecraft.client.Minecraft, MinecraftClient, class_310
 */
@Pseudo
@Mixin(targets = {
	"net.minecraft.client.Minecraft",
	"net.minecraft.client.MinecraftClient",
	"net.minecraft.class_310"
})
public class MinecraftClientMixin {

	@Inject(method = { "setLevel", "setWorld", "joinWorld", "disconnect", "method_18099" }, at = @At("HEAD"), remap = false, require = 0)
	private void optidum$onLevelChange(CallbackInfo ci) {
		// Runs at HEAD, so cleanup happens before the transition. It fires once for each call to
		// any listed method, disconnect included.
		MemoryOptimizer.onDimensionChange();
	}
}
