package com.rendadex.v263.mixin;

import com.rendadex.optimization.ChunkOptimizer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mixin to ServerChunkCache that ticks our ChunkOptimizer
 * along with the chunk cache.
 *
 * Targets: net.minecraft.server.level.ServerChunkCache, ServerChunkManager, class_3215
 */
@Pseudo
@Mixin(targets = {
	"net.minecraft.server.level.ServerChunkCache",
	"net.minecraft.server.world.ServerChunkManager",
	"net.minecraft.class_3215"
})
public class ServerChunkCacheMixin {

	// Runs at HEAD of each chunk cache tick. If no listed name matches, the optimizer is never
	// ticked, and no error is raised.
	@Inject(method = { "tick", "method_14154" }, at = @At("HEAD"), remap = false, require = 0)
	private void optidum$onChunkCacheTick(CallbackInfo ci) {
		// Tick our chunk optimizer
		ChunkOptimizer.tick();
	}
}
