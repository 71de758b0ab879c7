/*
 * Samples JVM heap use at most once per 30 seconds while periodicCheck is polled, and requests a
 * collection with System.gc() whenever use is above 88% of the heap limit. The warning is logged
 * once per high-pressure episode: the first high reading sets highPressureAlerted and the first
 * reading at or below the threshold clears it. A dimension change can also request a collection
 * when enabled in config.
 */
package com.rendadex.optimization;

import com.rendadex.config.ConfigManager;
import com.rendadex.config.OptidumConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Memory optimization implementation
 * Monitors JVM memory pressure and requests garbage collection
 */
public class MemoryOptimizer {
    private static final Logger LOGGER = LoggerFactory.getLogger("Optidum/MemoryOptimizer");

    private static final Runtime RUNTIME = Runtime.getRuntime();
    private static long lastCheckTime = 0;
    private static final long CHECK_INTERVAL_MS = 30000; // 30 seconds
    private static boolean highPressureAlerted = false;

    public static void periodicCheck() {
        OptidumConfig config = ConfigManager.getConfig();
        if (!config.memoryOptimization || !config.enableMemoryPressureMonitoring) return;

        long now = System.currentTimeMillis();
        // lastCheckTime starts at 0, so the first enabled call after startup always samples.
        if (now - lastCheckTime < CHECK_INTERVAL_MS) return;
        lastCheckTime = now;

        long maxMem = RUNTIME.maxMemory();
        long totalMem = RUNTIME.totalMemory();
        long freeMem = RUNTIME.freeMemory();
        long usedMem = totalMem - freeMem;

        // Example: 3,600 MB used of a 4,096 MB limit gives about 0.879, just under the 0.88
        // threshold; totalMemory is used instead when maxMemory is zero or less.
        double pressure = (double) usedMem / (maxMem > 0 ? maxMem : totalMem);

        if (pressure > 0.88) {
            if (!highPressureAlerted) {
                LOGGER.warn("[Optidum] High JVM memory pressure ({}% used). Performing garbage collection sweep.", (int)(pressure * 100));
                highPressureAlerted = true;
            }
            // Hint to the garbage collector
            System.gc();
        } else {
            highPressureAlerted = false;
        }
        
        if (config.enableDebugLogging) {
            LOGGER.debug("[Optidum] Memory check: {} MB / {} MB ({}%)",
                (usedMem / (1024 * 1024)),
                (maxMem / (1024 * 1024)),
                (int)(pressure * 100));
        }
    }
    
    /**
     * Called when dimension changes
     */
    public static void onDimensionChange() {
        OptidumConfig config = ConfigManager.getConfig();
        if (config.memoryOptimization && config.dimensionCacheCleanup) {
            LOGGER.info("[Optidum] Dimension changed - releasing unused level caches");
            // Hints for garbage collector to release level-specific references
            System.gc();
        }
    }

    public static boolean isHighPressureAlerted() {
        return highPressureAlerted;
    }
}
