package com.rendadex.config;

/**
 * Optidum settings, saved as config/optidum.json
 */
public class OptidumConfig {
    // Entity AI
    public boolean entityAiThrottle = true;
    public boolean optimizeHostileEntities = true;
    public boolean optimizePassiveEntities = true;
    public boolean optimizeAmbientEntities = true;
    /** Blocks from the nearest player beyond which a mob's AI is throttled */
    public int entityAiDistance = 40;
    /** A throttled mob runs its AI once every this many ticks */
    public int entityAiReductionFactor = 4;

    // Chunks
    public boolean chunkLoadingOptimization = true;
    public boolean prioritizeViewDirection = true;
    public boolean preventBorderChurn = true;

    // Network
    public boolean networkOptimization = true;
    public boolean packetBatching = true;

    // Framerate and memory
    public boolean dynamicFpsEnabled = true;
    public int unfocusedFpsLimit = 10;
    public boolean memoryOptimization = true;
    public boolean enableMemoryPressureMonitoring = true;
    public boolean dimensionCacheCleanup = true;

    // Sodium performance profile
    public boolean sodiumDeferChunkUpdates = true;
    public boolean sodiumUseCompactVertexFormat = true;
    public boolean sodiumUseBlockFaceCulling = true;

    public boolean enableDebugLogging = false;
}
