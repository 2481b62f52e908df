/*
 * Handles the gamblinghouse command. It opens a 9-slot menu for a player who sends no arguments
 * and has the gamblinghouse.player permission. When roulette is enabled, slot 0 holds a red-named
 * redstone block, and left-clicking it joins the shared roulette table on Main. If the delayed
 * task has not created the game yet, the click creates it first.
 */
package me.solvino.gamblinghouse.commands;

import java.util.ArrayList;

import me.solvino.gamblinghouse.Main;
import me.solvino.gamblinghouse.game.Roulette;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.inventivetalent.menubuilder.inventory.InventoryMenuBuilder;
import org.inventivetalent.menubuilder.inventory.ItemListener;

public class GamblingHouseCommand implements CommandExecutor {

	/**
	 * Captured when the executor is built in onEnable, after Main's instance is set.
	 */
	Main plugin = Main.getMain();

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if (sender instanceof Player) {
			Player player = (Player) sender;
			if (args.length == 0) {
				if (player.hasPermission("gamblinghouse.player")) {
					ItemStack roulette = new ItemStack(Material.REDSTONE_BLOCK, 1);
					ItemMeta rm = roulette.getItemMeta();
					rm.setDisplayName(ChatColor.RED + "Roulette");
					ArrayList<String> rlore = new ArrayList<String>();
					rm.setLore(rlore);
					roulette.setItemMeta(rm);

					InventoryMenuBuilder gamblingInventory = new InventoryMenuBuilder().withSize(9).withTitle("Gambling House Menu");
					if (plugin.roulette) {
						gamblingInventory.withItem(0, roulette, new ItemListener() {
							@Override
							public void onInteract(Player player, ClickType action, ItemStack item) {
								// The flag is checked again when the item is clicked, because the
								// menu can stay open after it was built.
								if (plugin.roulette) {
									if (plugin.rouletteGame == null) {
										plugin.rouletteGame = new Roulette();
									}
									plugin.rouletteGame.joinTable(player);
								}
							}
						}, ClickType.LEFT);
					}
					gamblingInventory.show(player);
				}
			}
		}
		// True is returned in every branch, so Bukkit never prints the usage text, even for
		// console senders or extra arguments.
		return true;
	}

}
