// Stand-in for the Bukkit API, not the real one.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
	private final Material type;
	private final int amount;
	private final short damage;
	private ItemMeta meta = new ItemMeta();

	public ItemStack(Material type, int amount, short damage) {
		this.type = type;
		this.amount = amount;
		this.damage = damage;
	}

	/**
	 * Returns the held meta itself; Bukkit returns a copy on each call.
	 */
	public ItemMeta getItemMeta() {
		return meta;
	}

	public void setItemMeta(ItemMeta meta) {
		this.meta = meta;
	}

	public String toString() {
		return type + ":" + damage + " \"" + meta.getDisplayName() + "\" x" + amount;
	}
}
