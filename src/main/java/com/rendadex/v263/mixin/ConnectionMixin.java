package com.rendadex.v263.mixin;

import com.rendadex.optimization.NetworkOptimizer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Hooks into the network Connection (ClientConnection / class_2535) packet sending
 * to implement flush consolidation.
 *
 * Targets: net.minecraft.network.Connection, net.minecraft.network.ClientConnection, class_2535
 */
@Pseudo
@Mixin(targets = {
	"net.minecraft.network.Connection",
	"net.minecraft.network.ClientConnection",
	"net.minecraft.class_2535"
})
public class ConnectionMixin {

	/**
	 * Hooks into send(Packet, ChannelFutureListener, boolean flush).
	 * If NetworkOptimizer decides to defer the flush for this packet,
	 * the flush variable is set to false, allowing Netty to consolidate packets.
	 */
	@ModifyVariable(
		method = {
			"send(Lnet/minecraft/network/protocol/Packet;Lio/netty/channel/ChannelFutureListener;Z)V",
			"send(Lnet/minecraft/network/Packet;Lio/netty/channel/ChannelFutureListener;Z)V",
			"method_10743(Lnet/minecraft/class_2596;Lio/netty/channel/ChannelFutureListener;Z)V"
		},
		at = @At(value = "HEAD"),
		argsOnly = true,
		ordinal = 0,
		remap = false,
		require = 0
	)
	private boolean optidum$optimizeFlush(boolean flush, @Coerce Object packet) {
		// The flag can only be lowered to false, never raised, so a packet sent without flush
		// stays unflushed. With require = 0, whichever descriptor is absent is ignored.
		if (NetworkOptimizer.shouldDeferFlush(packet, flush)) {
			return false;
		}
		return flush;
	}
}
