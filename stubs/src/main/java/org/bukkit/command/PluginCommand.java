// Stand-in for the Bukkit API's PluginCommand: a command from plugin.yml run by its executor.
package org.bukkit.command;

public final class PluginCommand extends Command {

	private final String usage;
	private CommandExecutor executor;

	public PluginCommand(String name, String usage) {
		this.usage = usage == null ? "/" + name : usage;
	}

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	/**
	 * Runs the executor; when there is none or it returns false, the sender gets the usage.
	 */
	@Override
	public boolean execute(CommandSender sender, String label, String[] args) {
		// No enabled or permission check, unlike Bukkit.
		if (executor != null && executor.onCommand(sender, this, label, args)) {
			return true;
		}
		for (String line : usage.replace("<command>", label).split("\n")) {
			sender.sendMessage(line);
		}
		return false;
	}
}
