package com.mojang.blaze3d.platform;

/** Stand-in for Minecraft's game window: focus, minimized state and the normal framerate limit. */
public class Window {
	public boolean focused = true;
	public boolean iconified = false;
	public int framerateLimit = 120;

	public boolean isFocused() {
		return focused;
	}

	public boolean isIconified() {
		return iconified;
	}
}
