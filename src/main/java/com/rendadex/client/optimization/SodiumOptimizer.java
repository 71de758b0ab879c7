package com.rendadex.client.optimization;

import com.rendadex.config.ConfigManager;
import com.rendadex.config.OptidumConfig;
import com.rendadex.core.CompatibilityManager;

import java.lang.reflect.Field;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Pushes Optidum's Sodium profile into Sodium's own performance options
 */
public final class SodiumOptimizer {
    private static final Logger LOGGER = LoggerFactory.getLogger("Optidum/SodiumOptimizer");

    private SodiumOptimizer() {}

    /**
     * Reaches Sodium by reflection, so this class has no compile-time dependency on it. A field
     * this Sodium lacks is skipped, and a failure is logged instead of thrown.
     */
    public static void applyPerformanceProfile() {
        if (!CompatibilityManager.isSodiumLoaded()) {
            LOGGER.info("[Optidum] Sodium not detected, performance profile skipped.");
            return;
        }
        OptidumConfig config = ConfigManager.getConfig();
        try {
            Class<?> sodium = Class.forName("net.caffeinemc.mods.sodium.client.SodiumClientMod");
            Object options = sodium.getMethod("options").invoke(null);
            Object performance = options.getClass().getField("performance").get(options);
            setOption(performance, "alwaysDeferChunkUpdates", config.sodiumDeferChunkUpdates);
            setOption(performance, "useCompactVertexFormat", config.sodiumUseCompactVertexFormat);
            setOption(performance, "useBlockFaceCulling", config.sodiumUseBlockFaceCulling);
            LOGGER.info("[Optidum] Sodium performance profile applied.");
        } catch (Throwable t) {
            LOGGER.warn("[Optidum] Failed to apply Sodium performance profile: {}", t.toString());
        }
    }

    private static void setOption(Object performance, String name, boolean value) throws IllegalAccessException {
        try {
            Field field = performance.getClass().getField(name);
            field.setBoolean(performance, value);
        } catch (NoSuchFieldException ignored) {
            // This Sodium has no such option
        }
    }
}
