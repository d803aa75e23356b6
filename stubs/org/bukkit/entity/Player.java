// Stand-in for the Bukkit API, not Bukkit itself: teleports are printed.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;

public class Player extends CommandSender {
	private Location location;

	public Player(String name, Location location) {
		super(name);
		this.location = location;
	}

	public Location getLocation() {
		return location;
	}

	public void walk(Location to) {
		location = to;
	}

	/**
	 * Always succeeds, unlike Bukkit, which can refuse.
	 */
	public boolean teleport(Location to) {
		walk(to);
		System.out.println(getName() + " teleported to " + to);
		return true;
	}
}
