package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

/** Stand-in for Minecraft's chunk packet. */
public record ClientboundLevelChunkWithLightPacket(int x, int z) implements Packet {
}
