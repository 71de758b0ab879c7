package net.caffeinemc.mods.sodium.client;

import net.caffeinemc.mods.sodium.client.gui.SodiumGameOptions;

/** Stand-in for Sodium's client mod class: holds Sodium's options. */
public class SodiumClientMod {
	private static final SodiumGameOptions OPTIONS = new SodiumGameOptions();

	public static SodiumGameOptions options() {
		return OPTIONS;
	}
}
