package com.rendadex.v263;

import com.rendadex.Optidum;

import net.fabricmc.api.ModInitializer;

/**
 * Optidum main entry point for Minecraft 26.3 (mc263).
 * Runs the common mod initialization.
 *
 * Package: com.rendadex.v263
 */
public class Optidummc263 implements ModInitializer {

	/**
	 * All common setup is delegated; this entry point adds nothing version-specific.
	 */
	@Override
	public void onInitialize() {
		Optidum.init();
	}
}
