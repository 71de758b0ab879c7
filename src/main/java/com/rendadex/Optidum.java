package com.rendadex;

import com.rendadex.config.ConfigManager;
import com.rendadex.core.CompatibilityManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Common start of Optidum, shared by the version-specific entry points
 */
public final class Optidum {
    private static final Logger LOGGER = LoggerFactory.getLogger("Optidum");

    private Optidum() {}

    public static void init() {
        ConfigManager.loadConfig();
        CompatibilityManager.init();
        LOGGER.info("[Optidum] Initialized.");
    }
}
