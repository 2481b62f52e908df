/*
 * Starts the plugin. On enable it requires a Vault economy service and disables itself if none is
 * found. It then loads config.yml into the shared public config, writes default settings when the
 * file has no keys, reads the feature flags, registers the listeners and commands, and schedules
 * creation of the shared roulette game 20 ticks later. Other classes reach this state through the
 * static getMain and getEconomy accessors.
 */
package me.solvino.gamblinghouse;

import java.io.File;
import java.util.logging.Logger;

import me.solvino.gamblinghouse.commands.GamblingHouseCommand;
import me.solvino.gamblinghouse.commands.RouletteCommand;
import me.solvino.gamblinghouse.game.Roulette;
import me.solvino.gamblinghouse.listeners.PlayerListener;
import me.solvino.gamblinghouse.listeners.RouletteListener;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {

	/**
	 * Assigned only after the Vault check passes. Listeners and command executors read it when
	 * they are constructed, so onEnable creates them after this assignment.
	 */
	private static Main instance;

	public static Main getMain() {
		return instance;
	}

	// CONFIG FILE
	private File configFile;
	/**
	 * Public and shared: the roulette listener and MessageUtils read titles and messages from it.
	 */
	public FileConfiguration config;

	// LOGGER OBJECT
	private static final Logger log = Logger.getLogger("Minecraft");

	// ECONOMY OBJECT
	private static Economy economy = null;

	/**
	 * All four start true and are overwritten from config in onEnable; roulette decides whether
	 * the menu item and the delayed game creation exist.
	 */
	public boolean fiftyfifty = true;
	public boolean roulette = true;
	public boolean jackpot = true;
	public boolean upgrade = true;

	/**
	 * Stays null until the delayed task runs or the first roulette click in the menu creates it.
	 */
	public Roulette rouletteGame;

	@Override
	public void onEnable() {

		// We're making sure that the plugin has Vault dependency installed, otherwise we disable it
		RegisteredServiceProvider<Economy> economyProvider;
		// The three tests run in order and stop at the first failure, so economyProvider is read
		// only after it is assigned, and economy is set only when a registration exists. On
		// failure the method returns before instance is set.
		if (getServer().getPluginManager().getPlugin("Vault") == null
				|| (economyProvider = getServer().getServicesManager().getRegistration(Economy.class)) == null
				|| (economy = economyProvider.getProvider()) == null) {
			log.severe(String.format("[%s] - Disabled due to no Vault dependency found!", getDescription().getName()));
			getServer().getPluginManager().disablePlugin(this);
			return;
		} else {
			instance = this;
			configFile = new File(getDataFolder(), "config.yml");
			config = YamlConfiguration.loadConfiguration(configFile);
			// Defaults are added only when the file has no top-level keys, for example when it is
			// missing or empty. A file that lacks only some keys is not completed, so a missing
			// enabled flag reads as false.
			if (config.getKeys(false).size() == 0) {
				config.addDefault("message.roulette.error.reward", "There was an error giving you your reward. Please contact an admin.");
				config.addDefault("message.roulette.lostbet", "You lost your bet on {type}.");
				config.addDefault("message.roulette.wonbet", "You won your bet on {type}. Rewarded: ${reward}");
				config.addDefault("message.suffix", "");
				config.addDefault("message.prefix", "&7[&cGamblingHouse&7]&r ");
				config.addDefault("message.roulette.invalidbet.insufficient", "&4ERROR: &7You have insufficient balance to place this bet!");
				config.addDefault("message.roulette.invalidbet.transactionUnsuccessful", "&4ERROR: &7Invalid bet! Payment transaction encountered an error! Try again.");
				config.addDefault("message.roulette.invalidbet.0", "&4ERROR: &7Invalid bet! Bet has to be higher than 0!");
				config.addDefault("message.roulette.betplaced.number", "&7You've placed a bet on {number}! Bet amount: &6{bet}&7.");
				config.addDefault("message.roulette.betplaced.type", "&7You've placed a bet on {type}! Bet amount: &6{bet}&7.");
				config.addDefault("roulette.inventory.title", "Roulette");
				config.addDefault("jackpot.enabled", true);
				config.addDefault("upgrade.enabled", true);
				config.addDefault("roulette.enabled", true);
				config.addDefault("roulette.controls.cancelBets.displayName", "Cancel Bets");
				config.addDefault("roulette.controls.betRed.displayName", "Bet Red");
				config.addDefault("roulette.controls.betBlack.displayName", "Bet Black");
				config.addDefault("5050.enabled", true);
				// Without copyDefaults the added defaults would not be written to the file by
				// saveConfigFile.
				config.options().copyDefaults(true);
				saveConfigFile();
			}
			// These reads come after the defaults may have been saved, so a fresh install gets
			// true for every game.
			fiftyfifty = config.getBoolean("5050.enabled");
			jackpot = config.getBoolean("jackpot.enabled");
			roulette = config.getBoolean("roulette.enabled");
			upgrade = config.getBoolean("upgrade.enabled");

			// Register Listeners
			PluginManager pm = Bukkit.getServer().getPluginManager();
			pm.registerEvents(new PlayerListener(), this);
			pm.registerEvents(new RouletteListener(), this);

			// Register Commands
			getCommand("gamblinghouse").setExecutor(new GamblingHouseCommand());
			getCommand("roulette").setExecutor(new RouletteCommand());

			// With roulette disabled, no game is created here and the menu item is not offered.
			if (roulette) {
				Bukkit.getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
					@Override
					public void run() {
						rouletteGame = new Roulette();
					}
				}, 20);
			}
		}
	}

	@Override
	public void onDisable() {
		// Every online player's open view is closed, including the menu and the roulette window.
		for (Player player : Bukkit.getOnlinePlayers()) {
			player.closeInventory();
		}
	}

	// Method returning our economy object
	public static Economy getEconomy() {
		return economy;
	}


	/**
	 * Save failures are only printed, so callers such as onEnable carry on with the values held in
	 * memory.
	 */
	public void saveConfigFile() {
		try {
			config.save(configFile);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
