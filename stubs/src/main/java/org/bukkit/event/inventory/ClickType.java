// Stand-in for the Bukkit API's ClickType enum.
package org.bukkit.event.inventory;

public enum ClickType {
	LEFT, RIGHT
}
