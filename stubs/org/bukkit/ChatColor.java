// Stand-in for the Bukkit API, not Bukkit itself: colours as Minecraft's colour codes.
package org.bukkit;

/**
 * Only five colours here; Bukkit's ChatColor has more.
 */
public enum ChatColor {
	DARK_GREEN('2'), DARK_RED('4'), BLUE('9'), RED('c'), YELLOW('e');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00a7" + code;
	}
}
