/*
 * Runs a roulette table: a shared nine-slot menu holding the numbers 0 to 8 serves as the wheel,
 * and each seated player's own inventory is swapped for betting controls. A countdown that
 * reschedules itself once per second leads into a spin that rotates the menu items a random number
 * of steps. The item left in the middle slot then decides the result, bets are paid through the
 * Vault economy, and the countdown starts again. Stakes are withdrawn when a bet is placed and are
 * kept as "uuid:choice:amount" strings. All scheduled work runs on the server thread, so the
 * shared lists are used without locking.
 */
package me.solvino.gamblinghouse.game;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import me.solvino.gamblinghouse.Main;
import me.solvino.gamblinghouse.utils.MessageUtils;

import net.md_5.bungee.api.ChatColor;
import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.inventivetalent.menubuilder.inventory.InventoryMenuBuilder;
import org.inventivetalent.menubuilder.inventory.ItemListener;

/**
 * Each instance starts its own self-rescheduling countdown in the constructor, so a second
 * instance would run a second, independent table.
 */
public class Roulette {

	/**
	 * Owner of every scheduled task and the source of all configured texts.
	 */
	private Main plugin = Main.getMain();
	/**
	 * Shared menu whose slot contents form the wheel; whichever item sits in slot 4 when a spin
	 * ends is the winning number.
	 */
	private InventoryMenuBuilder menu;
	private Economy economy;

	/**
	 * Number bets as "uuid:number:amount", where amount is the stake already withdrawn; the list
	 * is cleared after each settlement.
	 */
	ArrayList<String> numberBets = new ArrayList<>();
	/**
	 * Color bets as "uuid:type:amount"; type is stored as passed to bet, and only "red" or "black"
	 * in any case can win.
	 */
	ArrayList<String> colorBets = new ArrayList<>();

	/**
	 * Inventory contents per player UUID string, captured by joinTable and handed back by
	 * leaveTable.
	 */
	private HashMap<String, ItemStack[]> savedInventories = new HashMap<>();
	/**
	 * Staged bet amount per seated player; having a key here is what hasJoinedTable checks, and
	 * the keys decide whose controls get refreshed.
	 */
	private HashMap<String, Double> pendingBets = new HashMap<>();

	/**
	 * UUID strings of players who placed a bet within the last 20 ticks; their bet clicks are
	 * ignored until the scheduled removal.
	 */
	ArrayList<String> betCooldowns = new ArrayList<>();

	/**
	 * True from the end of the countdown until the wheel stops; new bets and cancellations are
	 * refused meanwhile.
	 */
	private boolean spinning = false;
	/**
	 * Seconds left before the next spin, shown as the stack size of the waiting panes.
	 */
	private int countdown;
	/**
	 * Betting phase length in seconds, used at startup and after every settlement.
	 */
	private int roundLength = 60;

	public Roulette() {
		economy = Main.getEconomy();
		// Builds the starting wheel: reds 1 to 4 in slots 0, 2, 5 and 7, blacks 5 to 8 in slots 1,
		// 3, 6 and 8, and green 0 in slot 4. The display name carries the number that rollWheel
		// parses, while the stack size only shows it.
		menu = new InventoryMenuBuilder().withSize(9).withTitle(
				ChatColor.translateAlternateColorCodes('&', plugin.config.getString("roulette.inventory.title")));

		{
			ArrayList<String> lore = new ArrayList<>();
			lore.add("Click to bet on this number");
			lore.add("Win multiplier: 8x");
			ItemStack one = new ItemStack(Material.REDSTONE_BLOCK, 1);
			ItemMeta im = one.getItemMeta();
			im.setDisplayName("1");
			im.setLore(lore);
			one.setItemMeta(im);

			lore = new ArrayList<>();
			lore.add("Click to bet on this number");
			lore.add("Win multiplier: 8x");
			ItemStack two = new ItemStack(Material.REDSTONE_BLOCK, 2);
			im = two.getItemMeta();
			im.setDisplayName("2");
			im.setLore(lore);
			two.setItemMeta(im);

			lore = new ArrayList<>();
			lore.add("Click to bet on this number");
			lore.add("Win multiplier: 8x");
			ItemStack three = new ItemStack(Material.REDSTONE_BLOCK, 3);
			im = three.getItemMeta();
			im.setDisplayName("3");
			im.setLore(lore);
			three.setItemMeta(im);

			lore = new ArrayList<>();
			lore.add("Click to bet on this number");
			lore.add("Win multiplier: 8x");
			ItemStack four = new ItemStack(Material.REDSTONE_BLOCK, 4);
			im = four.getItemMeta();
			im.setDisplayName("4");
			im.setLore(lore);
			four.setItemMeta(im);

			// These listeners cover only the starting layout; every wheel step replaces them with
			// listeners bound to the moved items.
			menu.withItem(0, one, new ItemListener() {
				@Override
				public void onInteract(Player p, ClickType click, ItemStack clicked) {
					placeNumberBet(p, 1);
				}
			}, ClickType.LEFT);
			menu.withItem(2, two, new ItemListener() {
				@Override
				public void onInteract(Player p, ClickType click, ItemStack clicked) {
					placeNumberBet(p, 2);
				}
			}, ClickType.LEFT);
			menu.withItem(5, three, new ItemListener() {
				@Override
				public void onInteract(Player p, ClickType click, ItemStack clicked) {
					placeNumberBet(p, 3);
				}
			}, ClickType.LEFT);
			menu.withItem(7, four, new ItemListener() {
				@Override
				public void onInteract(Player p, ClickType click, ItemStack clicked) {
					placeNumberBet(p, 4);
				}
			}, ClickType.LEFT);
		}
		{
			ArrayList<String> lore = new ArrayList<>();
			lore.add("Click to bet on this number");
			lore.add("Win multiplier: 8x");
			ItemStack zero = new ItemStack(Material.EMERALD_BLOCK, 1);
			ItemMeta im = zero.getItemMeta();
			im.setDisplayName("0");
			im.setLore(lore);
			zero.setItemMeta(im);

			menu.withItem(4, zero, new ItemListener() {
				@Override
				public void onInteract(Player p, ClickType click, ItemStack clicked) {
					placeNumberBet(p, 0);
				}
			}, ClickType.LEFT);
		}

		{
			ArrayList<String> lore = new ArrayList<>();
			lore.add("Click to bet on this number");
			lore.add("Win multiplier: 8x");
			ItemStack five = new ItemStack(Material.COAL_BLOCK, 5);
			ItemMeta im = five.getItemMeta();
			im.setDisplayName("5");
			im.setLore(lore);
			five.setItemMeta(im);

			lore = new ArrayList<>();
			lore.add("Click to bet on this number");
			lore.add("Win multiplier: 8x");
			ItemStack six = new ItemStack(Material.COAL_BLOCK, 6);
			im = six.getItemMeta();
			im.setDisplayName("6");
			im.setLore(lore);
			six.setItemMeta(im);

			lore = new ArrayList<>();
			lore.add("Click to bet on this number");
			lore.add("Win multiplier: 8x");
			ItemStack seven = new ItemStack(Material.COAL_BLOCK, 7);
			im = seven.getItemMeta();
			im.setDisplayName("7");
			im.setLore(lore);
			seven.setItemMeta(im);

			lore = new ArrayList<>();
			lore.add("Click to bet on this number");
			lore.add("Win multiplier: 8x");
			ItemStack eight = new ItemStack(Material.COAL_BLOCK, 8);
			im = eight.getItemMeta();
			im.setDisplayName("8");
			im.setLore(lore);
			eight.setItemMeta(im);

			menu.withItem(1, five, new ItemListener() {
				@Override
				public void onInteract(Player p, ClickType click, ItemStack clicked) {
					placeNumberBet(p, 5);
				}
			}, ClickType.LEFT);
			menu.withItem(3, six, new ItemListener() {
				@Override
				public void onInteract(Player p, ClickType click, ItemStack clicked) {
					placeNumberBet(p, 6);
				}
			}, ClickType.LEFT);
			menu.withItem(6, seven, new ItemListener() {
				@Override
				public void onInteract(Player p, ClickType click, ItemStack clicked) {
					placeNumberBet(p, 7);
				}
			}, ClickType.LEFT);
			menu.withItem(8, eight, new ItemListener() {
				@Override
				public void onInteract(Player p, ClickType click, ItemStack clicked) {
					placeNumberBet(p, 8);
				}
			}, ClickType.LEFT);
		}

		// The first betting phase begins at once, so the table runs from construction without a
		// separate start call.
		startCountdown(roundLength);
	}

	/**
	 * Start countdown for betting/spinning.
	 * 
	 * @param remaining Amount of seconds remaining.
	 */
	final void startCountdown(int remaining) {
		// Called again with one less each second until zero; each call refreshes every seated
		// player's controls, so the pane count tracks the countdown.
		countdown = remaining;

		// Loops over a snapshot of the players seated at this moment.
		ArrayList<String> uuids = new ArrayList<>(pendingBets.keySet());

		for (String uuid : uuids) {
			Player p = Bukkit.getPlayer(UUID.fromString(uuid));
			if (p != null) {
				updateTableInventory(p);
			}
		}

		if (remaining <= 0) {
			spinning = true;
			// Math.random() lies in [0, 1), so the spin takes 50 to 249 shift steps; for example,
			// 0.4 gives 0.4 * 200 + 50 = 130.
			int amount = (int) ((Math.random() * 200) + 50);
			rollWheel(amount);

			// Refreshes again after rollWheel has done its first shift and scheduled the rest, so
			// the panes now show the spinning state.
			uuids = new ArrayList<>(pendingBets.keySet());
			for (String uuid : uuids) {
				Player p = Bukkit.getPlayer(UUID.fromString(uuid));
				if (p != null) {
					updateTableInventory(p);
				}
			}
		} else {
			// Twenty ticks is one second at normal server speed, so a 60-second phase takes 60
			// calls.
			Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
				@Override
				public void run() {
					startCountdown(remaining - 1);
				}
			}, 20);
		}
	}

	/**
	 * Roll wheel animation.
	 * 
	 * @param remaining Amount of roll-animations remaining.
	 */
	final void rollWheel(int remaining) {
		// Each step moves every item one slot right and schedules the next step two ticks later,
		// so a 50-step spin lasts 100 ticks. With nine slots the winner is the item that sat at
		// slot (4 - steps) mod 9 when the spin began; for 50 steps, 50 mod 9 = 5, which gives the
		// item from slot 8.
		if (remaining <= 0) {
			spinning = false;
			// The display name read here is the number set in the constructor, which every shift
			// carries along with its item.
			ItemStack taken = menu.getInventory().getItem(4);
			if (taken.hasItemMeta()) {
				ItemMeta im = taken.getItemMeta();
				int number = Integer.parseInt(im.getDisplayName());
				String color = "red";

				// Maps the number to the color of its block: 0 is green, 1 to 4 are red and 5 to 8
				// are black.
				switch (number) {
				case 0:
					color = "green";
					break;
				case 1:
				case 2:
				case 3:
				case 4:
					color = "red";
					break;
				default:
					color = "black";
					break;
				}

				// Green takes neither branch; payNumberBets then tells the color bettors that they
				// lost.
				if (color.equalsIgnoreCase("red")) {
					// Give RED colored bet owners their winnings, those without red bets lose out
					for (String betString : colorBets) {
						Player p = Bukkit.getPlayer(UUID.fromString(betString.split(":")[0]));
						String type = betString.split(":")[1];
						double bet = Double.parseDouble(betString.split(":")[2]);

						if (type.equalsIgnoreCase("red")) {
							// Reward Player
							double reward = bet * 2;
							// The stake was already withdrawn, so paying 2x returns it plus an
							// equal win, and $10 on red pays $20. Payment goes to the offline
							// player, so a winner who logged off during the spin still gets the
							// deposit.
							payPlayer(Bukkit.getOfflinePlayer(UUID.fromString(betString.split(":")[0])), reward);
							if (p != null) {
								MessageUtils.message(p, plugin.config.getString("message.roulette.wonbet")
										.replace("{type}", type.toUpperCase()).replace("{reward}", "" + reward));
							}
						} else if (p != null) {
							MessageUtils.message(p, plugin.config.getString("message.roulette.lostbet")
									.replace("{type}", type.toUpperCase()));
						}
					}
				} else if (color.equalsIgnoreCase("black")) {
					// Give BLACK colored bet owners their winnings, those withoud black bets lose
					payColorBets();
				}

				// Number bets are settled for every outcome, including zero.
				payNumberBets(number);

				// Puts the countdown back to the full length before the refresh below, so seated
				// players see the waiting panes at once.
				startCountdown(roundLength);

				// Clear all bets at once, so no bet or cancel comes between settling and clearing
				numberBets.clear();
				colorBets.clear();
			}
			// Refreshes the controls so the panes return to waiting and the bet summaries show the
			// settled state.
			ArrayList<String> uuids = new ArrayList<>(pendingBets.keySet());
			for (String uuid : uuids) {
				Player p = Bukkit.getPlayer(UUID.fromString(uuid));
				if (p != null) {
					updateTableInventory(p);
				}
			}

		} else {
			// Shift every item one slot to the right, the last slot wraps to the first
			HashMap<Integer, ItemStack> saved = new HashMap<>();
			// Moved items are collected into a map keyed by their target slot before anything is
			// cleared, so no item is read after its slot has been overwritten.
			for (int i = 0; i < menu.getInventory().getSize(); i++) {
				if (menu.getInventory().getItem(i) != null) {
					if (i == 8) {
						saved.put(0, menu.getInventory().getItem(i));
					} else {
						saved.put(i + 1, menu.getInventory().getItem(i));
					}
				}
			}
			// The inventory is emptied and the menu disposed before the items are re-added at
			// their new slots with new listeners.
			menu.getInventory().clear();

			menu.dispose();

			for (int i : saved.keySet()) {
				ItemStack is = saved.get(i);
				// The listener below captures this meta, so a click bets on the number shown by
				// the item that now sits in that slot.
				ItemMeta im = is.getItemMeta();
				im.setDisplayName(im.getDisplayName());
				is.setItemMeta(im);
				menu.withItem(i, is, new ItemListener() {
					@Override
					public void onInteract(Player p, ClickType click, ItemStack clicked) {
						Roulette.this.placeNumberBet(p, Integer.parseInt(im.getDisplayName()));
					}
				}, ClickType.LEFT);
				menu.build();
			}

			ArrayList<String> uuids = new ArrayList<>(pendingBets.keySet());
			for (String uuid : uuids) {
				Player p = Bukkit.getPlayer(UUID.fromString(uuid));
				if (p != null) {
					// Each seated player's client is updated now and again one tick later, so the
					// moved items appear.
					p.updateInventory();
					Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
						@Override
						public void run() {
							p.updateInventory();
						}
					}, 1L);
				}
			}

			// The two-tick gap sets the spin speed; the call that reaches zero settles the round.
			Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
				@Override
				public void run() {
					rollWheel(remaining - 1);
				}
			}, 2);
		}
	}

	/**
	 * Pay winners or take their bets based on colors if black color was rolled.
	 */
	private void payColorBets() {
		// Same settlement as the red branch in rollWheel, with black as the winning type; any
		// other type, including red, gets the lost message and no refund.
		for (String betString : colorBets) {
			Player p = Bukkit.getPlayer(UUID.fromString(betString.split(":")[0]));
			String type = betString.split(":")[1];
			double bet = Double.parseDouble(betString.split(":")[2]);

			if (type.equalsIgnoreCase("black")) {
				// Reward player
				double reward = bet * 2;
				// The stake was taken when the bet was placed, so $5 on black pays $10 in total.
				payPlayer(Bukkit.getOfflinePlayer(UUID.fromString(betString.split(":")[0])), reward);
				if (p != null) {
					MessageUtils.message(p, plugin.config.getString("message.roulette.wonbet")
							.replace("{type}", type.toUpperCase()).replace("{reward}", "" + reward));
				}
			} else if (p != null) {
				MessageUtils.message(p,
						plugin.config.getString("message.roulette.lostbet").replace("{type}", type.toUpperCase()));
			}
		}
	}

	/**
	 * Pay winners of number bets, tell the others that they lost.
	 */
	private void payNumberBets(int number) {
		// On zero neither color branch in rollWheel ran, so color bettors are only told here that
		// they lost, and their stakes stay withdrawn.
		if (number == 0) {
			// Tell color bet owners that they lost
			for (String colorString : colorBets) {
				String uuid = colorString.split(":")[0];
				String type = colorString.split(":")[1];

				Player cp = Bukkit.getPlayer(UUID.fromString(uuid));
				if (cp != null) {
					MessageUtils.message(cp,
							plugin.config.getString("message.roulette.lostbet")
									.replace("{type}", type.toUpperCase()));
				}
			}
		}
		// Every number bet gets either a payout or a lost message for this round.
		for (String betString : numberBets) {
			Player p = Bukkit.getPlayer(UUID.fromString(betString.split(":")[0]));
			int type = Integer.parseInt(betString.split(":")[1]);
			double bet = Double.parseDouble(betString.split(":")[2]);

			if (type == number) {
				// Reward player
				double reward = bet * 8;
				// Number bets pay 8x the stake, so $5 on 3 returns $40 when 3 comes up.
				payPlayer(Bukkit.getOfflinePlayer(UUID.fromString(betString.split(":")[0])), reward);
				if (p != null) {
					MessageUtils.message(p, plugin.config.getString("message.roulette.wonbet")
							.replace("{type}", number + "").replace("{reward}", "" + reward));
				}
			} else if (p != null) {
				MessageUtils.message(p, plugin.config.getString("message.roulette.lostbet").replace("{type}", type + ""));
			}
		}
	}

	/**
	 * Deposit the reward into the player's account, also while they are offline.
	 */
	private void payPlayer(OfflinePlayer p, double reward) {
		// The failure message is sent only when the OfflinePlayer passed in is also a Player
		// instance; in all other cases a failed deposit sends nothing.
		EconomyResponse r = economy.depositPlayer(p, reward);
		if (!r.transactionSuccess() && p instanceof Player) {
			MessageUtils.message((Player) p, plugin.config.getString("message.roulette.error.reward"));
		}
	}

	/**
	 * Add player to the table.
	 * 
	 * Saves and clears their inventory, shows the table and sets pending bet amount to 0.
	 * 
	 * @param p Player
	 */
	public void joinTable(Player p) {
		// Contents are stored before the clear so that leaveTable can hand them back;
		// updateTableInventory then fills the empty inventory with controls.
		Inventory inv = p.getInventory();
		savedInventories.put(p.getUniqueId().toString(), inv.getContents());
		inv.clear();

		// Adding the key seats the player, so countdown ticks and wheel steps refresh this
		// player's controls from now on.
		pendingBets.put(p.getUniqueId().toString(), 0.0);
		// Every seated player views the same menu instance, so they all see the same wheel.
		menu.show(p);
		updateTableInventory(p);
	}

	/**
	 * Remove player from table.
	 * 
	 * Restores their old inventory and removes their pending bet.
	 * 
	 * @param p Player
	 */
	public void leaveTable(Player p) {
		// The key is removed first so that later refreshes stop writing controls over the restored
		// items.
		pendingBets.remove(p.getUniqueId().toString());

		Inventory inv = p.getInventory();
		// The player must have joined before: with no saved entry, old is null and the loop
		// throws. Items go back through addItem, so they fill free slots rather than their exact
		// former positions.
		inv.clear();
		ItemStack[] old = savedInventories.get(p.getUniqueId().toString());
		for (ItemStack i : old) {
			if (i != null) {
				inv.addItem(i);
			}
		}

		// Client update is delayed by ten ticks after the restore.
		Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
			@Override
			public void run() {
				p.updateInventory();
			}
		}, 10L);
	}

	/**
	 * Place Number bet.
	 * 
	 * @param p Player
	 * @param number number bet on
	 */
	final void placeNumberBet(Player p, int number) {
		// While the wheel spins or the player is on cooldown, the click is dropped with no
		// message.
		if (!spinning) {
			if (!betCooldowns.contains(p.getUniqueId().toString())) {		

				// The whole staged amount becomes a single bet; it must be above zero and covered
				// by the current balance.
				double bet = pendingBets.get(p.getUniqueId().toString());
				if (bet > 0) {
					// Check if Transaction is valid
					double balance = economy.getBalance(p);
					if (balance >= bet) {
						// Take money and register bet
						EconomyResponse r = economy.withdrawPlayer(p, bet);
						// Only a successful withdrawal records the bet; payouts later return the
						// stake times the multiplier, and cancelBets refunds it.
						if (r.transactionSuccess()) {
							// Action Successful.
							pendingBets.put(p.getUniqueId().toString(), 0.0);
							// Staged amount has already been reset to 0 here, so the next bet must
							// be staged again.
							numberBets.add(p.getUniqueId().toString() + ":" + number + ":" + bet);
							MessageUtils.message(p,
									plugin.config.getString("message.roulette.betplaced.number")
											.replace("{bet}", bet + "").replace("{number}", number + ""));

							// Twenty-tick cooldown, so a second click within that second places
							// nothing.
							betCooldowns.add(p.getUniqueId().toString());
							Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
								@Override
								public void run() {
									betCooldowns.remove(p.getUniqueId().toString());								
								}	
							}, 20L);
						} else {
							// Notify Player
							MessageUtils.message(p, plugin.config
									.getString("message.roulette.invalidbet.transactionUnsuccessful"));
						}
					} else {
						// A balance below the staged amount resets staging to 0 rather than
						// capping it.
						pendingBets.put(p.getUniqueId().toString(), 0.0);
						MessageUtils.message(p, plugin.config.getString("message.roulette.invalidbet.insufficient"));
					}
				} else {
					MessageUtils.message(p, plugin.config.getString("message.roulette.invalidbet.0"));
				}
			}		
		}
	}

	/**
	 * Place Color Bet.
	 * 
	 * @param p Player
	 * @param type black/red
	 */
	public void bet(Player p, String type) {
		// Same checks and steps as placeNumberBet but for a color bet; any string passed as type
		// is stored, and only red or black can win at settlement.
		if (!spinning) {
			if (!betCooldowns.contains(p.getUniqueId().toString())) {			

				double bet = pendingBets.get(p.getUniqueId().toString());
				if (bet > 0) {
					// Check if Transaction is valid
					double balance = economy.getBalance(p);
					if (balance >= bet) {
						// Take money and register bet
						EconomyResponse r = economy.withdrawPlayer(p, bet);
						if (r.transactionSuccess()) {
							// Action Successful.
							pendingBets.put(p.getUniqueId().toString(), 0.0);
							// Type keeps the caller's casing, while every later comparison ignores
							// case.
							colorBets.add(p.getUniqueId().toString() + ":" + type + ":" + bet);
							MessageUtils.message(p,
									plugin.config.getString("message.roulette.betplaced.type").replace("{bet}", bet + "")
											.replace("{type}", type.toUpperCase()));

							betCooldowns.add(p.getUniqueId().toString());
							Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
								@Override
								public void run() {
									betCooldowns.remove(p.getUniqueId().toString());
								}
							}, 20L);
						} else {
							// Notify Player
							MessageUtils.message(p, plugin.config
									.getString("message.roulette.invalidbet.transactionUnsuccessful"));
						}
					} else {
						pendingBets.put(p.getUniqueId().toString(), 0.0);
						MessageUtils.message(p, plugin.config.getString("message.roulette.invalidbet.insufficient"));
					}
				} else {
					MessageUtils.message(p, plugin.config.getString("message.roulette.invalidbet.0"));
				}
			}
		}
	}

	/**
	 * Seated means the player has a pendingBets entry, which joinTable adds and leaveTable
	 * removes.
	 */
	public boolean hasJoinedTable(Player p) {
		if (pendingBets.containsKey(p.getUniqueId().toString())) {
			return true;
		}
		return false;
	}

	/**
	 * Writes the player's own inventory: slots 9 to 17 hold the phase panes, 22 and 31 the
	 * staged-amount ingots, 25 and 26 the red and black bet items, and 18, 19, 27 and 28 the
	 * cancel item. A pendingBets entry for p must exist, since the ingot names read it.
	 */
	private void updateTableInventory(final Player p) {
		Inventory inv = p.getInventory();

		ItemStack is;
		ItemMeta im;
		// While waiting, the pane stack size equals the seconds left, so 42 panes means 42 seconds
		// to go.
		if (!spinning) {
			is = new ItemStack(Material.STAINED_GLASS_PANE, countdown, (short) 13);
			im = is.getItemMeta();
			im.setDisplayName("Waiting for bets..");
			is.setItemMeta(im);

			inv.setItem(9, is);
			inv.setItem(10, is);
			inv.setItem(11, is);
			inv.setItem(12, is);
			inv.setItem(13, is);
			inv.setItem(14, is);
			inv.setItem(15, is);
			inv.setItem(16, is);
			inv.setItem(17, is);
		} else {
			is = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 14);
			im = is.getItemMeta();
			im.setDisplayName("Spinning Roulette...");
			is.setItemMeta(im);

			inv.setItem(9, is);
			inv.setItem(10, is);
			inv.setItem(11, is);
			inv.setItem(12, is);
			inv.setItem(13, is);
			inv.setItem(14, is);
			inv.setItem(15, is);
			inv.setItem(16, is);
			inv.setItem(17, is);
		}
		is = new ItemStack(Material.GOLD_INGOT, 1);
		im = is.getItemMeta();
		im.setDisplayName("Bet Amount: $" + pendingBets.get(p.getUniqueId().toString()));
		{
			ArrayList<String> lore = new ArrayList<String>();
			lore.add("Left-Click to increase bet by $1.");
			lore.add("Right-Click to decrease bet by $1.");
			lore.add("");
			lore.add("Balance: $" + economy.getBalance(p));
			im.setLore(lore);
		}
		is.setItemMeta(im);
		ItemStack is2 = new ItemStack(Material.GOLD_INGOT, 10);
		im = is2.getItemMeta();
		im.setDisplayName("Bet Amount: $" + pendingBets.get(p.getUniqueId().toString()));
		{
			ArrayList<String> lore = new ArrayList<String>();
			lore.add("Left-Click to increase bet by $10.");
			lore.add("Right-Click to decrease bet by $10.");
			lore.add("");
			lore.add("Balance: $" + economy.getBalance(p));
			im.setLore(lore);
		}
		is2.setItemMeta(im);
		inv.setItem(22, is);
		inv.setItem(31, is2);

		setRedBetItem(inv, p);
		setBlackBetItem(inv, p);
		setCancelBetsItem(inv, p);

		// Client update one tick later, so the items written above reach the client.
		Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
			@Override
			public void run() {
				p.updateInventory();

			}
		}, 1L);
	}

	/**
	 * Lists only this player's bets: color stakes are summed per color, with any type other than
	 * red counted as BLACK, and each number bet gets its own line. Two red bets of $5 and $3 show
	 * "RED: $8.0".
	 */
	private void setCancelBetsItem(Inventory inv, Player player) {
		ItemStack is = new ItemStack(Material.BARRIER);
		ItemMeta im = is.getItemMeta();
		im.setDisplayName(ChatColor.translateAlternateColorCodes('&',
				plugin.config.getString("roulette.controls.cancelBets.displayName")));
		{
			ArrayList<String> lore = new ArrayList<>();
			double red = 0;
			double black = 0;
			lore.add("Click to cancel all your bets.");
			lore.add("");
			for (String colorString : colorBets) {
				String uuid = colorString.split(":")[0];
				if (uuid.equalsIgnoreCase(player.getUniqueId().toString())) {
					String color = colorString.split(":")[1];
					double bet = Double.parseDouble(colorString.split(":")[2]);
					if (color.equalsIgnoreCase("red")) {
						red = red + bet;
					} else {
						black = black + bet;
					}
				}
			}
			lore.add("RED: $" + red);
			lore.add("BLACK: $" + black);
			lore.add("");
			for (String numberString : numberBets) {
				String uuid = numberString.split(":")[0];
				if (uuid.equalsIgnoreCase(player.getUniqueId().toString())) {
					String type = numberString.split(":")[1];
					double bet = Double.parseDouble(numberString.split(":")[2]);
					lore.add(type + ": $" + bet);
				}
			}
			im.setLore(lore);
		}
		is.setItemMeta(im);

		inv.setItem(18, is);
		inv.setItem(19, is);
		inv.setItem(27, is);
		inv.setItem(28, is);
	}

	/**
	 * One pass totals every player's red stakes and also this player's share; $10 from others plus
	 * $4 from p shows $14.0 in total and $4.0 personal.
	 */
	private void setRedBetItem(Inventory inv, Player p) {
		ItemStack is = new ItemStack(Material.REDSTONE_BLOCK, 1);
		ItemMeta im = is.getItemMeta();
		im.setDisplayName(
				ChatColor.translateAlternateColorCodes('&', plugin.config.getString("roulette.controls.betRed.displayName")));
		{
			double bet = 0;
			double personal = 0;
			for (String betString : colorBets) {
				String type = betString.split(":")[1];
				if (type.equalsIgnoreCase("red")) {
					bet = bet + Double.parseDouble(betString.split(":")[2]);

					String uuid = betString.split(":")[0];
					if (uuid.equalsIgnoreCase(p.getUniqueId().toString())) {
						personal = personal + Double.parseDouble(betString.split(":")[2]);
					}
				}
			}

			ArrayList<String> lore = new ArrayList<String>();
			lore.add("Left-Click to bet on RED!");
			lore.add("Winning on RED returns 2x BET");
			lore.add("");
			lore.add("Total Amount Bet on RED:");
			lore.add("$" + bet);
			lore.add("");
			lore.add("You've bet: $" + personal);
			im.setLore(lore);
		}
		is.setItemMeta(im);
		inv.setItem(25, is);
	}

	/**
	 * Same as setRedBetItem but for black, and placed in slot 26.
	 */
	private void setBlackBetItem(Inventory inv, Player p) {
		ItemStack is = new ItemStack(Material.COAL_BLOCK, 1);
		ItemMeta im = is.getItemMeta();
		im.setDisplayName(
				ChatColor.translateAlternateColorCodes('&', plugin.config.getString("roulette.controls.betBlack.displayName")));
		{
			double bet = 0;
			double personal = 0;
			for (String betString : colorBets) {
				String type = betString.split(":")[1];
				if (type.equalsIgnoreCase("black")) {
					bet = bet + Double.parseDouble(betString.split(":")[2]);

					String uuid = betString.split(":")[0];
					if (uuid.equalsIgnoreCase(p.getUniqueId().toString())) {
						personal = personal + Double.parseDouble(betString.split(":")[2]);
					}
				}
			}

			ArrayList<String> lore = new ArrayList<>();
			lore.add("Left-Click to bet on BLACK!");
			lore.add("Winning on BLACK returns 2x BET");
			lore.add("");
			lore.add("Total Amount Bet on BLACK:");
			lore.add("$" + bet);
			lore.add("");
			lore.add("You've bet: $" + personal);
			im.setLore(lore);
		}
		is.setItemMeta(im);
		inv.setItem(26, is);
	}

	/**
	 * Raises the staged amount by 1 but never past the balance: with $7.50 held and $7 staged, the
	 * result is 7.5, not 8.
	 */
	public void increaseBet(Player p) {
		double money = economy.getBalance(p);
		double bet = pendingBets.get(p.getUniqueId().toString());
		bet++;
		if (money < bet) {
			bet = money;
		}
		pendingBets.put(p.getUniqueId().toString(), bet);
		updateTableInventory(p);
	}

	/**
	 * Same balance cap with a custom step; adding 10 to $3 staged with a $20 balance gives 13.
	 */
	public void increaseBet(Player p, double amount) {
		double money = economy.getBalance(p);
		double bet = pendingBets.get(p.getUniqueId().toString());
		bet = bet + amount;
		if (money < bet) {
			bet = money;
		}
		pendingBets.put(p.getUniqueId().toString(), bet);
		updateTableInventory(p);
	}

	/**
	 * Lowers by 1 with a floor at 0, so 0.5 staged becomes 0, not -0.5.
	 */
	public void decreaseBet(Player p) {
		double bet = pendingBets.get(p.getUniqueId().toString());
		if (bet >= 1) {
			bet--;
		} else {
			bet = 0;
		}
		pendingBets.put(p.getUniqueId().toString(), bet);
		updateTableInventory(p);
	}

	/**
	 * Same floor with a custom step: 4 staged minus 10 gives 0.
	 */
	public void decreaseBet(Player p, double amount) {
		double bet = pendingBets.get(p.getUniqueId().toString());
		if (bet >= amount) {
			bet = bet - amount;
		} else {
			bet = 0;
		}
		pendingBets.put(p.getUniqueId().toString(), bet);
		updateTableInventory(p);
	}

	/**
	 * Cancel and refund the players bets if the wheel is not spinning.
	 * @param p Player
	 */
	public void cancelBets(Player p) {
		// Refunds are refused while spinning, so stakes are locked once the countdown ends.
		if (!spinning) {
			// Cancel Colored Bets
			ArrayList<String> remove = new ArrayList<>();
			double refund = 0;
			for (String colorString : colorBets) {
				// Matches bet strings that contain the player's UUID, which is their first field.
				if (colorString.contains(p.getUniqueId().toString())) {
					// Matches are removed after the loop, because removing from an ArrayList
					// inside its for-each throws ConcurrentModificationException.
					remove.add(colorString);
					refund = refund + Double.parseDouble(colorString.split(":")[2]);
				}
			}

			for (String cs : remove) {
				colorBets.remove(cs);
			}

			// The list is reused for number bets, while refund keeps adding across both kinds; $5
			// on red plus $2 on 7 refunds $7.
			remove.clear();

			// Cancel Numbered Bets
			for (String numberString : numberBets) {
				if (numberString.contains(p.getUniqueId().toString())) {
					remove.add(numberString);
					refund = refund + Double.parseDouble(numberString.split(":")[2]);
				}
			}

			for (String ns : remove) {
				numberBets.remove(ns);
			}

			// Deposited before the refresh, so the balance shown on the bet controls includes it.
			economy.depositPlayer(p, refund);
			updateTableInventory(p);
		}
	}
}
