/*
 * At the start of each server player tick, reads the player's UUID, block position and yaw by
 * reflection and passes the UUID, chunk coordinates and yaw to ChunkOptimizer.updatePlayer. The
 * accessor methods are found once and kept in static fields shared by all players. Any reflective
 * failure skips the update for that tick.
 */
package com.rendadex.v263.mixin;

import com.rendadex.optimization.ChunkOptimizer;

import java.lang.reflect.Method;
import java.util.UUID;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Tracks server players on every tick to update our ChunkOptimizer.
 *
 * Targets: net.minecraft.server.level.ServerPlayer, ServerPlayerEntity, class_3222
 */
@Pseudo
@Mixin(targets = {
	"net.minecraft.server.level.ServerPlayer",
	"net.minecraft.server.network.ServerPlayerEntity",
	"net.minecraft.class_3222"
})
public class ServerPlayerMixin {

	private static Method getUuidMethod = null;
	private static Method getXMethod = null;
	private static Method getZMethod = null;
	private static Method getYawMethod = null;
	private static boolean methodsLookedUp = false;

	@Inject(method = { "tick", "playerTick", "method_14226" }, at = @At("HEAD"), remap = false, require = 0)
	private void optidum$onPlayerTick(CallbackInfo ci) {
		try {
			// The flag is set before the search, so accessors missing on the first player are
			// never looked up again; without a UUID accessor, no update is ever sent.
			if (!methodsLookedUp) {
				methodsLookedUp = true;
				for (Method m : this.getClass().getMethods()) {
					if (m.getParameterCount() == 0) {
						String name = m.getName();
						if (name.equals("getUUID") || name.equals("method_5667")) {
							getUuidMethod = m;
						} else if (name.equals("getBlockX") || name.equals("getX") || name.equals("method_23317")) {
							// For X and Z the first matching name returned by getMethods wins,
							// since getBlockX and getX may both exist.
							if (getXMethod == null) getXMethod = m;
						} else if (name.equals("getBlockZ") || name.equals("getZ") || name.equals("method_23321")) {
							if (getZMethod == null) getZMethod = m;
						} else if (name.equals("getYRot") || name.equals("getYaw") || name.equals("method_36454")) {
							getYawMethod = m;
						}
					}
				}
			}

			if (getUuidMethod != null) {
				UUID uuid = (UUID) getUuidMethod.invoke(this);
				if (uuid != null) {
					// Values are floored before the shift so that negatives round down: x = -0.5
					// floors to -1, and -1 >> 4 gives chunk -1, while x = 17 gives chunk 1. A
					// missing accessor falls back to 0.
					int blockX = getXMethod != null ? (int) Math.floor(((Number) getXMethod.invoke(this)).doubleValue()) : 0;
					int blockZ = getZMethod != null ? (int) Math.floor(((Number) getZMethod.invoke(this)).doubleValue()) : 0;
					float yaw = getYawMethod != null ? ((Number) getYawMethod.invoke(this)).floatValue() : 0.0f;
					ChunkOptimizer.updatePlayer(uuid, blockX >> 4, blockZ >> 4, yaw);
				}
			}
		} catch (Throwable ignore) {
		}
	}
}
