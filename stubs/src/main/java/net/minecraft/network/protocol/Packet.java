package net.minecraft.network.protocol;

/** Stand-in for Minecraft's network packet type. */
public interface Packet {
}
