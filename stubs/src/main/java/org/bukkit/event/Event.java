// Stand-in for the Bukkit API's Event class.
package org.bukkit.event;

public abstract class Event {
}
