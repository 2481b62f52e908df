// Stand-in for the Bukkit API's JavaPlugin: reads its plugin.yml from its own class path.
package org.bukkit.plugin.java;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {

	private final PluginDescriptionFile description = new PluginDescriptionFile(
			getClass().getClassLoader().getResourceAsStream("plugin.yml"));
	private final Map<String, PluginCommand> commands = new HashMap<>();
	private boolean enabled;

	public void onEnable() {
	}

	public void onDisable() {
	}

	/**
	 * Calls onEnable or onDisable when the state changes.
	 */
	public final void setEnabled(boolean enabled) {
		if (this.enabled != enabled) {
			this.enabled = enabled;
			if (enabled) {
				onEnable();
			} else {
				onDisable();
			}
		}
	}

	@Override
	public final boolean isEnabled() {
		return enabled;
	}

	public Server getServer() {
		return Bukkit.getServer();
	}

	@Override
	public PluginDescriptionFile getDescription() {
		return description;
	}

	public File getDataFolder() {
		return new File("plugins", description.getName());
	}

	/**
	 * The command as plugin.yml declares it; null when it is not declared.
	 */
	public PluginCommand getCommand(String name) {
		Map<String, Object> declared = description.getCommands().get(name);
		if (declared != null && !commands.containsKey(name)) {
			commands.put(name, new PluginCommand(name, (String) declared.get("usage")));
		}
		return commands.get(name);
	}
}
