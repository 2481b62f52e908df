// Stand-in for the Bukkit API's HumanEntity interface.
package org.bukkit.entity;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.PlayerInventory;

public interface HumanEntity {

	PlayerInventory getInventory();

	void openInventory(Inventory inventory);

	void closeInventory();
}
