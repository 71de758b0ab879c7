/*
 * Builds an Optidum page for Sodium's video settings and registers it as this mod's options.
 * registerConfigLate creates five option groups and fills each one through addToggle with boolean
 * options bound to fields of the config held by ConfigManager. It then attaches the groups to the
 * page, registers the mod options and adds the page. Apart from the builder's own create and
 * register calls, every call on pages, groups and options goes through reflection, finding methods
 * by name and parameter count. Text becomes a Component when that class loads and a plain string
 * otherwise, and identifiers come from Identifier or, failing that, ResourceLocation. Failures
 * inside the reflective helpers are swallowed, so a missing method drops that one step rather than
 * the whole page.
 */
package com.rendadex.v263.client.sodium;

import com.rendadex.config.ConfigManager;
import com.rendadex.config.OptidumConfig;

import java.lang.reflect.Method;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.caffeinemc.mods.sodium.api.config.ConfigEntryPoint;
import net.caffeinemc.mods.sodium.api.config.structure.ConfigBuilder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sodium configuration integration for Minecraft 26.3.
 * Registers Optidum options in Sodium's Video Settings.
 *
 * Uses reflection to create text components (net.minecraft.network.chat.Component) and
 * identifiers (net.minecraft.resources.Identifier, falling back to ResourceLocation).
 */
public class OptidumSodiumConfigmc263 implements ConfigEntryPoint {
	private static final Logger LOGGER = LoggerFactory.getLogger("Optidum/SodiumConfig");

	@Override
	public void registerConfigLate(ConfigBuilder builder) {
		// An exception thrown outside the helpers, for example by createOptionPage or
		// registerModOptions, ends the whole registration at the catch below, and the page is then
		// never added to Sodium.
		try {
			Object page = builder.createOptionPage();
			setPageName(page, "Optidum");

			// Group: Entity AI Optimization
			Object aiGroup = builder.createOptionGroup();
			setGroupName(aiGroup, "Entity AI Optimization");

			// Each toggle gets the identifier optidum:<id>, here optidum:entity_ai_throttle, and
			// is added to the group before the group itself goes on the page; every toggle in this
			// method passes true as its default.
			addToggle(builder, aiGroup, "entity_ai_throttle", "Entity AI Throttle", "Reduces AI pathfinding calculations for far-away mobs without affecting physics or items.",
				cfg -> cfg.entityAiThrottle, (cfg, val) -> cfg.entityAiThrottle = val, true);
			addToggle(builder, aiGroup, "optimize_hostiles", "Optimize Hostile Mobs", "Allows distant hostile mobs to evaluate pathfinding less frequently.",
				cfg -> cfg.optimizeHostileEntities, (cfg, val) -> cfg.optimizeHostileEntities = val, true);
			addToggle(builder, aiGroup, "optimize_passives", "Optimize Passive Animals", "Allows distant farm animals to evaluate pathfinding less frequently.",
				cfg -> cfg.optimizePassiveEntities, (cfg, val) -> cfg.optimizePassiveEntities = val, true);
			addToggle(builder, aiGroup, "optimize_ambients", "Optimize Ambient Creatures", "Allows distant bats and ambient mobs to evaluate AI less frequently.",
				cfg -> cfg.optimizeAmbientEntities, (cfg, val) -> cfg.optimizeAmbientEntities = val, true);

			// Groups are attached only after they are filled; if no public one-argument
			// addOptionGroup accepts the group, the call silently does nothing and the group never
			// appears.
			invokeMethod(page, "addOptionGroup", aiGroup);

			// Group: Chunk Loading Optimization
			Object chunkGroup = builder.createOptionGroup();
			setGroupName(chunkGroup, "Chunk Loading Optimization");

			addToggle(builder, chunkGroup, "chunk_optimization", "Chunk Optimization", "Enables Optidum smart chunk tracking and prioritization.",
				cfg -> cfg.chunkLoadingOptimization, (cfg, val) -> cfg.chunkLoadingOptimization = val, true);
			addToggle(builder, chunkGroup, "view_priority", "View Direction Priority", "Prioritizes loading chunks in the direction the player is looking.",
				cfg -> cfg.prioritizeViewDirection, (cfg, val) -> cfg.prioritizeViewDirection = val, true);
			addToggle(builder, chunkGroup, "border_guard", "Border Churn Guard", "Prevents rapid chunk load/unload loops when moving near borders.",
				cfg -> cfg.preventBorderChurn, (cfg, val) -> cfg.preventBorderChurn = val, true);

			invokeMethod(page, "addOptionGroup", chunkGroup);

			// Group: Network Optimization
			Object netGroup = builder.createOptionGroup();
			setGroupName(netGroup, "Network Optimization");

			addToggle(builder, netGroup, "network_optimization", "Network Optimization", "Enables Netty packet flush consolidation to reduce socket syscalls.",
				cfg -> cfg.networkOptimization, (cfg, val) -> cfg.networkOptimization = val, true);
			addToggle(builder, netGroup, "packet_batching", "Packet Flush Batching", "Consolidates small rapid packets into batched Netty flushes.",
				cfg -> cfg.packetBatching, (cfg, val) -> cfg.packetBatching = val, true);

			invokeMethod(page, "addOptionGroup", netGroup);

			// Group: Memory & Dynamic FPS
			Object memGroup = builder.createOptionGroup();
			setGroupName(memGroup, "Memory & Dynamic FPS");

			addToggle(builder, memGroup, "dynamic_fps", "Dynamic FPS (Inactive Throttle)", "Reduces framerate when the Minecraft window is unfocused or minimized to save power and heat.",
				cfg -> cfg.dynamicFpsEnabled, (cfg, val) -> cfg.dynamicFpsEnabled = val, true);
			addToggle(builder, memGroup, "memory_monitoring", "Memory Pressure Monitor", "Monitors JVM memory pressure and clears caches when high.",
				cfg -> cfg.enableMemoryPressureMonitoring, (cfg, val) -> cfg.enableMemoryPressureMonitoring = val, true);
			addToggle(builder, memGroup, "dimension_cleanup", "Dimension Cache Cleanup", "Releases stale chunk and texture caches when switching dimensions.",
				cfg -> cfg.dimensionCacheCleanup, (cfg, val) -> cfg.dimensionCacheCleanup = val, true);

			invokeMethod(page, "addOptionGroup", memGroup);

			// Group: Sodium Optimization Profile
			Object sodGroup = builder.createOptionGroup();
			setGroupName(sodGroup, "Sodium Optimization Profile");

			addToggle(builder, sodGroup, "defer_chunks", "Always Defer Chunk Updates", "Defers heavy chunk rebuilds to eliminate frame-time spikes.",
				cfg -> cfg.sodiumDeferChunkUpdates, (cfg, val) -> cfg.sodiumDeferChunkUpdates = val, true);
			addToggle(builder, sodGroup, "compact_vertex", "Use Compact Vertex Format", "Reduces GPU memory bandwidth using compact vertex buffers.",
				cfg -> cfg.sodiumUseCompactVertexFormat, (cfg, val) -> cfg.sodiumUseCompactVertexFormat = val, true);
			addToggle(builder, sodGroup, "block_face_culling", "Use Block Face Culling", "Allows Sodium to cull hidden block faces.",
				cfg -> cfg.sodiumUseBlockFaceCulling, (cfg, val) -> cfg.sodiumUseBlockFaceCulling = val, true);

			invokeMethod(page, "addOptionGroup", sodGroup);

			// Register into Sodium
			Object modOptions = builder.registerModOptions("optidum");
			// Name and version go through the reflective helper, so if the returned object has no
			// matching method these calls do nothing and registration continues.
			invokeMethod(modOptions, "setName", "Optidum");
			invokeMethod(modOptions, "setVersion", "1.6");

			// The icon is optional: createIdentifier returns null when neither identifier class
			// can be used, and the guard then skips setIcon; any other failure is caught here
			// without affecting the page.
			try {
				Object iconId = createIdentifier("optidum", "icon.png");
				if (iconId != null) {
					invokeMethod(modOptions, "setIcon", iconId);
				}
			} catch (Throwable ignore) {
				// Optional icon resource
			}

			// The page is added last, after all groups are attached and the mod options carry
			// their name, version and icon.
			invokeMethod(modOptions, "addPage", page);
			LOGGER.info("[Optidum] Registered Sodium Video Settings tab for mc263");
		} catch (Throwable t) {
			LOGGER.error("[Optidum] Failed to register Sodium configuration", t);
		}
	}

	/**
	 * Returns Component.literal(text) when that class and method can be reached, otherwise the
	 * bare String; if a setName or setTooltip parameter rejects a String, invoke throws and the
	 * helper moves on to the next candidate.
	 */
	private static Object createComponent(String text) {
		// Try mc263 path: net.minecraft.network.chat.Component
		try {
			Class<?> compClass = Class.forName("net.minecraft.network.chat.Component");
			return compClass.getMethod("literal", String.class).invoke(null, text);
		} catch (Throwable ignored) {}
		// Fallback: use the plain string
		return text;
	}

	/**
	 * Tries Identifier first, then ResourceLocation, each through a static
	 * fromNamespaceAndPath(String, String); returns null if both fail, and addToggle passes that
	 * null on to createBooleanOption as is.
	 */
	private static Object createIdentifier(String namespace, String path) {
		// Try mc263 path: net.minecraft.resources.Identifier
		try {
			Class<?> idClass = Class.forName("net.minecraft.resources.Identifier");
			Method m = idClass.getMethod("fromNamespaceAndPath", String.class, String.class);
			return m.invoke(null, namespace, path);
		} catch (Throwable ignored) {}
		// Fallback for legacy MC versions: net.minecraft.resources.ResourceLocation
		try {
			Class<?> idClass = Class.forName("net.minecraft.resources.ResourceLocation");
			Method m = idClass.getMethod("fromNamespaceAndPath", String.class, String.class);
			return m.invoke(null, namespace, path);
		} catch (Throwable ignore) {}
		return null;
	}

	private static void setPageName(Object page, String name) {
		invokeFirstMatching(page, "setName", createComponent(name));
	}

	private static void setGroupName(Object group, String name) {
		invokeFirstMatching(group, "setName", createComponent(name));
	}

	/**
	 * Calls the first public one-argument method with this name that accepts the argument. An
	 * invocation that throws, such as on a parameter type mismatch, is skipped and the next
	 * candidate is tried; if none succeeds, the call is silently dropped. Candidates are tried in
	 * whatever order getMethods returns them.
	 */
	private static void invokeFirstMatching(Object target, String methodName, Object arg) {
		for (Method m : target.getClass().getMethods()) {
			if (m.getName().equals(methodName) && m.getParameterCount() == 1) {
				try {
					// setAccessible lets a public method that is declared on a non-public
					// implementation class be invoked through reflection.
					m.setAccessible(true);
					m.invoke(target, arg);
					return;
				} catch (Throwable ignore) {
				}
			}
		}
	}

	/**
	 * Uses the same search as invokeFirstMatching but matches the parameter count to the number of
	 * arguments. Examples are one argument for addOptionGroup(group) or for setDefaultValue(true),
	 * where the boolean is boxed here and unboxed again by invoke.
	 */
	private static void invokeMethod(Object target, String methodName, Object... args) {
		for (Method m : target.getClass().getMethods()) {
			if (m.getName().equals(methodName) && m.getParameterCount() == args.length) {
				try {
					m.setAccessible(true);
					m.invoke(target, args);
					return;
				} catch (Throwable ignore) {
				}
			}
		}
	}

	/**
	 * Creates one boolean option through createBooleanOption, sets its name, tooltip and default,
	 * installs a save handler, and binds the option to the field that getter and setter reach on
	 * the current config. Any failure here, including a binding method whose signature does not
	 * fit, is logged with the option name and leaves the group without that toggle.
	 */
	private void addToggle(ConfigBuilder builder,
	                       Object group,
	                       String id,
	                       String name,
	                       String tooltip,
	                       Function<OptidumConfig, Boolean> getter,
	                       BiConsumer<OptidumConfig, Boolean> setter,
	                       boolean defaultValue) {
		try {
			Object idObj = createIdentifier("optidum", id);

			Object option = null;
			// Look up createBooleanOption(Identifier) on the builder
			for (Method m : builder.getClass().getMethods()) {
				// Unlike the helpers, this invokes the first one-parameter createBooleanOption
				// directly, so an exception propagates to the catch below instead of another
				// overload being tried.
				if (m.getName().equals("createBooleanOption") && m.getParameterCount() == 1) {
					option = m.invoke(builder, idObj);
					break;
				}
			}

			// Without a createBooleanOption method there is nothing to configure, so the toggle is
			// skipped without a log message.
			if (option == null) return;

			invokeFirstMatching(option, "setName", createComponent(name));
			invokeFirstMatching(option, "setTooltip", createComponent(tooltip));
			invokeMethod(option, "setDefaultValue", defaultValue);

			// The storage handler and the binding are found by name alone, with no parameter-count
			// check, and the first match is invoked.
			Runnable saveHandler = ConfigManager::saveConfig;
			for (Method m : option.getClass().getMethods()) {
				if (m.getName().equals("setStorageHandler")) {
					m.invoke(option, saveHandler);
					break;
				}
			}

			for (Method m : option.getClass().getMethods()) {
				if (m.getName().equals("setBinding")) {
					// Each write from Sodium goes to the config that ConfigManager returns at that
					// moment and is saved right away. Reads also fetch the config on every call,
					// so the toggle always uses the config held at call time rather than one
					// captured when the page was built.
					Consumer<Boolean> consumer = val -> {
						setter.accept(ConfigManager.getConfig(), val);
						ConfigManager.saveConfig();
					};
					Supplier<Boolean> supplier = () -> getter.apply(ConfigManager.getConfig());
					m.invoke(option, consumer, supplier);
					break;
				}
			}

			invokeMethod(group, "addOption", option);
		} catch (Throwable t) {
			// Only the exception message is logged, not its stack trace, unlike the page-level
			// error above.
			LOGGER.warn("[Optidum] Failed to create toggle option {}: {}", name, t.getMessage());
		}
	}
}
