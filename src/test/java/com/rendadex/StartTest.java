package com.rendadex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

/** J1-J5: the start, the config file, companion detection, the Sodium profile and the Sodium page. */
class StartTest {
    @Test
    void startWritesMissingConfigAndReadsChangedValueOnNextStart() throws Exception {
        Host.start(null);
        String written = Files.readString(Host.CONFIG);
        assertTrue(written.contains("\"unfocusedFpsLimit\": 10"), written);

        ClassLoader game = Host.start(written.replace("\"unfocusedFpsLimit\": 10", "\"unfocusedFpsLimit\": 5"));
        assertEquals(5, Host.call(game, "config", "unfocusedFpsLimit"));
    }

    @Test
    void malformedConfigLogsWarningAndDefaultsApply() throws Exception {
        ClassLoader game = Host.start("{ \"entityAiDistance\": ");
        assertTrue(Host.log().contains("[Optidum] Could not read"), Host.log());
        assertEquals(40, Host.call(game, "config", "entityAiDistance"));
    }

    @Test
    void companionsAreDetectedFromTheModsPresent() throws Exception {
        Host.start(null);
        assertTrue(Host.log().contains("Companion status: Sodium=true, Titanium=false, DynamicFPS=false, ModMenu=false"), Host.log());
    }

    @Test
    void sodiumProfileReachesSodiumOptions() throws Exception {
        ClassLoader game = Host.start("{ \"sodiumUseBlockFaceCulling\": false }");
        assertEquals(List.of(true, true, false), Host.call(game, "sodiumPerformance"));
    }

    @Test
    void optidumPageShowsConfigAndClickSavesIt() throws Exception {
        ClassLoader game = Host.start("{ \"packetBatching\": false }");
        String screen = (String) Host.call(game, "sodiumScreen");
        assertTrue(screen.startsWith("Optidum 1.6 - Optidum\n"), screen);
        assertEquals(5, screen.lines().filter(line -> line.startsWith("  ") && !line.startsWith("    ")).count());
        assertEquals(15, screen.lines().filter(line -> line.startsWith("    [")).count());
        assertTrue(screen.contains("[ ] Packet Flush Batching") && screen.contains("[x] Entity AI Throttle"), screen);

        assertEquals(false, Host.call(game, "click", "Entity AI Throttle"));
        assertEquals(false, Host.call(game, "config", "entityAiThrottle"));
        assertTrue(Files.readString(Host.CONFIG).contains("\"entityAiThrottle\": false"));
    }
}
