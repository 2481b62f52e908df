/*
 * Connects inventory events to the shared roulette game on Main. Both handlers recognise the
 * roulette window by comparing its title, ignoring case, with the configured title after '&'
 * colour codes are translated. Closing that window removes the player from the table if they had
 * joined. Clicks in the player's own inventory while the window is open are cancelled and mapped
 * by slot to bet changes, bet placement or cancelling bets. The client's inventory is then resent
 * one tick later.
 */
package me.solvino.gamblinghouse.listeners;

import me.solvino.gamblinghouse.Main;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;

public class RouletteListener implements Listener {


	/**
	 * Read when the listener is constructed in onEnable, after Main's instance is set.
	 */
	private Main plugin = Main.getMain();

	@EventHandler
	public void onCloseInventory(InventoryCloseEvent event){
		if (event.getPlayer() instanceof Player) {
			Player player = (Player) event.getPlayer();
			Inventory inv = event.getInventory();
			String rouletteInvTitle = ChatColor.translateAlternateColorCodes('&', plugin.config.getString("roulette.inventory.title"));
			if (inv.getTitle().equalsIgnoreCase(rouletteInvTitle)){
				// The game can still be null here, because it is created 20 ticks after enable or
				// on the first menu click.
				if (plugin.rouletteGame != null) {
					if (plugin.rouletteGame.hasJoinedTable(player)) {
						plugin.rouletteGame.leaveTable(player);
					}
				}
			}
		}
	}

	@EventHandler
	public void onInventoryClick(InventoryClickEvent event){
		Player player = (Player) event.getWhoClicked();
		Inventory inv = event.getInventory();
		String rouletteInvTitle = ChatColor.translateAlternateColorCodes('&', plugin.config.getString("roulette.inventory.title"));
		// getInventory returns the top inventory of the open view, so this matches whenever the
		// roulette window is open, whichever half was clicked.
		if (inv.getTitle().equalsIgnoreCase(rouletteInvTitle)){
			Inventory clickedInv = event.getClickedInventory();
			if (clickedInv != null){
				// Only clicks in the player's own lower inventory pass this check, identified by
				// the title it reports.
				if (clickedInv.getTitle().equalsIgnoreCase("container.inventory")) {
					// Player clicking in their own inventory associated with roulette.
					event.setCancelled(true);
					// getSlot is the index within the clicked inventory. For example, a left click
					// on 22 raises the bet by the game's default step, and a left click on 31
					// raises it by 10. Other slots and click types are only cancelled.
					if (event.getSlot() == 22) {
						// Bet amount increase/decrease
						if (event.getClick() == ClickType.LEFT) {
							plugin.rouletteGame.increaseBet(player);
						} else if (event.getClick() == ClickType.RIGHT) {
							plugin.rouletteGame.decreaseBet(player);
						}
					} else if (event.getSlot() == 31) {
						// Bet amount increase/decrease 10
						if (event.getClick() == ClickType.LEFT) {
							plugin.rouletteGame.increaseBet(player, 10D);
						} else if (event.getClick() == ClickType.RIGHT) {
							plugin.rouletteGame.decreaseBet(player, 10D);
						}
					} else if (event.getSlot() == 25) {
						// Place roulette bet on Red.
						plugin.rouletteGame.bet(player, "red");
					} else if (event.getSlot() == 26) {
						// Place roulette bet on Black.
						plugin.rouletteGame.bet(player, "black");
					} else if (event.getSlot() == 28 || event.getSlot() == 27 || event.getSlot() == 19 || event.getSlot() == 18){
						// Cancel all bets.
						plugin.rouletteGame.cancelBets(player);
					}
					// A cancelled click can leave the client showing a moved item. Resending the
					// inventory one tick later makes the client show the server's state after the
					// bet change.
					Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
						@Override
						public void run() {
							player.updateInventory();
						}
					}, 1);
				}
			}
		}
	}

}
