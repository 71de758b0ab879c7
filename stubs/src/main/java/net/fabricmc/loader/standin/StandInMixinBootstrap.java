package net.fabricmc.loader.standin;

import org.spongepowered.asm.service.IMixinServiceBootstrap;

/** Stand-in launcher's Mixin bootstrap service: names the stand-in Mixin service. */
public class StandInMixinBootstrap implements IMixinServiceBootstrap {
	@Override
	public String getName() {
		return "Stand-in launcher";
	}

	@Override
	public String getServiceClassName() {
		return StandInMixinService.class.getName();
	}

	@Override
	public void bootstrap() {
	}
}
