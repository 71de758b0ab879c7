package com.mojang.blaze3d.platform;

/** Stand-in for Minecraft's framerate limit tracker: answers the window's normal limit. */
public class FramerateLimitTracker {
	private final Window window;

	public FramerateLimitTracker(Window window) {
		this.window = window;
	}

	public int getFramerateLimit() {
		return window.framerateLimit;
	}
}
