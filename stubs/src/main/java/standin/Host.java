// Stand-in for a Minecraft server with Vault and an economy plug-in: loads the plug-in that plugin.yml names,
// relays players' commands and clicks, and runs tasks as ticks pass. Host.main is its console.
package standin;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import net.md_5.bungee.api.ChatColor;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Host implements Server, PluginManager, ServicesManager, BukkitScheduler {

	final Map<String, Plugin> plugins = new LinkedHashMap<>();
	private final List<Listener> listeners = new ArrayList<>();
	private final Map<Class<?>, RegisteredServiceProvider<?>> services = new HashMap<>();
	private final Map<UUID, HostPlayer> players = new LinkedHashMap<>();
	private final TreeMap<Long, List<Runnable>> tasks = new TreeMap<>();
	private long tick;
	private int taskCount;
	/**
	 * The economy behind Vault; null when started without Vault.
	 */
	public final Bank bank;
	/**
	 * Whether what players receive is printed.
	 */
	boolean console;

	/**
	 * Becomes Bukkit's server; with Vault, a plug-in named Vault hands out the bank as the Economy.
	 */
	public Host(boolean vault) {
		Bukkit.setServer(this);
		bank = vault ? new Bank() : null;
		if (vault) {
			PluginDescriptionFile description = new PluginDescriptionFile(new ByteArrayInputStream("name: Vault".getBytes()));
			plugins.put("Vault", new Plugin() {
				@Override
				public PluginDescriptionFile getDescription() {
					return description;
				}

				@Override
				public boolean isEnabled() {
					return true;
				}
			});
			services.put(Economy.class, new RegisteredServiceProvider<Economy>(bank));
		}
	}

	/**
	 * Creates the main class that plugin.yml on the class path names, makes its data folder and
	 * enables it.
	 */
	public JavaPlugin load() throws ReflectiveOperationException {
		PluginDescriptionFile description = new PluginDescriptionFile(Host.class.getClassLoader().getResourceAsStream("plugin.yml"));
		JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
		plugins.put(description.getName(), plugin);
		plugin.getDataFolder().mkdirs();
		plugin.setEnabled(true);
		return plugin;
	}

	/**
	 * A player joins; with Vault the bank opens an account with the balance.
	 */
	public HostPlayer join(String name, double balance) {
		// No PlayerJoinEvent is called here, unlike Bukkit, which calls one for each player who
		// joins.
		HostPlayer player = new HostPlayer(this, name);
		players.put(player.getUniqueId(), player);
		if (bank != null) {
			bank.depositPlayer(player, balance);
		}
		return player;
	}

	/**
	 * The player leaves the server, closing the open inventory first.
	 */
	public void quit(HostPlayer player) {
		// No PlayerQuitEvent is called here, unlike Bukkit; only the open inventory's close event
		// reaches listeners.
		player.closeInventory();
		players.remove(player.getUniqueId());
	}

	/**
	 * The player types a line such as "/roulette"; an enabled plug-in that declares the command
	 * runs it.
	 */
	public void command(HostPlayer player, String line) {
		String[] words = line.substring(1).split(" ");
		for (Plugin plugin : plugins.values()) {
			if (plugin instanceof JavaPlugin && plugin.isEnabled() && ((JavaPlugin) plugin).getCommand(words[0]) != null) {
				((JavaPlugin) plugin).getCommand(words[0]).execute(player, words[0], Arrays.copyOfRange(words, 1, words.length));
				return;
			}
		}
		player.sendMessage("Unknown command.");
	}

	/**
	 * The player clicks a slot of the open inventory, or of their own (own) while it is open.
	 */
	public InventoryClickEvent click(HostPlayer player, boolean own, int slot, ClickType click) {
		Inventory top = player.getOpenInventory();
		if (top == null) {
			throw new IllegalStateException(player.getName() + " has no inventory open");
		}
		InventoryClickEvent event = new InventoryClickEvent(player, top, own ? player.getInventory() : top, slot, click);
		callEvent(event);
		return event;
	}

	/**
	 * Runs the tasks that come due, tick by tick.
	 */
	public void tick(int ticks) {
		for (int i = 0; i < ticks; i++) {
			tick++;
			List<Runnable> due = tasks.remove(tick);
			for (Runnable task : due == null ? new ArrayList<Runnable>() : due) {
				try {
					task.run();
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
		tasks.computeIfAbsent(tick + Math.max(delay, 1), key -> new ArrayList<>()).add(task);
		return ++taskCount;
	}

	@Override
	public PluginManager getPluginManager() {
		return this;
	}

	@Override
	public ServicesManager getServicesManager() {
		return this;
	}

	@Override
	public BukkitScheduler getScheduler() {
		return this;
	}

	@Override
	public Collection<? extends Player> getOnlinePlayers() {
		return new ArrayList<>(players.values());
	}

	@Override
	public Player getPlayer(UUID id) {
		return players.get(id);
	}

	@Override
	public OfflinePlayer getOfflinePlayer(UUID id) {
		Player online = getPlayer(id);
		return online != null ? online : () -> id;
	}

	@Override
	public Plugin getPlugin(String name) {
		return plugins.get(name);
	}

	/**
	 * Listeners and scheduled tasks stay registered after this, unlike Bukkit, which unregisters
	 * the plug-in's listeners and cancels its tasks when disabling it.
	 */
	@Override
	public void disablePlugin(Plugin plugin) {
		((JavaPlugin) plugin).setEnabled(false);
	}

	@Override
	public void registerEvents(Listener listener, Plugin plugin) {
		listeners.add(listener);
	}

	/**
	 * Calls every @EventHandler method whose parameter takes the event; a handler's failure is
	 * printed, as a server logs it.
	 */
	@Override
	public void callEvent(Event event) {
		for (Listener listener : new ArrayList<>(listeners)) {
			// Only public methods are found, and EventPriority and ignoreCancelled are ignored,
			// unlike Bukkit, which also registers non-public handlers and calls them in priority
			// order.
			for (Method method : listener.getClass().getMethods()) {
				if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
						&& method.getParameterTypes()[0].isInstance(event)) {
					try {
						method.setAccessible(true);
						method.invoke(listener, event);
					} catch (InvocationTargetException e) {
						e.getCause().printStackTrace();
					} catch (IllegalAccessException e) {
						throw new IllegalStateException(e);
					}
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
		return (RegisteredServiceProvider<T>) services.get(service);
	}

	private HostPlayer player(String name) {
		for (HostPlayer player : players.values()) {
			if (player.getName().equals(name)) {
				return player;
			}
		}
		throw new IllegalArgumentException("no player " + name);
	}

	private void run(String line) {
		String[] w = line.split("\\s+");
		if (w[0].equals("join")) {
			join(w[1], Double.parseDouble(w[2]));
		} else if (w[0].equals("give")) {
			player(w[1]).getInventory().addItem(new ItemStack(Material.valueOf(w[2]), Integer.parseInt(w[3])));
		} else if (w[0].equals("wait")) {
			tick(Integer.parseInt(w[1]));
		} else if (w[1].startsWith("/")) {
			command(player(w[0]), line.substring(w[0].length()).trim());
		} else if (w[1].equals("click") || w[1].equals("own")) {
			boolean right = w.length > 3 && w[3].equals("right");
			click(player(w[0]), w[1].equals("own"), Integer.parseInt(w[2]), right ? ClickType.RIGHT : ClickType.LEFT);
		} else if (w[1].equals("close")) {
			player(w[0]).closeInventory();
		} else if (w[1].equals("quit")) {
			quit(player(w[0]));
		} else if (w[1].equals("show")) {
			HostPlayer player = player(w[0]);
			Inventory open = player.getOpenInventory();
			System.out.println("open: " + (open == null ? "nothing" : open.getTitle()));
			print(open);
			System.out.println("own inventory:");
			print(player.getInventory());
			System.out.println("balance: " + (bank == null ? "no economy" : bank.getBalance(player)));
		} else {
			throw new IllegalArgumentException("unknown line: " + line);
		}
	}

	private static void print(Inventory inventory) {
		for (int slot = 0; inventory != null && slot < inventory.getSize(); slot++) {
			ItemStack item = inventory.getItem(slot);
			if (item != null) {
				System.out.println("  " + slot + ": " + item.getType() + " x" + item.getAmount() + (item.hasItemMeta()
						? " \"" + ChatColor.stripColor(item.getItemMeta().getDisplayName()) + "\" " + item.getItemMeta().getLore() : ""));
			}
		}
	}

	/**
	 * Reads console lines from standard input until "stop" or its end, then disables the plug-in.
	 * "--no-vault" starts without Vault and the bank.
	 */
	public static void main(String[] args) throws Exception {
		Host host = new Host(!Arrays.asList(args).contains("--no-vault"));
		host.console = true;
		JavaPlugin plugin = host.load();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
			try {
				if (!line.trim().isEmpty()) {
					host.run(line.trim());
				}
			} catch (RuntimeException e) {
				System.out.println("error: " + e.getMessage());
			}
		}
		if (plugin.isEnabled()) {
			host.disablePlugin(plugin);
		}
	}
}
