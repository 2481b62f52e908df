// Stand-in for the Bukkit API's PluginDescriptionFile: what plugin.yml says.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Collections;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public final class PluginDescriptionFile {

	private final Map<String, Object> yaml;

	public PluginDescriptionFile(InputStream stream) {
		// Requires no name, main or version; Bukkit throws without them.
		yaml = new Yaml().load(stream);
	}

	public String getName() {
		return (String) yaml.get("name");
	}

	public String getMain() {
		return (String) yaml.get("main");
	}

	/**
	 * Each command's name with its keys (usage, description, …).
	 */
	public Map<String, Map<String, Object>> getCommands() {
		return section("commands");
	}

	/**
	 * Each permission's name with its keys (default, description, …).
	 */
	public Map<String, Map<String, Object>> getPermissions() {
		return section("permissions");
	}

	@SuppressWarnings("unchecked")
	private Map<String, Map<String, Object>> section(String key) {
		Object section = yaml.get(key);
		return section instanceof Map ? (Map<String, Map<String, Object>>) section : Collections.emptyMap();
	}
}
