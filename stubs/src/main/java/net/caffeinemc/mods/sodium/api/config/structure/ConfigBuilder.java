package net.caffeinemc.mods.sodium.api.config.structure;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/**
 * Stand-in for Sodium's config API builder: keeps what a mod sets on its builders, lists the
 * registered pages as Sodium's Video Settings screen would, and flips an option as a click would.
 */
public class ConfigBuilder {
	/** The mods registered with Sodium's Video Settings, in registration order. */
	public static final List<ModOptionsBuilder> MODS = new ArrayList<>();

	public OptionPageBuilder createOptionPage() {
		return new OptionPageBuilder();
	}

	public OptionGroupBuilder createOptionGroup() {
		return new OptionGroupBuilder();
	}

	public BooleanOptionBuilder createBooleanOption(Identifier id) {
		return new BooleanOptionBuilder(id);
	}

	public ModOptionsBuilder registerModOptions(String modId) {
		ModOptionsBuilder mod = new ModOptionsBuilder(modId);
		MODS.add(mod);
		return mod;
	}

	/** Each registered page as Sodium's screen shows it: its groups, and each option's name and current value. */
	public static String screen() {
		StringBuilder out = new StringBuilder();
		for (ModOptionsBuilder mod : MODS) {
			for (OptionPageBuilder page : mod.pages) {
				out.append(mod.name).append(' ').append(mod.version).append(" - ").append(page.name.getString()).append('\n');
				for (OptionGroupBuilder group : page.groups) {
					out.append("  ").append(group.name.getString()).append('\n');
					for (BooleanOptionBuilder option : group.options) {
						out.append("    [").append(option.load.get() ? 'x' : ' ').append("] ").append(option.name.getString()).append('\n');
					}
				}
			}
		}
		return out.toString();
	}

	/** Clicks the named option as Sodium's screen would: the binding takes the flipped value, then the storage handler runs. */
	public static boolean click(String optionName) {
		BooleanOptionBuilder option = MODS.stream().flatMap(mod -> mod.pages.stream()).flatMap(page -> page.groups.stream())
			.flatMap(group -> group.options.stream()).filter(o -> o.name.getString().equals(optionName)).findFirst()
			.orElseThrow(() -> new IllegalArgumentException("No option named " + optionName));
		boolean value = !option.load.get();
		option.save.accept(value);
		option.storageHandler.run();
		return value;
	}

	public static class ModOptionsBuilder {
		public final String id;
		public String name;
		public String version;
		public Identifier icon;
		public final List<OptionPageBuilder> pages = new ArrayList<>();

		ModOptionsBuilder(String id) {
			this.id = id;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setVersion(String version) {
			this.version = version;
		}

		public void setIcon(Identifier icon) {
			this.icon = icon;
		}

		public void addPage(OptionPageBuilder page) {
			pages.add(page);
		}
	}

	public static class OptionPageBuilder {
		public Component name;
		public final List<OptionGroupBuilder> groups = new ArrayList<>();

		public void setName(Component name) {
			this.name = name;
		}

		public void addOptionGroup(OptionGroupBuilder group) {
			groups.add(group);
		}
	}

	public static class OptionGroupBuilder {
		public Component name;
		public final List<BooleanOptionBuilder> options = new ArrayList<>();

		public void setName(Component name) {
			this.name = name;
		}

		public void addOption(BooleanOptionBuilder option) {
			options.add(option);
		}
	}

	public static class BooleanOptionBuilder {
		public final Identifier id;
		public Component name;
		public Component tooltip;
		public boolean defaultValue;
		public Runnable storageHandler;
		public Consumer<Boolean> save;
		public Supplier<Boolean> load;

		BooleanOptionBuilder(Identifier id) {
			this.id = id;
		}

		public void setName(Component name) {
			this.name = name;
		}

		public void setTooltip(Component tooltip) {
			this.tooltip = tooltip;
		}

		public void setDefaultValue(boolean defaultValue) {
			this.defaultValue = defaultValue;
		}

		public void setStorageHandler(Runnable storageHandler) {
			this.storageHandler = storageHandler;
		}

		public void setBinding(Consumer<Boolean> save, Supplier<Boolean> load) {
			this.save = save;
			this.load = load;
		}
	}
}
