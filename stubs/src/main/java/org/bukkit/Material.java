// Stand-in for the Bukkit API's Material enum: the materials the plug-in uses.
package org.bukkit;

public enum Material {
	REDSTONE_BLOCK, EMERALD_BLOCK, COAL_BLOCK, STAINED_GLASS_PANE, GOLD_INGOT, BARRIER
}
