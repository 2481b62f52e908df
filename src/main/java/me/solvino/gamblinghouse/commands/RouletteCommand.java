package me.solvino.gamblinghouse.commands;

import me.solvino.gamblinghouse.Main;
import me.solvino.gamblinghouse.game.Roulette;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class RouletteCommand implements CommandExecutor {

	/**
	 * Read when the executor is constructed, so this must be created after Main.instance is set in
	 * onEnable.
	 */
	Main plugin = Main.getMain();

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if (sender instanceof Player) {
			Player player = (Player) sender;
			if (player.hasPermission("gamblinghouse.player") && plugin.roulette) {
				// Seats the player as the menu's Roulette item does, creating the table if the
				// delayed task in onEnable has not yet.
				if (plugin.rouletteGame == null) {
					plugin.rouletteGame = new Roulette();
				}
				plugin.rouletteGame.joinTable(player);
			}
		}
		// Always true, even for a refused player or a non-player sender, so Bukkit never sends the
		// usage text from plugin.yml.
		return true;
	}

}
