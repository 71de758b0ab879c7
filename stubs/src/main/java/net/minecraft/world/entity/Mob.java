package net.minecraft.world.entity;

/** Stand-in for Minecraft's Mob: a position, an id, a target and a hurt time, and an AI step that counts its runs. */
public class Mob {
	private static int nextId = 0;

	private final int id = nextId++;
	private final double x;
	private final double z;
	public int hurtTime = 0;
	public Object target = null;
	public int aiSteps = 0;

	public Mob(double x, double z) {
		this.x = x;
		this.z = z;
	}

	public void tick() {
		serverAiStep();
	}

	protected void serverAiStep() {
		aiSteps++;
	}

	public Object getTarget() {
		return target;
	}

	public int getId() {
		return id;
	}

	public double getX() {
		return x;
	}

	public double getZ() {
		return z;
	}
}
