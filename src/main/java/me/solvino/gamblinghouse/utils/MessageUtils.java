package me.solvino.gamblinghouse.utils;

import me.solvino.gamblinghouse.Main;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.entity.Player;

public class MessageUtils {

	/**
	 * Cached on first use and not reloaded, so config edits reach these only after a restart.
	 */
	private static String prefix, suffix;
	
	/**
	* Simple method for messaging player
	* @param player Player to send message to
	* @param message Message to send, can include '&' color codes
	*/
	public static void message(Player player, String message) {
		// An empty value counts as unset, so an empty configured prefix still adds " &r".
		if(prefix == null || prefix.equalsIgnoreCase("")) {
			prefix = Main.getMain().config.getString("message.prefix") + " &r";
		}
		if(suffix == null || suffix.equalsIgnoreCase("")) {
			suffix = "&r " + Main.getMain().config.getString("message.suffix");
		}
		// Colour codes in prefix, message and suffix are translated together, so a code in the
		// prefix carries into the message until the added &r.
		message = ChatColor.translateAlternateColorCodes('&', prefix + message + suffix);
		player.sendMessage(message);
	}
}
