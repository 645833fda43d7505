// Stand-in for the Bukkit API, not the real one: an online player of the stand-in server, who prints
// and keeps what they would see.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.inventory.Inventory;

public class Player implements HumanEntity {
	public final List<String> received = new ArrayList<String>();
	private final String name;
	private final Collection<String> permissions;
	private Inventory openInventory;

	public Player(String name, Collection<String> permissions) {
		this.name = name;
		this.permissions = permissions;
	}

	public String getDisplayName() {
		return name;
	}

	public boolean hasPermission(String permission) {
		return permissions.contains(permission);
	}

	public void sendMessage(String message) {
		see(message);
	}

	public Location getLocation() {
		return new Location();
	}

	public void playSound(Location location, Sound sound, float volume, float pitch) {
		see("sound " + sound);
	}

	/**
	 * Returns the inventory itself, null when closed; Bukkit returns an InventoryView and never
	 * null.
	 */
	public Inventory getOpenInventory() {
		return openInventory;
	}

	public void openInventory(Inventory inventory) {
		openInventory = inventory;
		see("opened " + inventory.getName());
		for (int slot = 0; slot < inventory.getSize(); slot++) {
			see("  " + slot + ": " + inventory.getItem(slot));
		}
	}

	public void closeInventory() {
		openInventory = null;
		see("closed the inventory");
	}

	private void see(String line) {
		line = line.replaceAll("\u00a7.", "");
		received.add(line);
		System.out.println("[" + name + "] " + line);
	}
}
