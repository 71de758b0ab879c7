package net.minecraft.network.protocol.common;

import net.minecraft.network.protocol.Packet;

/** Stand-in for Minecraft's keep-alive packet. */
public record ClientboundKeepAlivePacket(long id) implements Packet {
}
