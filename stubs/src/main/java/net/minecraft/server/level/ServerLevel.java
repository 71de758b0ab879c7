package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.Mob;

/** Stand-in for Minecraft's server level: ticks its chunk cache, its players and its mobs. */
public class ServerLevel {
	public final ServerChunkCache chunkSource = new ServerChunkCache();
	public final List<ServerPlayer> players = new ArrayList<>();
	public final List<Mob> mobs = new ArrayList<>();

	public void tick() {
		chunkSource.tick();
		players.forEach(ServerPlayer::tick);
		mobs.forEach(Mob::tick);
	}
}
