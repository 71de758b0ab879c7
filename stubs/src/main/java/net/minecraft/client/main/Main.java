package net.minecraft.client.main;

import java.util.List;

import net.caffeinemc.mods.sodium.api.config.structure.ConfigBuilder;
import net.minecraft.client.Minecraft;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.ClientboundKeepAlivePacket;
import net.minecraft.network.protocol.game.ClientboundLevelChunkWithLightPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ambient.Bat;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.monster.Zombie;

/**
 * Stand-in for Minecraft's client main class: an example session of the stand-in host, played
 * with the mods loaded.
 */
public final class Main {
	/**
	 * The arguments are ignored and a fixed, scripted session is played, unlike Minecraft's Main,
	 * which parses its options and starts the game.
	 */
	public static void main(String[] args) {
		MinecraftServer server = new MinecraftServer();
		ServerLevel level = server.overworld();
		level.players.add(new ServerPlayer(0, 0, 0));
		List<Mob> mobs = List.of(new Zombie(8, 8), new Zombie(300, 8), new Cow(8, 8), new Cow(300, 8), new Bat(8, 8), new Bat(300, 8));
		level.mobs.addAll(mobs);
		for (int tick = 0; tick < 8; tick++) {
			server.tickServer();
		}
		for (Mob mob : mobs) {
			System.out.printf("%s at x=%.0f: %d AI steps in 8 server ticks%n", mob.getClass().getSimpleName(), mob.getX(), mob.aiSteps);
		}

		Connection connection = new Connection();
		for (Packet packet : List.of(new ClientboundLevelChunkWithLightPacket(0, 0), new ClientboundKeepAlivePacket(1))) {
			connection.send(packet, null, true);
			System.out.printf("%s sent, flushed: %b%n", packet.getClass().getSimpleName(), connection.isFlushed(packet));
		}

		Minecraft minecraft = Minecraft.getInstance();
		System.out.println("Framerate limit, focused: " + minecraft.framerateLimitTracker.getFramerateLimit());
		minecraft.getWindow().focused = false;
		System.out.println("Framerate limit, unfocused: " + minecraft.framerateLimitTracker.getFramerateLimit());
		minecraft.setLevel("the_nether");

		System.out.print(ConfigBuilder.screen());
		System.out.println("Clicked Entity AI Throttle, now " + ConfigBuilder.click("Entity AI Throttle"));
	}
}
