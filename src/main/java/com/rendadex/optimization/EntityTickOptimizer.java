package com.rendadex.optimization;

import com.rendadex.config.ConfigManager;
import com.rendadex.config.OptidumConfig;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Entity tick optimization logic helper
 * Decides whether far-away mobs may skip AI ticks
 */
public class EntityTickOptimizer {
    private static final Logger LOGGER = LoggerFactory.getLogger("Optidum/EntityOptimizer");

    /**
     * Incremented once per server tick. It is combined with the entity id to spread skipped ticks
     * across mobs.
     */
    private static long globalTickCount = 0;
    
    /**
     * Lookups are cached in these statics. The first mob that finds a match decides which method
     * or field all later calls use, except that the target getter is looked up again for a mob
     * that is not an instance of its declaring class.
     */
    private static Method getTargetMethod = null;
    private static boolean getTargetLookedUp = false;
    
    private static Field hurtTimeField = null;
    private static boolean hurtTimeLookedUp = false;

    private static Method getIdMethod = null;
    private static boolean getIdLookedUp = false;

    private static Method getXMethod = null;
    private static Method getZMethod = null;
    private static boolean posMethodsLookedUp = false;

    /**
     * Called at the start of server tick
     */
    public static void onServerTick() {
        globalTickCount++;
    }

    /**
     * Should this mob's AI be throttled/skipped this tick?
     * Entities with a target or that were recently hurt are never throttled
     */
    public static boolean shouldThrottleMobAi(Object mob) {
        if (mob == null) return false;
        OptidumConfig config = ConfigManager.getConfig();
        if (!config.entityAiThrottle) return false;

        // Any reflection failure in these steps lets the mob tick normally.
        try {
            // 1. Never throttle entities with active target
            if (hasActiveTarget(mob)) return false;

            // 2. Never throttle entities being actively hurt
            if (isEntityHurt(mob)) return false;

            // 3. Determine category from simple class name
            String className = mob.getClass().getSimpleName().toLowerCase();
            // Matching is by substring of the lowercased simple name. A name can match several
            // categories, and each matching category must be enabled. A class that matches no
            // category is still throttled.
            boolean isHostile = className.contains("monster") || className.contains("zombie") ||
                                className.contains("skeleton") || className.contains("creeper") ||
                                className.contains("spider") || className.contains("hostile") ||
                                className.contains("pillager") || className.contains("raider");

            boolean isAnimal = className.contains("animal") || className.contains("cow") ||
                               className.contains("sheep") || className.contains("pig") ||
                               className.contains("chicken") || className.contains("horse") ||
                               className.contains("passive");

            boolean isAmbient = className.contains("ambient") || className.contains("bat") ||
                                className.contains("squid");

            // Respect per-category whitelist config
            if (isHostile && !config.optimizeHostileEntities) return false;
            if (isAnimal && !config.optimizePassiveEntities) return false;
            if (isAmbient && !config.optimizeAmbientEntities) return false;

            // 4. Check if entity is far away from any tracked player
            int cx = getEntityChunkX(mob);
            int cz = getEntityChunkZ(mob);
            // A failed position lookup places the mob in chunk 0. With no tracked players nothing
            // is near, so every eligible mob is staggered.
            if (ChunkOptimizer.isPlayerNear(cx, cz, config.entityAiDistance)) {
                return false;
            }

            // 5. Stagger updates: Only update far-away entities every 1 in N ticks
            int id = getEntityId(mob);
            // The factor is at least 2, so a far mob always skips some ticks. With factor 4 and id
            // 10, the mob runs when the tick count is 2, 6, 10 and so on, and skips the other
            // three ticks in four.
            int factor = Math.max(2, config.entityAiReductionFactor);
            return (id + globalTickCount) % factor != 0;

        } catch (Throwable ignored) {
            return false;
        }
    }

    private static boolean hasActiveTarget(Object mob) {
        try {
            // A getter declared by another mob's class can't be called on this mob, so look again
            if (getTargetMethod == null || !getTargetMethod.getDeclaringClass().isInstance(mob)) {
                // Find target getter method
                for (Method m : mob.getClass().getMethods()) {
                    // Accepts the mapped name or the intermediary name. getMethods only searches
                    // public methods, including inherited ones.
                    if ((m.getName().equals("getTarget") || m.getName().equals("method_5968")) && m.getParameterCount() == 0) {
                        m.setAccessible(true);
                        getTargetMethod = m;
                        break;
                    }
                }
            }
            if (getTargetMethod == null) return false;
            Object target = getTargetMethod.invoke(mob);
            return target != null;
        } catch (Throwable ignored) {
            return false;
        }
    }

    private static boolean isEntityHurt(Object mob) {
        try {
            if (hurtTimeField == null) {
                // Find hurtTime field
                Class<?> curr = mob.getClass();
                // Walks up the class hierarchy because getDeclaredField only sees fields declared
                // on that exact class.
                while (curr != null && curr != Object.class) {
                    try {
                        Field f = curr.getDeclaredField("hurtTime");
                        f.setAccessible(true);
                        hurtTimeField = f;
                        break;
                    } catch (NoSuchFieldException ignored) {
                        // Try the intermediary name, then move on to the superclass
                        try {
                            Field f = curr.getDeclaredField("field_6235");
                            f.setAccessible(true);
                            hurtTimeField = f;
                            break;
                        } catch (NoSuchFieldException ignored2) {
                            curr = curr.getSuperclass();
                        }
                    }
                }
            }
            if (hurtTimeField == null) return false;
            // Any remaining hurt time counts as recently hurt.
            return hurtTimeField.getInt(mob) > 0;
        } catch (Throwable ignored) {
            return false;
        }
    }

    private static int getEntityId(Object mob) {
        try {
            if (getIdMethod == null) {
                for (Method m : mob.getClass().getMethods()) {
                    if ((m.getName().equals("getId") || m.getName().equals("method_5628")) && m.getParameterCount() == 0 && m.getReturnType() == int.class) {
                        m.setAccessible(true);
                        getIdMethod = m;
                        break;
                    }
                }
            }
            if (getIdMethod != null) {
                return (int) getIdMethod.invoke(mob);
            }
        } catch (Throwable ignored) {}
        // Falls back to hashCode when no id getter is found, which still spreads mobs across the
        // stagger phases.
        return mob.hashCode();
    }

    private static int getEntityChunkX(Object mob) {
        try {
            ensurePosMethods(mob);
            // Without an X getter, the mob is treated as being in chunk 0.
            if (getXMethod == null) return 0;
            double x = ((Number) getXMethod.invoke(mob)).doubleValue();
            // Flooring before the shift puts negative coordinates in the right chunk: -0.5 floors
            // to -1, and -1 >> 4 is -1. A value of 33.7 gives 33 >> 4 = 2.
            return (int) Math.floor(x) >> 4;
        } catch (Throwable ignored) {
            return 0;
        }
    }

    private static int getEntityChunkZ(Object mob) {
        try {
            ensurePosMethods(mob);
            if (getZMethod == null) return 0;
            double z = ((Number) getZMethod.invoke(mob)).doubleValue();
            return (int) Math.floor(z) >> 4;
        } catch (Throwable ignored) {
            return 0;
        }
    }

    private static void ensurePosMethods(Object mob) {
        // Scans again only while either getter is missing. Both double and float return types are
        // accepted.
        if (getXMethod == null || getZMethod == null) {
            for (Method m : mob.getClass().getMethods()) {
                // Check if method with no params returning number
                if (m.getParameterCount() == 0 && (m.getReturnType() == double.class || m.getReturnType() == float.class)) {
                    if (m.getName().equals("getX") || m.getName().equals("method_23317")) {
                        m.setAccessible(true);
                        getXMethod = m;
                    } else if (m.getName().equals("getZ") || m.getName().equals("method_23321")) {
                        m.setAccessible(true);
                        getZMethod = m;
                    }
                }
            }
        }
    }

    public static long getGlobalTickCount() {
        return globalTickCount;
    }

    public static void resetGlobalTickCount() {
        globalTickCount = 0;
    }
}
