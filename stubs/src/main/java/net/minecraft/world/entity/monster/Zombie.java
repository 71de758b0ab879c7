package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.Mob;

/** Stand-in for Minecraft's Zombie. */
public class Zombie extends Mob {
	public Zombie(double x, double z) {
		super(x, z);
	}
}
