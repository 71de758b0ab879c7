package net.caffeinemc.mods.sodium.client.gui;

/** Stand-in for Sodium's options: only its performance settings that other mods set. */
public class SodiumGameOptions {
	public final PerformanceSettings performance = new PerformanceSettings();

	public static class PerformanceSettings {
		public boolean alwaysDeferChunkUpdates = false;
		public boolean useCompactVertexFormat = true;
		public boolean useBlockFaceCulling = true;
	}
}
