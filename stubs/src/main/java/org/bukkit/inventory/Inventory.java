// Stand-in for the Bukkit API's Inventory interface.
package org.bukkit.inventory;

import java.util.HashMap;

public interface Inventory {

	int getSize();

	ItemStack getItem(int index);

	void setItem(int index, ItemStack item);

	void clear();

	ItemStack[] getContents();

	HashMap<Integer, ItemStack> addItem(ItemStack... items);

	String getTitle();
}
