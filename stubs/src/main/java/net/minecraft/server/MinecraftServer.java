package net.minecraft.server;

import java.util.List;

import net.minecraft.server.level.ServerLevel;

/** Stand-in for Minecraft's server: one server tick runs tickServer, which runs tickChildren once to tick each level. */
public class MinecraftServer {
	public final List<ServerLevel> levels = List.of(new ServerLevel());

	public ServerLevel overworld() {
		return levels.get(0);
	}

	public void tickServer() {
		tickChildren();
	}

	public void tickChildren() {
		levels.forEach(ServerLevel::tick);
	}
}
