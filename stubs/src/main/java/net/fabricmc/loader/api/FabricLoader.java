package net.fabricmc.loader.api;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** Stand-in for Fabric Loader's API: knows the mods whose fabric.mod.json the game's class path holds. */
public final class FabricLoader {
	private static final FabricLoader INSTANCE = new FabricLoader();

	private final Set<String> modIds = new HashSet<>();

	private FabricLoader() {
		try {
			for (URL url : Collections.list(FabricLoader.class.getClassLoader().getResources("fabric.mod.json"))) {
				try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
					modIds.add(JsonParser.parseReader(reader).getAsJsonObject().get("id").getAsString());
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static FabricLoader getInstance() {
		return INSTANCE;
	}

	public boolean isModLoaded(String id) {
		return modIds.contains(id);
	}
}
