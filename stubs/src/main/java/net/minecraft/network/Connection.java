package net.minecraft.network;

import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.embedded.EmbeddedChannel;

import net.minecraft.network.protocol.Packet;

/** Stand-in for Minecraft's network connection: writes packets to a Netty channel, flushing only when asked. */
public class Connection {
	public final EmbeddedChannel channel = new EmbeddedChannel();

	public void send(Packet packet, ChannelFutureListener listener, boolean flush) {
		ChannelFuture future = flush ? channel.writeAndFlush(packet) : channel.write(packet);
		if (listener != null) {
			future.addListener(listener);
		}
	}

	/** True once the packet has left the channel, that is, once it was flushed. */
	public boolean isFlushed(Packet packet) {
		return channel.outboundMessages().contains(packet);
	}
}
