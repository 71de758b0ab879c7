package com.rendadex.v263.mixin;

import com.rendadex.optimization.EntityTickOptimizer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mob AI throttling.
 * Skips the server AI step of a mob when EntityTickOptimizer decides to throttle it.
 *
 * Targets: net.minecraft.world.entity.Mob, MobEntity, class_1308
 */
@Pseudo
@Mixin(targets = {
	"net.minecraft.world.entity.Mob",
	"net.minecraft.entity.mob.MobEntity",
	"net.minecraft.class_1308"
})
public class EntityMixin {

	@Inject(method = { "serverAiStep", "mobTick", "method_5973" }, at = @At("HEAD"), cancellable = true, remap = false, require = 0)
	private void optidum$throttleMobAi(CallbackInfo ci) {
		// Cancelling at HEAD skips the whole AI step method for this call only. The throttle
		// decision is made again on every call.
		if (EntityTickOptimizer.shouldThrottleMobAi(this)) {
			ci.cancel();
		}
	}
}
