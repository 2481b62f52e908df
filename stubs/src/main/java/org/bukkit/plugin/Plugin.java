// Stand-in for the Bukkit API's Plugin interface.
package org.bukkit.plugin;

public interface Plugin {

	PluginDescriptionFile getDescription();

	boolean isEnabled();
}
