// Stand-in for MenuBuilder's ItemListener interface.
package org.inventivetalent.menubuilder.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;

public interface ItemListener {

	void onInteract(Player player, ClickType action, ItemStack item);
}
