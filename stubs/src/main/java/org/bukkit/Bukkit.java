// Stand-in for the Bukkit API, not the real one.
package org.bukkit;

import java.util.Collection;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

public final class Bukkit {
	private static Server server;

	public static Server getServer() {
		return server;
	}

	public static void setServer(Server server) {
		Bukkit.server = server;
	}

	public static Collection<Player> getOnlinePlayers() {
		return server.getOnlinePlayers();
	}

	public static Player getPlayer(String name) {
		return server.getPlayer(name);
	}

	public static Inventory createInventory(Object owner, int size, String title) {
		return new Inventory(size, title);
	}

	public static String getBukkitVersion() {
		// Fixed default or system property; real Bukkit reports the running server's version.
		return System.getProperty("bukkit.version", "1.12.2-R0.1-SNAPSHOT");
	}
}
