package net.minecraft.server.level;

/** Stand-in for Minecraft's server chunk cache: only its tick. */
public class ServerChunkCache {
	public void tick() {
	}
}
