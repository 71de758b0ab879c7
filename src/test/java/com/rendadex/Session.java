package com.rendadex;

import com.rendadex.config.ConfigManager;
import com.rendadex.config.OptidumConfig;
import com.rendadex.optimization.ChunkOptimizer;
import com.rendadex.optimization.EntityTickOptimizer;
import com.rendadex.optimization.MemoryOptimizer;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.mojang.blaze3d.platform.Window;
import net.caffeinemc.mods.sodium.api.config.structure.ConfigBuilder;
import net.caffeinemc.mods.sodium.client.SodiumClientMod;
import net.caffeinemc.mods.sodium.client.gui.SodiumGameOptions;
import net.minecraft.client.Minecraft;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.common.ClientboundKeepAlivePacket;
import net.minecraft.network.protocol.game.ClientboundLevelChunkWithLightPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ambient.Bat;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.monster.Zombie;

/**
 * The tests' sessions in the stand-in host. Loaded by the launcher's class loader (see Host.call),
 * so the game classes it uses carry the mod's mixins.
 */
public final class Session {
    public static Object config(String field) throws ReflectiveOperationException {
        return OptidumConfig.class.getField(field).get(ConfigManager.getConfig());
    }

    public static List<Boolean> sodiumPerformance() {
        SodiumGameOptions.PerformanceSettings performance = SodiumClientMod.options().performance;
        return List.of(performance.alwaysDeferChunkUpdates, performance.useCompactVertexFormat, performance.useBlockFaceCulling);
    }

    public static String sodiumScreen() {
        return ConfigBuilder.screen();
    }

    public static boolean click(String option) {
        return ConfigBuilder.click(option);
    }

    /** AI steps in 8 server ticks, with a player at the origin, of a far mob with its own target getter, of a near zombie and of far ones: plain, hurt, hunting; a far cow and a far bat. */
    public static List<Integer> mobAiSteps() {
        MinecraftServer server = new MinecraftServer();
        ServerPlayer player = new ServerPlayer(0, 0, 0);
        server.overworld().players.add(player);
        Zombie hurt = new Zombie(300, 8);
        hurt.hurtTime = 10;
        Zombie hunting = new Zombie(300, 8);
        hunting.target = player;
        Mob ownGetter = new Mob(300, 8) {
            @Override
            public Object getTarget() {
                return super.getTarget();
            }
        };
        List<Mob> mobs = List.of(ownGetter, new Zombie(8, 8), new Zombie(300, 8), hurt, hunting, new Cow(300, 8), new Bat(300, 8));
        server.overworld().mobs.addAll(mobs);
        for (int tick = 0; tick < 8; tick++) {
            server.tickServer();
        }
        return mobs.stream().map(mob -> mob.aiSteps).toList();
    }

    public static long tickCount(int ticks) {
        MinecraftServer server = new MinecraftServer();
        for (int tick = 0; tick < ticks; tick++) {
            server.tickServer();
        }
        return EntityTickOptimizer.getGlobalTickCount();
    }

    /** Fills the heap past 90% with live arrays, runs a server tick and answers whether the memory check raised its alert. */
    public static boolean memoryPressure() {
        Runtime runtime = Runtime.getRuntime();
        List<byte[]> ballast = new ArrayList<>();
        System.gc();
        while (runtime.totalMemory() - runtime.freeMemory() < 0.9 * runtime.maxMemory()) {
            ballast.add(new byte[1 << 16]);
        }
        new MinecraftServer().tickServer();
        ballast.clear();
        return MemoryOptimizer.isHighPressureAlerted();
    }

    /** A player at block (-17, -33): near chunk (-2, -3), not near (-1, -2); then 257 players, before and after a chunk cache tick. */
    public static List<Object> playerTracking() {
        MinecraftServer server = new MinecraftServer();
        ServerLevel level = server.overworld();
        level.players.add(new ServerPlayer(-17, -33, 0));
        server.tickServer();
        boolean near = ChunkOptimizer.isPlayerNear(-2, -3, 0);
        boolean wrongChunkNear = ChunkOptimizer.isPlayerNear(-1, -2, 0);
        for (int i = 0; i < 256; i++) {
            level.players.add(new ServerPlayer(i * 16, 0, 0));
        }
        server.tickServer();
        int tracked = ChunkOptimizer.getTrackedPlayerCount();
        level.chunkSource.tick();
        return List.of(near, wrongChunkNear, tracked, ChunkOptimizer.getTrackedPlayerCount());
    }

    /** Players in chunk (0, 0): facing +Z, then facing -X; each chunk ahead, then behind; then the player's own chunk. */
    public static List<Boolean> viewChecks() {
        MinecraftServer server = new MinecraftServer();
        ServerPlayer south = new ServerPlayer(0, 0, 0);
        ServerPlayer west = new ServerPlayer(0, 0, 90);
        server.overworld().players.addAll(List.of(south, west));
        server.tickServer();
        UUID s = south.getUUID();
        UUID w = west.getUUID();
        return List.of(ChunkOptimizer.isChunkInViewDirection(s, 0, 3), ChunkOptimizer.isChunkInViewDirection(s, 0, -3),
            ChunkOptimizer.isChunkInViewDirection(w, -3, 0), ChunkOptimizer.isChunkInViewDirection(w, 3, 0),
            ChunkOptimizer.isChunkInViewDirection(s, 0, 0));
    }

    /** Whether a chunk packet, then a keep-alive, sent with a flush, was flushed. */
    public static List<Boolean> flushes() {
        Connection connection = new Connection();
        ClientboundLevelChunkWithLightPacket chunk = new ClientboundLevelChunkWithLightPacket(0, 0);
        connection.send(chunk, null, true);
        boolean chunkFlushed = connection.isFlushed(chunk);
        ClientboundKeepAlivePacket keepAlive = new ClientboundKeepAlivePacket(1);
        connection.send(keepAlive, null, true);
        return List.of(chunkFlushed, connection.isFlushed(keepAlive));
    }

    /** The framerate limit with the window focused, unfocused, then minimized. */
    public static List<Integer> framerateLimits() {
        Minecraft minecraft = Minecraft.getInstance();
        Window window = minecraft.getWindow();
        int focused = minecraft.framerateLimitTracker.getFramerateLimit();
        window.focused = false;
        int unfocused = minecraft.framerateLimitTracker.getFramerateLimit();
        window.focused = true;
        window.iconified = true;
        return List.of(focused, unfocused, minecraft.framerateLimitTracker.getFramerateLimit());
    }

    public static void changeLevel() {
        Minecraft.getInstance().setLevel("the_nether");
    }
}
