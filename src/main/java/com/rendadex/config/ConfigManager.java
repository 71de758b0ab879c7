package com.rendadex.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loads and saves the config file under the game directory, which is the working directory
 */
public final class ConfigManager {
    private static final Logger LOGGER = LoggerFactory.getLogger("Optidum/Config");
    private static final Path CONFIG_PATH = Paths.get("config", "optidum.json");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private static OptidumConfig config = null;

    private ConfigManager() {}

    /**
     * Never null: the config is loaded on first use.
     */
    public static synchronized OptidumConfig getConfig() {
        if (config == null) {
            loadConfig();
        }
        return config;
    }

    /**
     * A missing file is written with the defaults. An unreadable file is left as it is and the
     * defaults apply.
     */
    public static synchronized void loadConfig() {
        config = new OptidumConfig();
        if (!Files.exists(CONFIG_PATH)) {
            saveConfig();
            return;
        }
        try (Reader reader = Files.newBufferedReader(CONFIG_PATH)) {
            OptidumConfig loaded = GSON.fromJson(reader, OptidumConfig.class);
            if (loaded != null) {
                config = loaded;
            }
        } catch (Exception e) {
            LOGGER.warn("[Optidum] Could not read {}, using defaults: {}", CONFIG_PATH, e.getMessage());
        }
    }

    public static synchronized void saveConfig() {
        try {
            Files.createDirectories(CONFIG_PATH.getParent());
            try (Writer writer = Files.newBufferedWriter(CONFIG_PATH)) {
                GSON.toJson(getConfig(), writer);
            }
        } catch (Exception e) {
            LOGGER.warn("[Optidum] Could not save {}: {}", CONFIG_PATH, e.getMessage());
        }
    }
}
