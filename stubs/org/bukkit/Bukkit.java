// Stand-in for the Bukkit API, not Bukkit itself: gives the running server.
package org.bukkit;

public final class Bukkit {
	private static Server server;

	/**
	 * Replaces any earlier server silently, unlike Bukkit, which throws when the server is set
	 * twice.
	 */
	static void setServer(Server running) {
		server = running;
	}

	public static Server getServer() {
		return server;
	}
}
