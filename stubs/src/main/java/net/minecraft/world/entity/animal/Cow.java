package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.Mob;

/** Stand-in for Minecraft's Cow. */
public class Cow extends Mob {
	public Cow(double x, double z) {
		super(x, z);
	}
}
