package net.minecraft.client;

import com.mojang.blaze3d.platform.FramerateLimitTracker;
import com.mojang.blaze3d.platform.Window;

/** Stand-in for Minecraft's client: its window, framerate limit tracker and current level. */
public class Minecraft {
	private static final Minecraft INSTANCE = new Minecraft();

	private final Window window = new Window();
	public final FramerateLimitTracker framerateLimitTracker = new FramerateLimitTracker(window);
	public Object level = null;

	public static Minecraft getInstance() {
		return INSTANCE;
	}

	public Window getWindow() {
		return window;
	}

	public void setLevel(Object level) {
		this.level = level;
	}

	public void disconnect() {
		// Only the level is cleared here; Minecraft's own disconnect also ends the session.
		this.level = null;
	}
}
