/*
 * Replaces the framerate limit with the configured unfocused limit while the game window is
 * unfocused or minimized. The hook on getFramerateLimit returns early when Dynamic FPS is loaded
 * or the setting is off, and otherwise reaches the window by reflection through the client
 * instance. The window's focus and minimized checks are looked up once and kept in static fields
 * shared by all calls. If either check is not found, the window counts as focused and not
 * minimized, and the normal limit stands.
 */
package com.rendadex.v263.mixin;

import com.rendadex.config.ConfigManager;
import com.rendadex.config.OptidumConfig;
import com.rendadex.core.CompatibilityManager;

import java.lang.reflect.Method;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Throttles the framerate to the configured unfocused limit when the game window is unfocused or minimized.
 * This saves power and heat when Minecraft is running in the background.
 *
 * Targets: FramerateLimitTracker, Minecraft, MinecraftClient, class_310
 */
@Pseudo
@Mixin(targets = {
	"com.mojang.blaze3d.platform.FramerateLimitTracker",
	"net.minecraft.client.Minecraft",
	"net.minecraft.client.MinecraftClient",
	"net.minecraft.class_310"
})
public class FramerateLimitTrackerMixin {

	// These are cached on the first call that reaches a non-null window; the flag is set before
	// the search, so a failed search is never retried.
	private static Method isFocusedMethod = null;
	private static Method isIconifiedMethod = null;
	private static boolean windowMethodsLookedUp = false;

	@Inject(
		method = { "getFramerateLimit", "method_1598", "method_53528" },
		at = @At("HEAD"),
		cancellable = true,
		remap = false,
		require = 0
	)
	private void optidum$throttleUnfocusedFps(CallbackInfoReturnable<Integer> cir) {
		// If Dynamic FPS is loaded, we skip entirely to avoid double-hooking conflicts
		if (CompatibilityManager.isDynamicFpsLoaded()) {
			return;
		}

		OptidumConfig config = ConfigManager.getConfig();
		if (!config.dynamicFpsEnabled) {
			return;
		}

		// Any failure in the reflection below, including a client class that cannot be found, is
		// swallowed and leaves the vanilla limit in place.
		try {
			Class<?> mcClass = null;
			try {
				mcClass = Class.forName("net.minecraft.client.Minecraft");
			} catch (ClassNotFoundException e) {
				try {
					mcClass = Class.forName("net.minecraft.client.MinecraftClient");
				} catch (ClassNotFoundException ignored) {
					mcClass = Class.forName("net.minecraft.class_310");
				}
			}
			if (mcClass != null) {
				Method getInstance;
				try {
					getInstance = mcClass.getMethod("getInstance");
				} catch (NoSuchMethodException e) {
					getInstance = mcClass.getMethod("method_1551");
				}
				Object mc = getInstance.invoke(null);
				if (mc != null) {
					// getWindow
					Method getWindow = null;
					try {
						getWindow = mc.getClass().getMethod("getWindow");
					} catch (NoSuchMethodException e) {
						try {
							getWindow = mc.getClass().getMethod("method_22683");
						} catch (NoSuchMethodException ignored) {}
					}
					if (getWindow != null) {
						Object window = getWindow.invoke(mc);
						if (window != null) {
							if (!windowMethodsLookedUp) {
								windowMethodsLookedUp = true;
								for (Method m : window.getClass().getMethods()) {
									if (m.getParameterCount() == 0 && m.getReturnType() == boolean.class) {
										if (m.getName().equals("isFocused") || m.getName().equals("method_4490")) {
											isFocusedMethod = m;
										} else if (m.getName().equals("isIconified") || m.getName().equals("isMinimized")) {
											isIconifiedMethod = m;
										}
									}
								}
							}
							
							// Example: an unfocused window gives focused false, so the limit
							// becomes unfocusedFpsLimit; a focused but minimized window gives
							// iconified true, with the same result; a focused window that is not
							// minimized leaves the return value untouched.
							boolean focused = isFocusedMethod != null ? (Boolean) isFocusedMethod.invoke(window) : true;
							boolean iconified = isIconifiedMethod != null ? (Boolean) isIconifiedMethod.invoke(window) : false;

							if (!focused || iconified) {
								cir.setReturnValue(config.unfocusedFpsLimit);
							}
						}
					}
				}
			}
		} catch (Throwable ignore) {
		}
	}
}
