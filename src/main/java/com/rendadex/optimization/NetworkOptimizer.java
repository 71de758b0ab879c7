/*
 * Decides, per send that asks for a flush, whether that flush may be skipped so writes are
 * consolidated, and counts how many were considered and skipped. Packets whose simple class name
 * contains one of the listed words always keep their flush. Both counters are plain statics with
 * no synchronization.
 */
package com.rendadex.optimization;

import com.rendadex.config.ConfigManager;
import com.rendadex.config.OptidumConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Network optimization logic helper
 * Decides which packet flushes may be consolidated
 */
public class NetworkOptimizer {
    private static final Logger LOGGER = LoggerFactory.getLogger("Optidum/NetworkOptimizer");

    private static long packetsProcessed = 0;
    private static long flushesDeferred = 0;

    /**
     * Should this packet's flush be deferred/skipped?
     * Critical packets are recognized by their class names and never deferred.
     */
    public static boolean shouldDeferFlush(Object packet, boolean originalFlush) {
        // Sends that did not request a flush have nothing to defer and are not counted.
        if (!originalFlush || packet == null) return false;
        OptidumConfig config = ConfigManager.getConfig();
        if (!config.networkOptimization || !config.packetBatching) return false;
        packetsProcessed++;

        // Fast check against priority critical packets
        String simpleName = packet.getClass().getSimpleName();
        // Matching is case-sensitive substring matching, so any class whose name merely contains
        // one of these words is also kept.
        if (simpleName.contains("KeepAlive") ||
            simpleName.contains("Chat") ||
            simpleName.contains("CustomPayload") ||
            simpleName.contains("Login") ||
            simpleName.contains("Handshake") ||
            simpleName.contains("Disconnect")) {
            return false;
        }

        flushesDeferred++;
        return true;
    }

    public static void logStats() {
        OptidumConfig config = ConfigManager.getConfig();
        // The count is tested only when this is called, so a multiple of 1000 passed between calls
        // is never logged.
        if (config.enableDebugLogging && packetsProcessed > 0 && packetsProcessed % 1000 == 0) {
            LOGGER.debug("[Optidum] Network flush consolidation: {} packets processed, {} flushes batched",
                packetsProcessed, flushesDeferred);
        }
    }

    public static long getPacketsProcessed() {
        return packetsProcessed;
    }

    public static long getFlushesDeferred() {
        return flushesDeferred;
    }

    public static void resetStats() {
        packetsProcessed = 0;
        flushesDeferred = 0;
    }
}
