// Stand-in for a player on the Minecraft server: own inventory, open inventory and messages received.
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.Plugin;

public class HostPlayer implements Player {

	private final Host host;
	private final String name;
	private final UUID id;
	private final SimpleInventory inventory = new SimpleInventory(36, "container.inventory");
	private Inventory open;
	/**
	 * Every message received, in order.
	 */
	public final List<String> messages = new ArrayList<>();
	/**
	 * Set here, a permission overrides its default from plugin.yml.
	 */
	public final Map<String, Boolean> permissions = new HashMap<>();

	HostPlayer(Host host, String name) {
		this.host = host;
		this.name = name;
		this.id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes());
	}

	public String getName() {
		return name;
	}

	@Override
	public UUID getUniqueId() {
		return id;
	}

	@Override
	public void sendMessage(String message) {
		messages.add(message);
		if (host.console) {
			System.out.println("[" + name + "] " + ChatColor.stripColor(message));
		}
	}

	/**
	 * An override, else the default a loaded plug-in declares (true only for "default: true").
	 */
	@Override
	public boolean hasPermission(String permission) {
		if (permissions.containsKey(permission)) {
			return permissions.get(permission);
		}
		for (Plugin plugin : host.plugins.values()) {
			Map<String, Object> declared = plugin.getDescription().getPermissions().get(permission);
			if (declared != null) {
				// "default: not op" gives false here, unlike Bukkit, where it grants the
				// permission to players who are not operators.
				return Boolean.TRUE.equals(declared.get("default"));
			}
		}
		return false;
	}

	@Override
	public PlayerInventory getInventory() {
		return inventory;
	}

	/**
	 * The inventory open on top of the player's own, or null.
	 */
	public Inventory getOpenInventory() {
		return open;
	}

	@Override
	public void openInventory(Inventory inventory) {
		closeInventory();
		open = inventory;
	}

	@Override
	public void closeInventory() {
		if (open != null) {
			Inventory closing = open;
			open = null;
			host.callEvent(new InventoryCloseEvent(this, closing));
		}
	}

	/**
	 * No client to resend the inventory to: the host's inventories are always current.
	 */
	@Override
	public void updateInventory() {
	}
}
