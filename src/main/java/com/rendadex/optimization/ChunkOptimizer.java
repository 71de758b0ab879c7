package com.rendadex.optimization;

import com.rendadex.config.ConfigManager;
import com.rendadex.config.OptidumConfig;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Chunk loading optimization implementation
 * Tracks player chunk positions and view directions
 */
public class ChunkOptimizer {
    private static final Logger LOGGER = LoggerFactory.getLogger("Optidum/ChunkOptimizer");
    
    /**
     * Last recorded chunk and yaw for a player. Yaw is stored as given, without normalizing it.
     */
    public record PlayerViewRecord(int chunkX, int chunkZ, float yaw) {}
    
    private static final Map<UUID, PlayerViewRecord> playerViewData = new ConcurrentHashMap<>();
    /**
     * Both maps are keyed by player UUID and are cleared together with playerViewData.
     */
    private static final Map<UUID, Long> lastCrossingTimes = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> lastChunkPositions = new ConcurrentHashMap<>();

    /**
     * Update player view data when the chunk or yaw changed noticeably
     */
    public static void updatePlayer(UUID uuid, int chunkX, int chunkZ, float yaw) {
        if (uuid == null) return;
        OptidumConfig config = ConfigManager.getConfig();
        // The entity AI throttle also asks where players are
        if (!config.chunkLoadingOptimization && !config.entityAiThrottle) return;
        
        PlayerViewRecord prev = playerViewData.get(uuid);
        // Rewrites the record only on a chunk change or a yaw change of more than 10 degrees.
        // Going from 5 to 14 keeps the old record. The yaw test does not wrap, so 359 to 1 counts
        // as a 358-degree change.
        if (prev == null || prev.chunkX != chunkX || prev.chunkZ != chunkZ || Math.abs(prev.yaw - yaw) > 10.0f) {
            playerViewData.put(uuid, new PlayerViewRecord(chunkX, chunkZ, yaw));
            
            // Track crossing for chunk border churn
            if (prev != null && (prev.chunkX != chunkX || prev.chunkZ != chunkZ)) {
                checkBorderChurn(uuid, chunkX, chunkZ);
            }
        }
    }

    /**
     * Remembers the chunk entered and the time of entry. Re-entering the recorded chunk within
     * 3000 ms refreshes only the time.
     */
    private static void checkBorderChurn(UUID uuid, int chunkX, int chunkZ) {
        long currentPos = packChunkPos(chunkX, chunkZ);
        Long prevPos = lastChunkPositions.get(uuid);
        long now = System.currentTimeMillis();
        
        if (prevPos != null && prevPos == currentPos) {
            // Returned to the previously recorded chunk
            Long prevTime = lastCrossingTimes.get(uuid);
            if (prevTime != null && now - prevTime < 3000L) {
                // Churn detected (trying to go out and back in quickly)
                lastCrossingTimes.put(uuid, now);
                return;
            }
        }
        lastChunkPositions.put(uuid, currentPos);
        lastCrossingTimes.put(uuid, now);
    }

    public static long packChunkPos(int x, int z) {
        // The low 32 bits hold x and the high 32 bits hold z. Masking keeps a negative x from
        // sign-extending over z: x=-1, z=2 gives 0x00000002FFFFFFFF.
        return (x & 0xFFFFFFFFL) | ((z & 0xFFFFFFFFL) << 32);
    }

    /**
     * Check if a chunk coordinate is within the player's directional view cone
     */
    public static boolean isChunkInViewDirection(UUID uuid, int chunkX, int chunkZ) {
        // Without a UUID, an enabled setting or a record, every chunk counts as in view.
        if (uuid == null) return true;
        OptidumConfig config = ConfigManager.getConfig();
        if (!config.chunkLoadingOptimization || !config.prioritizeViewDirection) return true;
        
        PlayerViewRecord view = playerViewData.get(uuid);
        if (view == null) return true;
        
        int deltaX = chunkX - view.chunkX;
        int deltaZ = chunkZ - view.chunkZ;
        
        // The player's own chunk always counts as in view.
        if (deltaX == 0 && deltaZ == 0) return true;
        
        // atan2(-dx, dz) is the chunk's bearing in yaw terms: 0 toward +Z (south), 90 toward -X
        // (west), in the range -180 to 180. Yaw is folded into 0..360 first, so -90 becomes 270.
        // The difference is then brought back into -180..180.
        double angleToChunk = Math.toDegrees(Math.atan2(-deltaX, deltaZ));
        float playerYaw = (view.yaw % 360 + 360) % 360;
        
        double difference = Math.abs(normalizeAngle(angleToChunk - playerYaw));
        
        // Within 100 degrees to either side of the view direction
        return difference <= 100.0;
    }

    /**
     * Check if any tracked player is close enough to the target chunk
     */
    public static boolean isPlayerNear(int chunkX, int chunkZ, int maxDistanceBlocks) {
        // With no tracked players no chunk is near, so callers treat every entity as far away.
        if (playerViewData.isEmpty()) return false;
        
        // Rounds blocks up to whole chunks, with a minimum of 1. For example, 40 blocks gives
        // (40+15)>>4 = 3 chunks, which is compared as a squared distance of 9.
        int maxChunkDist = Math.max(1, (maxDistanceBlocks + 15) >> 4);
        int maxChunkDistSq = maxChunkDist * maxChunkDist;
        
        for (PlayerViewRecord rec : playerViewData.values()) {
            int dx = rec.chunkX - chunkX;
            int dz = rec.chunkZ - chunkZ;
            if (dx * dx + dz * dz <= maxChunkDistSq) {
                return true;
            }
        }
        return false;
    }

    /**
     * Maps any angle into [-180, 180). For example, 190 gives -170 and -190 gives 170.
     */
    public static double normalizeAngle(double angle) {
        angle = (angle + 180.0) % 360.0;
        if (angle < 0) {
            angle += 360.0;
        }
        return angle - 180.0;
    }

    public static void clearAll() {
        playerViewData.clear();
        lastCrossingTimes.clear();
        lastChunkPositions.clear();
    }

    public static void clearPlayer(UUID uuid) {
        if (uuid != null) {
            playerViewData.remove(uuid);
            lastCrossingTimes.remove(uuid);
            lastChunkPositions.remove(uuid);
        }
    }

    public static void tick() {
        // Drop all tracking data once too many players are tracked, to avoid map bloat
        if (playerViewData.size() > 256) {
            // Past 256 entries every player loses its record and is added again on its next
            // update.
            playerViewData.clear();
            lastCrossingTimes.clear();
            lastChunkPositions.clear();
        }
    }
    
    public static int getTrackedPlayerCount() {
        return playerViewData.size();
    }
}
