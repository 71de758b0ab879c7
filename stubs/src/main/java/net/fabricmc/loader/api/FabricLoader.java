package net.fabricmc.loader.api;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashSet;
import java.util.Set;

import net.fabricmc.loader.standin.Launcher;

/** Stand-in for Fabric Loader's API: knows the mods whose fabric.mod.json the game's class path holds. */
public final class FabricLoader {
	private static final FabricLoader INSTANCE = new FabricLoader();

	private final Set<String> modIds = new HashSet<>();

	private FabricLoader() {
		try {
			for (JsonObject mod : Launcher.readMods(FabricLoader.class.getClassLoader())) {
				modIds.add(mod.get("id").getAsString());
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
