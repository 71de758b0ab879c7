package net.minecraft.server.level;

import java.util.UUID;

/** Stand-in for Minecraft's server-side player: an id, a block position and a yaw. */
public class ServerPlayer {
	private final UUID uuid = UUID.randomUUID();
	public int blockX;
	public int blockZ;
	public float yRot;

	public ServerPlayer(int blockX, int blockZ, float yRot) {
		this.blockX = blockX;
		this.blockZ = blockZ;
		this.yRot = yRot;
	}

	public void tick() {
	}

	public UUID getUUID() {
		return uuid;
	}

	public int getBlockX() {
		return blockX;
	}

	public int getBlockZ() {
		return blockZ;
	}

	public float getYRot() {
		return yRot;
	}
}
