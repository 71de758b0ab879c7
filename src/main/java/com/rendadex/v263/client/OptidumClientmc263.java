/*
 * Client initializer that logs a start message, applies the Sodium performance profile through
 * SodiumOptimizer, and then logs completion.
 */
package com.rendadex.v263.client;

import com.rendadex.client.optimization.SodiumOptimizer;

import net.fabricmc.api.ClientModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client-side initializer for Optidum (Minecraft 26.3).
 * Applies the Sodium performance profile.
 */
public class OptidumClientmc263 implements ClientModInitializer {

    private static final Logger LOGGER = LoggerFactory.getLogger("Optidum/Client");

    @Override
    public void onInitializeClient() {
        LOGGER.info("[Optidum] Client initializing for Minecraft 26.3...");
        // The completion message is logged only after this call returns, so a missing completion
        // line means the profile step did not return normally.
        SodiumOptimizer.applyPerformanceProfile();
        LOGGER.info("[Optidum] Client initialization complete for mc263.");
    }
}
