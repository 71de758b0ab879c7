/*
 * Detects at startup which companion mods are present and stores each answer in a static flag that
 * the getters return. init must run first: until it does, every getter returns false, and later
 * calls return at once because the initialized guard is already set. Detection calls the Fabric
 * loader through reflection, so this class has no compile-time tie to it and reports every mod as
 * absent when the loader or the call is unavailable.
 */
package com.rendadex.core;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Manages compatibility with other popular mods
 */
public final class CompatibilityManager {
    private static final Logger LOGGER = LoggerFactory.getLogger("Optidum/Compat");
    
    /**
     * Set before any detection runs, so a repeated init call skips the whole block even if
     * detection below throws.
     */
    private static boolean initialized = false;
    private static boolean sodiumLoaded = false;
    private static boolean titaniumLoaded = false;
    private static boolean dynamicFpsLoaded = false;
    private static boolean modMenuLoaded = false;
    private static boolean entityCullingLoaded = false;
    private static boolean moreCullingLoaded = false;
    private static boolean ferriteCoreLoaded = false;
    private static boolean kryptonLoaded = false;
    private static boolean c2meLoaded = false;
    
    private CompatibilityManager() {}
    
    /**
     * Initialize and detect all compatible mods
     */
    public static synchronized void init() {
        if (initialized) return;
        initialized = true;
        
        // Each ID is checked on its own call; a failure for one only leaves that flag false.
        sodiumLoaded = checkModLoaded("sodium");
        titaniumLoaded = checkModLoaded("titanium");
        dynamicFpsLoaded = checkModLoaded("dynamic_fps");
        modMenuLoaded = checkModLoaded("modmenu");
        entityCullingLoaded = checkModLoaded("entityculling");
        moreCullingLoaded = checkModLoaded("moreculling");
        ferriteCoreLoaded = checkModLoaded("ferritecore");
        kryptonLoaded = checkModLoaded("krypton");
        c2meLoaded = checkModLoaded("c2me");
        
        LOGGER.info("[Optidum] Compatibility layer initialized.");
        // Only four of the nine flags appear in this summary line; the rest are detected but not
        // logged here.
        LOGGER.info("[Optidum] Companion status: Sodium={}, Titanium={}, DynamicFPS={}, ModMenu={}",
            sodiumLoaded, titaniumLoaded, dynamicFpsLoaded, modMenuLoaded);
        
        // These branches only log; nothing in this class changes behavior based on the flags.
        if (titaniumLoaded) {
            LOGGER.info("[Optidum] Titanium detected: Seamless synergy active. Titanium manages frustum culling, Optidum manages AI, chunks & network.");
        }
        if (dynamicFpsLoaded) {
            LOGGER.info("[Optidum] Dynamic FPS detected: Optidum yields unfocused framerate control to Dynamic FPS.");
        }
        if (kryptonLoaded) {
            LOGGER.info("[Optidum] Krypton detected: Netty flush consolidation operating in harmony with Krypton event loop.");
        }
        if (c2meLoaded) {
            LOGGER.info("[Optidum] C2ME detected: Directional chunk prioritization synergizing with asynchronous chunk generation.");
        }
    }
    
    public static boolean isSodiumLoaded() {
        return sodiumLoaded;
    }
    
    public static boolean isTitaniumLoaded() {
        return titaniumLoaded;
    }
    
    public static boolean isDynamicFpsLoaded() {
        return dynamicFpsLoaded;
    }
    
    public static boolean isModMenuLoaded() {
        return modMenuLoaded;
    }
    
    public static boolean isEntityCullingLoaded() {
        return entityCullingLoaded;
    }
    
    public static boolean isMoreCullingLoaded() {
        return moreCullingLoaded;
    }
    
    public static boolean isFerriteCoreLoaded() {
        return ferriteCoreLoaded;
    }
    
    public static boolean isKryptonLoaded() {
        return kryptonLoaded;
    }
    
    public static boolean isC2meLoaded() {
        return c2meLoaded;
    }
    
    /**
     * Looks up FabricLoader by name, gets its singleton through getInstance, then calls
     * isModLoaded with the ID. Any Throwable, such as a missing class or method or a failed cast,
     * becomes false, so a caller cannot tell an absent mod from a failed lookup.
     */
    public static boolean checkModLoaded(String modId) {
        try {
            Class<?> flClass = Class.forName("net.fabricmc.loader.api.FabricLoader");
            Object instance = flClass.getMethod("getInstance").invoke(null);
            return (Boolean) flClass.getMethod("isModLoaded", String.class).invoke(instance, modId);
        } catch (Throwable ignored) {
            return false;
        }
    }
}
