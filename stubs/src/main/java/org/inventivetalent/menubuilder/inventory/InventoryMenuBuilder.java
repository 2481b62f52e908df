// Stand-in for MenuBuilder's InventoryMenuBuilder: an inventory whose slots call item listeners when clicked.
package org.inventivetalent.menubuilder.inventory;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

import standin.SimpleInventory;

public class InventoryMenuBuilder {

	private int size = 9;
	private String title = "";
	private Inventory inventory;
	private final Map<Integer, ItemListener> listeners = new HashMap<>();
	private final Map<Integer, List<ClickType>> clickTypes = new HashMap<>();

	/**
	 * Registers its click handling with the server, as the MenuBuilder plug-in does: a click in this
	 * menu's inventory is cancelled and calls the slot's listener for the listed click types.
	 */
	public InventoryMenuBuilder() {
		Bukkit.getServer().getPluginManager().registerEvents(new Listener() {
			@EventHandler
			public void onClick(InventoryClickEvent event) {
				if (inventory != null && event.getClickedInventory() == inventory) {
					event.setCancelled(true);
					ItemListener listener = listeners.get(event.getSlot());
					if (listener != null && clickTypes.get(event.getSlot()).contains(event.getClick())) {
						listener.onInteract((Player) event.getWhoClicked(), event.getClick(), inventory.getItem(event.getSlot()));
					}
				}
			}
		}, null);
	}

	public InventoryMenuBuilder withSize(int size) {
		this.size = size;
		return this;
	}

	public InventoryMenuBuilder withTitle(String title) {
		this.title = title;
		return this;
	}

	public InventoryMenuBuilder withItem(int slot, ItemStack item, ItemListener listener, ClickType... actions) {
		getInventory().setItem(slot, item);
		listeners.put(slot, listener);
		clickTypes.put(slot, Arrays.asList(actions));
		return this;
	}

	public InventoryMenuBuilder show(HumanEntity... viewers) {
		for (HumanEntity viewer : viewers) {
			viewer.openInventory(getInventory());
		}
		return this;
	}

	/**
	 * Made with the size and title given so far, on first use.
	 */
	public Inventory getInventory() {
		if (inventory == null) {
			inventory = new SimpleInventory(size, title);
		}
		return inventory;
	}

	/**
	 * Drops the item listeners; the menu and its inventory stay usable.
	 */
	public void dispose() {
		listeners.clear();
		clickTypes.clear();
	}

	public Inventory build() {
		return getInventory();
	}
}
