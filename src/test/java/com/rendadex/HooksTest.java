package com.rendadex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.junit.jupiter.api.Test;

/** J6-J11: the jobs that run through the mod's mixins, in sessions of the stand-in host. */
class HooksTest {
    @Test
    void farMobsRunTheirAiOneTickInFour() throws Exception {
        // far mob with its own target getter, near zombie, far zombie, far hurt zombie, far hunting zombie, far cow, far bat
        assertEquals(List.of(2, 8, 2, 8, 8, 2, 2), Host.call(Host.start(null), "mobAiSteps"));
        // players are tracked for the throttle even with chunk loading optimization off
        assertEquals(List.of(2, 8, 2, 8, 8, 2, 2), Host.call(Host.start("{ \"chunkLoadingOptimization\": false }"), "mobAiSteps"));
    }

    @Test
    void optedOutCategoryAndDisabledThrottleRunEveryTick() throws Exception {
        assertEquals(List.of(2, 8, 8, 8, 8, 2, 2), Host.call(Host.start("{ \"optimizeHostileEntities\": false }"), "mobAiSteps"));
        assertEquals(List.of(8, 8, 8, 8, 8, 8, 8), Host.call(Host.start("{ \"entityAiThrottle\": false }"), "mobAiSteps"));
    }

    @Test
    void tickCountAdvancesOncePerServerTick() throws Exception {
        assertEquals(5L, Host.call(Host.start(null), "tickCount", 5));
    }

    @Test
    void highMemoryPressureWarns() throws Exception {
        assertEquals(true, Host.call(Host.start(null), "memoryPressure"));
        assertTrue(Host.log().contains("High JVM memory pressure"), Host.log());
    }

    @Test
    void playerChunkIsRecordedAndOverflowDropsAll() throws Exception {
        assertEquals(List.of(true, false, 257, 0), Host.call(Host.start(null), "playerTracking"));
    }

    @Test
    void viewConeOpensAroundThePlayersYaw() throws Exception {
        assertEquals(List.of(true, false, true, false, true), Host.call(Host.start(null), "viewChecks"));
        assertEquals(List.of(true, true, true, true, true), Host.call(Host.start("{ \"prioritizeViewDirection\": false }"), "viewChecks"));
    }

    @Test
    void nonCriticalPacketIsWrittenWithoutFlush() throws Exception {
        assertEquals(List.of(false, true), Host.call(Host.start(null), "flushes"));
        assertEquals(List.of(true, true), Host.call(Host.start("{ \"packetBatching\": false }"), "flushes"));
    }

    @Test
    void unfocusedOrMinimizedWindowGetsTheUnfocusedLimit() throws Exception {
        assertEquals(List.of(120, 10, 10), Host.call(Host.start(null), "framerateLimits"));
        assertEquals(List.of(120, 120, 120), Host.call(Host.start("{ \"dynamicFpsEnabled\": false }"), "framerateLimits"));
    }

    @Test
    void framerateHookYieldsToDynamicFps() throws Exception {
        Path mod = Files.createDirectories(Paths.get("dynamic_fps"));
        Files.writeString(mod.resolve("fabric.mod.json"), "{ \"id\": \"dynamic_fps\" }");
        ClassLoader game = Host.start(null, mod.toUri().toURL());
        assertTrue(Host.log().contains("DynamicFPS=true"), Host.log());
        assertEquals(List.of(120, 120, 120), Host.call(game, "framerateLimits"));
    }

    @Test
    void levelChangeLogsCleanup() throws Exception {
        Host.call(Host.start(null), "changeLevel");
        assertTrue(Host.log().contains("[Optidum] Dimension changed - releasing unused level caches"), Host.log());
    }
}
