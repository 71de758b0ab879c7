package net.minecraft.world.entity.ambient;

import net.minecraft.world.entity.Mob;

/** Stand-in for Minecraft's Bat. */
public class Bat extends Mob {
	public Bat(double x, double z) {
		super(x, z);
	}
}
