/*
 * Registered listener with no event handlers; its constructor calls Main.getMain and ignores the
 * result.
 */
package me.solvino.gamblinghouse.listeners;

import me.solvino.gamblinghouse.Main;

import org.bukkit.event.Listener;

public class PlayerListener implements Listener {

	public PlayerListener() {
		Main.getMain();
	}

}
