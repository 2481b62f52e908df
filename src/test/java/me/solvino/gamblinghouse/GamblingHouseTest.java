/*
 * Runs the plug-in end to end on a Host. Each test deletes the config, starts the host with or
 * without Vault and loads Main. Players then type /roulette or /gamblinghouse, click slots in
 * their own inventory (own) or the open table (row), and ticks pass. Assertions read item names
 * and lore, chat messages and host.bank balances. The shared plug-in state is main.rouletteGame: a
 * task builds it 20 ticks after enabling, or the first seating builds it sooner, and betting
 * depends on the order of clicks and ticks each test sets.
 */
package me.solvino.gamblinghouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;
import org.junit.Before;
import org.junit.Test;

import standin.Host;
import standin.HostPlayer;

/**
 * Drives the plug-in through the stand-in server: loaded from plugin.yml, players type commands and
 * click slots, ticks pass.
 */
public class GamblingHouseTest {

	/**
	 * Relative to the working directory, so the tests read the file Main writes. It is deleted
	 * before each test, so a test has no config unless it writes one.
	 */
	private static final File CONFIG = new File("plugins/GamblingHouse/config.yml");
	private Host host;
	private Main main;

	@Before
	public void noConfig() {
		CONFIG.delete();
	}

	/**
	 * The flag goes to Host; the test without it expects the plug-in to disable itself.
	 */
	private void start(boolean vault) throws Exception {
		host = new Host(vault);
		main = (Main) host.load();
	}

	/**
	 * /roulette builds the table when the delayed task has not run yet, so tests that skip the 20
	 * ticks still get one.
	 */
	private HostPlayer seat(String name, double balance) {
		HostPlayer player = host.join(name, balance);
		host.command(player, "/roulette");
		return player;
	}

	/**
	 * true targets the player's own inventory, where the stake, bet and cancel buttons sit; row
	 * passes false for the open table.
	 */
	private void own(HostPlayer player, int slot, ClickType click) {
		host.click(player, true, slot, click);
	}

	private void row(HostPlayer player, int slot) {
		host.click(player, false, slot, ClickType.LEFT);
	}

	/**
	 * The item must be present, or this throws a NullPointerException.
	 */
	private static String name(ItemStack item) {
		return item.getItemMeta().getDisplayName();
	}

	private static void assertSeated(HostPlayer player) {
		assertEquals("Roulette", player.getOpenInventory().getTitle());
		String numbers = "";
		for (int slot = 0; slot < 9; slot++) {
			numbers += name(player.getOpenInventory().getItem(slot));
		}
		// The nine names in slot order: slot 0 shows 1, slot 4 shows 0 and slot 8 shows 8, which
		// later tests rely on when they bet on a slot's number.
		assertEquals("152603748", numbers);
		assertNull(player.getInventory().getItem(0));
		assertEquals("Waiting for bets..", name(player.getInventory().getItem(9)));
		assertEquals("Bet Amount: $0.0", name(player.getInventory().getItem(22)));
		assertEquals(Material.GOLD_INGOT, player.getInventory().getItem(31).getType());
		assertEquals("Bet Red", name(player.getInventory().getItem(25)));
		assertEquals("Bet Black", name(player.getInventory().getItem(26)));
		for (int slot : new int[] { 18, 19, 27, 28 }) {
			assertEquals("Cancel Bets", name(player.getInventory().getItem(slot)));
		}
	}

	@Test
	public void enablesWithVaultWritingTheDefaultsAndBuildsTheTableAfterTwentyTicks() throws Exception {
		start(true);
		YamlConfiguration written = YamlConfiguration.loadConfiguration(CONFIG);
		assertEquals("[message, roulette, jackpot, upgrade, 5050]", written.getKeys(false).toString());
		assertEquals("Roulette", written.getString("roulette.inventory.title"));
		assertTrue(written.getBoolean("5050.enabled"));
		// The task fires on exactly the twentieth tick: still null after 19, built after one more.
		host.tick(19);
		assertNull(main.rouletteGame);
		host.tick(1);
		assertNotNull(main.rouletteGame);
		HostPlayer alex = seat("Alex", 0);
		assertSeated(alex);
		host.command(alex, "/gamblinghouse");
		assertEquals("Gambling House Menu", alex.getOpenInventory().getTitle());
		assertTrue(alex.messages.isEmpty());
	}

	@Test
	public void withoutVaultDisablesItselfAndWritesNoConfig() throws Exception {
		start(false);
		// Vault is checked before anything is saved, so without it the plug-in ends disabled and
		// no file appears.
		assertFalse(main.isEnabled());
		assertFalse(CONFIG.exists());
	}

	@Test
	public void keepsAnExistingConfigAndBuildsNoTableWhenRouletteIsOff() throws Exception {
		CONFIG.getParentFile().mkdirs();
		Files.write(CONFIG.toPath(), "roulette:\n  enabled: false\n".getBytes(StandardCharsets.UTF_8));
		start(true);
		// Even 40 ticks build no table, and the existing file stays byte for byte as written.
		host.tick(40);
		assertNull(main.rouletteGame);
		assertEquals("roulette:\n  enabled: false\n", new String(Files.readAllBytes(CONFIG.toPath()), StandardCharsets.UTF_8));
		HostPlayer alex = seat("Alex", 0);
		assertNull(alex.getOpenInventory());
		host.command(alex, "/gamblinghouse");
		assertNull(alex.getOpenInventory().getItem(0));
	}

	@Test
	public void menuItemSeatsThePlayerOnALeftClick() throws Exception {
		start(true);
		HostPlayer alex = host.join("Alex", 0);
		alex.getInventory().addItem(new ItemStack(Material.GOLD_INGOT, 5));
		host.command(alex, "/gamblinghouse");
		assertEquals("Gambling House Menu", alex.getOpenInventory().getTitle());
		assertEquals("\u00a7cRoulette", name(alex.getOpenInventory().getItem(0)));
		// A right click is cancelled yet does nothing; only a left click seats the player, with no
		// tick needed for the table to exist.
		assertTrue(host.click(alex, false, 0, ClickType.RIGHT).isCancelled());
		assertEquals("Gambling House Menu", alex.getOpenInventory().getTitle());
		row(alex, 0);
		assertSeated(alex);
	}

	@Test
	public void rouletteCommandSeatsThePlayer() throws Exception {
		start(true);
		host.tick(20);
		HostPlayer alex = host.join("Alex", 0);
		alex.getInventory().addItem(new ItemStack(Material.GOLD_INGOT, 5));
		host.command(alex, "/roulette");
		assertSeated(alex);
		assertTrue(alex.messages.isEmpty());
	}

	@Test
	public void closingTheTableOrDisablingGivesTheItemsBack() throws Exception {
		start(true);
		HostPlayer alex = host.join("Alex", 0);
		HostPlayer bea = host.join("Bea", 0);
		for (HostPlayer player : new HostPlayer[] { alex, bea }) {
			player.getInventory().setItem(30, new ItemStack(Material.GOLD_INGOT, 5));
			host.command(player, "/roulette");
		}
		// Alex closes his table while the disable closes Bea's. Either way, each ends with the
		// five ingots from slot 30 at slot 0 and slots 1 to 35 empty.
		alex.closeInventory();
		host.disablePlugin(main);
		for (HostPlayer player : new HostPlayer[] { alex, bea }) {
			assertEquals(5, player.getInventory().getItem(0).getAmount());
			for (int slot = 1; slot < 36; slot++) {
				assertNull(player.getInventory().getItem(slot));
			}
		}
		assertNull(bea.getOpenInventory());
	}

	@Test
	public void aPlayerWithoutThePermissionGetsNothing() throws Exception {
		start(true);
		HostPlayer alex = host.join("Alex", 0);
		alex.permissions.put("gamblinghouse.player", false);
		host.command(alex, "/gamblinghouse");
		host.command(alex, "/roulette");
		assertNull(alex.getOpenInventory());
	}

	@Test
	public void stagedBetRisesAndFallsWithinTheBalance() throws Exception {
		start(true);
		host.tick(20);
		HostPlayer alex = seat("Alex", 15);
		// Left adds and right subtracts: 22 moves the stake by 1 and 31 by 10, capped at the
		// balance and floored at 0. The stake goes 1, 11, 15 (capped from 21), 14, 4, 0 (floored
		// from -6), 0, and staging withdraws nothing.
		int[][] clicks = { { 22, 0 }, { 31, 0 }, { 31, 0 }, { 22, 1 }, { 31, 1 }, { 31, 1 }, { 22, 1 } };
		String[] staged = { "1.0", "11.0", "15.0", "14.0", "4.0", "0.0", "0.0" };
		for (int i = 0; i < clicks.length; i++) {
			own(alex, clicks[i][0], clicks[i][1] == 0 ? ClickType.LEFT : ClickType.RIGHT);
			assertEquals("Bet Amount: $" + staged[i], name(alex.getInventory().getItem(22)));
		}
		assertEquals(15, host.bank.getBalance(alex), 0);
	}

	@Test
	public void betsWithdrawTheStakeAndAreRefusedAsTheRulesSay() throws Exception {
		start(true);
		host.tick(20);
		HostPlayer alex = seat("Alex", 20);
		// A zero stake is refused. Placing a staged 10 on red takes the balance from 20 to 10 and
		// resets the stake, so one click on 22 then shows 1.
		own(alex, 25, ClickType.LEFT);
		assertTrue(alex.messages.get(0).contains("Bet has to be higher than 0"));
		own(alex, 31, ClickType.LEFT);
		own(alex, 25, ClickType.LEFT);
		assertEquals(10, host.bank.getBalance(alex), 0);
		assertTrue(alex.messages.get(1).contains("placed a bet on RED! Bet amount: \u00a7610.0"));
		own(alex, 22, ClickType.LEFT);
		assertEquals("Bet Amount: $1.0", name(alex.getInventory().getItem(22)));
		// A second bet within the same 20 ticks is dropped without a message. After 20 ticks the
		// same click bets 1 on slot 4's number, 0.
		row(alex, 4);
		assertEquals(2, alex.messages.size());
		host.tick(20);
		row(alex, 4);
		assertEquals(9, host.bank.getBalance(alex), 0);
		assertTrue(alex.messages.get(2).contains("placed a bet on 0! Bet amount: \u00a761.0"));
		host.tick(20);
		own(alex, 22, ClickType.LEFT);
		// Emptying the account outside the plug-in makes the next bet fail on balance; 20 ticks
		// later the stake is back at 0.
		host.bank.withdrawPlayer(alex, 9);
		own(alex, 26, ClickType.LEFT);
		assertTrue(alex.messages.get(3).contains("insufficient balance"));
		host.tick(20);
		assertEquals("Bet Amount: $0.0", name(alex.getInventory().getItem(22)));
	}

	@Test
	public void cancelInSlot18RefundsEveryBetAndThePaneIn17DoesNot() throws Exception {
		start(true);
		host.tick(20);
		HostPlayer alex = seat("Alex", 50);
		// 10 on black leaves 40, and 10 on slot 0's number, 1, leaves 30. The pane at 17 refunds
		// nothing, while slot 18 restores 50 and zeroes the red and black totals in its lore.
		own(alex, 31, ClickType.LEFT);
		own(alex, 26, ClickType.LEFT);
		host.tick(20);
		own(alex, 31, ClickType.LEFT);
		row(alex, 0);
		own(alex, 17, ClickType.LEFT);
		assertEquals(30, host.bank.getBalance(alex), 0);
		own(alex, 18, ClickType.LEFT);
		assertEquals(50, host.bank.getBalance(alex), 0);
		assertEquals("Balance: $50.0", alex.getInventory().getItem(22).getItemMeta().getLore().get(3));
		assertEquals("[Click to cancel all your bets., , RED: $0.0, BLACK: $0.0, ]",
				alex.getInventory().getItem(18).getItemMeta().getLore().toString());
	}

	@Test
	public void aRoundPaysTheNumberInSlotFourAndStartsTheNext() throws Exception {
		start(true);
		host.tick(20);
		HostPlayer ann = seat("Ann", 100);
		HostPlayer ben = seat("Ben", 100);
		HostPlayer cal = seat("Cal", 100);
		HostPlayer dan = seat("Dan", 100);
		// Ann and Dan stake 10 on red and Ben stakes 10 on black. After 20 ticks, Dan also puts 1
		// on slot 4's number, leaving him 89.
		own(ann, 31, ClickType.LEFT);
		own(ann, 25, ClickType.LEFT);
		own(ben, 31, ClickType.LEFT);
		own(ben, 26, ClickType.LEFT);
		own(dan, 31, ClickType.LEFT);
		own(dan, 25, ClickType.LEFT);
		host.tick(20);
		own(dan, 22, ClickType.LEFT);
		int danNumber = Integer.parseInt(name(dan.getOpenInventory().getItem(4)));
		row(dan, 4);
		// Dan leaves before the spin; his bets are settled all the same.
		host.quit(dan);
		// Cal bets 1 on each of the nine numbers, 20 ticks apart so none is dropped, leaving 91.
		for (int slot = 0; slot < 9; slot++) {
			own(cal, 22, ClickType.LEFT);
			row(cal, slot);
			host.tick(20);
		}
		assertEquals(91, host.bank.getBalance(cal), 0);
		// Stops once Cal has nine placement and nine result messages, or after 1800 ticks.
		for (int i = 0; i < 1800 && cal.messages.size() < 18; i++) {
			host.tick(1);
		}
		int won = Integer.parseInt(name(ann.getOpenInventory().getItem(4)));
		// Red is 1 to 4, black is 5 to 8, and 0 is neither. A red bet of 10 pays back 20, so if 3
		// wins Ann ends at 110 and Ben at 90.
		boolean red = won >= 1 && won <= 4;
		boolean black = won >= 5;
		assertEquals(red ? 110 : 90, host.bank.getBalance(ann), 0);
		assertEquals(black ? 110 : 90, host.bank.getBalance(ben), 0);
		// Cal's one winning number pays $8 on a stake of 1, taking 91 to 99, and his other eight
		// bets lose.
		assertEquals(99, host.bank.getBalance(cal), 0);
		assertTrue(ann.messages.get(ann.messages.size() - 1).contains(red ? "won your bet on RED" : "lost your bet on RED"));
		assertTrue(ben.messages.get(ben.messages.size() - 1).contains(black ? "won your bet on BLACK" : "lost your bet on BLACK"));
		String results = cal.messages.subList(9, cal.messages.size()).toString();
		assertEquals(9, cal.messages.size() - 9);
		assertEquals(8, results.split("lost your bet on").length - 1);
		assertTrue(results.contains("won your bet on " + won + ". Rewarded: $8.0"));
		// Dan's bets settle even though he quit: 89, plus 20 if red won, plus 8 if slot 4's number
		// won.
		assertEquals(89 + (red ? 20 : 0) + (won == danNumber ? 8 : 0), host.bank.getBalance(dan), 0);
		assertEquals("Waiting for bets..", name(ann.getInventory().getItem(9)));
		// In the tick the round settles in, a cancel refunds nothing and a new bet stays.
		own(ben, 18, ClickType.LEFT);
		assertEquals(black ? 110 : 90, host.bank.getBalance(ben), 0);
		own(ann, 31, ClickType.LEFT);
		own(ann, 25, ClickType.LEFT);
		assertEquals(red ? 100 : 80, host.bank.getBalance(ann), 0);
		// From the next tick on, the bet is in the new round, so a cancel refunds Ann's 10.
		host.tick(1);
		own(ann, 18, ClickType.LEFT);
		assertEquals(red ? 110 : 90, host.bank.getBalance(ann), 0);
	}
}
