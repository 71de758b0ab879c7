/*
 * Runs EntityTickOptimizer.onServerTick and then MemoryOptimizer.periodicCheck, in that order, at
 * the start of every server tick, through a head injection that does not cancel the tick.
 */
package com.rendadex.v263.mixin;

import com.rendadex.optimization.EntityTickOptimizer;
import com.rendadex.optimization.MemoryOptimizer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mixin to MinecraftServer for tick tracking and periodic optimization tasks.
 *
 * Targets: net.minecraft.server.MinecraftServer, class_3176
 */
@Pseudo
@Mixin(targets = {
	"net.minecraft.server.MinecraftServer",
	"net.minecraft.class_3176"
})
public class MinecraftServerMixin {

	// require = 0 lets the game start even when none of the listed tick methods exist, in which
	// case neither call runs.
	@Inject(method = { "tickServer", "method_3748" }, at = @At("HEAD"), remap = false, require = 0)
	private void optidum$onServerTick(CallbackInfo ci) {
		EntityTickOptimizer.onServerTick();
		MemoryOptimizer.periodicCheck();
	}
}
