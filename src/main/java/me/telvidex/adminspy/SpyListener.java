/*
 * Relays every command a player types to online spies, and enforces mutes chosen from the mute
 * GUI. onCommand reads each candidate's Spies.<display name>.on flag from the main config, and
 * onJoin seeds that flag for permitted players. A mute starts with /smute in SpyMain, which stores
 * the target in smuted and opens the GUI. onInvClick then picks a duration, stores it with a start
 * time in the data config and adds the target to muted. onChat cancels that player's chat until
 * the time runs out.
 */
package me.telvidex.adminspy;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;

public class SpyListener implements Listener {

	private final SpyMain plugin;
	
	public SpyListener(SpyMain plugin) {
		this.plugin = plugin;
	}

	@EventHandler
	public void onCommand(PlayerCommandPreprocessEvent e) {
		Player p = e.getPlayer();
		String msg = e.getMessage();
		// The relayed text keeps its leading slash and arguments, since getMessage returns the
		// whole command line as typed.
		String cmdMSG = ChatColor.GOLD + p.getDisplayName() + ": " + ChatColor.YELLOW + msg;
		for(Player pl : Bukkit.getOnlinePlayers()) {
			// Every online player is checked, the sender included, so a spy also sees their own
			// commands; without either permission nothing is sent, even if the flag is on.
			if(pl.hasPermission("spy.admin") || pl.hasPermission("spy.*")) {
				// getBoolean yields false for a missing key, so a permitted player with no entry
				// receives nothing.
				if(plugin.getConfig().getBoolean("Spies." + pl.getDisplayName() + ".on")) {
					pl.sendMessage(plugin.mainMSG + cmdMSG);
				}
			}
		}
	}

	@EventHandler
	public void onJoin(PlayerJoinEvent e) {
		Player p = e.getPlayer();
		if((p.hasPermission("spy.admin")) || (p.hasPermission("spy.*"))) {
			// Only sets the flag in memory and never saves it, and only where none is set yet, so a
			// choice made earlier with /spytoggle stays.
			if(plugin.getConfig().get("Spies." + p.getDisplayName() + ".on") == null) plugin.getConfig().set("Spies." + p.getDisplayName() + ".on", true);
		}
	}
	
	@EventHandler
	public void onChat(AsyncPlayerChatEvent e) {
		Player p = e.getPlayer();
		// end is a field shared with the plugin and overwritten on every chat message; it holds
		// the current time only for this check.
		plugin.end = System.currentTimeMillis();
		String path = p.getDisplayName();
		// Both values read as 0 when the player has no entry, so 0 < 0 is false and the else
		// branch runs.
		long pstart = plugin.getDataConfig().getLong("Players." + path + ".starttime");
		long pmute = plugin.getDataConfig().getLong("Players." + path + ".mutetime");
		// Example: starttime 1000 and mutetime 180000, chatting at 100000, give 99000 < 180000, so
		// the message is cancelled; at 181000 the difference is 180000, not less, and the player
		// is dropped from muted.
		if(plugin.end - pstart < pmute) {
			// Stored times alone do not mute: the player must also be in the in-memory muted list,
			// which /sunmute can empty early.
			if(plugin.muted.contains(p)) {
			e.setCancelled(true);
			}
		} else {
			if(plugin.muted.contains(p)) plugin.muted.remove(p);
		}
	}


@EventHandler
public void onInvClick(InventoryClickEvent e) {
	String bukkitVersion = Bukkit.getBukkitVersion();
	// The sound used below does not exist on 1.8 servers
	boolean is18 = false;
	if(bukkitVersion.contains("1.8")) {
		is18 = true;
	}
	Player player = (Player) e.getWhoClicked();
		// The title match finds the mute GUI, and the raw-slot range stops clicks in the player's
		// own inventory below it from counting; slots 0 to 8 hold the nine duration items.
		if(e.getInventory().getName().equalsIgnoreCase(plugin.mutegui.getName()) && e.getRawSlot() >= 0 && e.getRawSlot() < plugin.mutegui.getSize()) {
			 // start is taken at click time and later saved as the mute's start time.
			 plugin.start = System.currentTimeMillis();
			// Each branch compares the clicked item's display name with a name set in
			// SpyMain.setup; durations are minutes times 60000, so 3 Mins gives 3 × 60000 =
			// 180000.
			if(e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(ChatColor.BOLD + "" + ChatColor.YELLOW + "3 Mins!")) {
				if(is18 == false) {
				player.playSound(player.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 0.5f, 1);
				}
				plugin.mili = 180000;
				e.setCancelled(true);
				player.closeInventory();
			}else
			if(e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(ChatColor.BOLD + "" + ChatColor.YELLOW + "5 Mins!")) {
				if(is18 == false) {
				player.playSound(player.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 0.5f, 1);
				}
				plugin.mili = 300000;
				e.setCancelled(true);
				player.closeInventory();
			} else
			if(e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(ChatColor.BOLD + "" + ChatColor.YELLOW + "10 Mins!")) {
				if(is18 == false) {
				player.playSound(player.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 0.5f, 1);
				}
				plugin.mili = 600000;
				e.setCancelled(true);
				player.closeInventory();
			} else
			if(e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(ChatColor.BOLD + "" + ChatColor.YELLOW + "15 Mins!")) {
				if(is18 == false) {
				player.playSound(player.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 0.5f, 1);
				}
				plugin.mili = 900000;
				e.setCancelled(true);
				player.closeInventory();
			} else
			if(e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(ChatColor.BOLD + "" + ChatColor.YELLOW + "30 Mins!")) {
				if(is18 == false) {
				player.playSound(player.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 0.5f, 1);
				}
				plugin.mili = 1800000;
				e.setCancelled(true);
				player.closeInventory();
			} else
			if(e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(ChatColor.BOLD + "" + ChatColor.YELLOW + "45 Mins!")) {
				if(is18 == false) {
				player.playSound(player.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 0.5f, 1);
				}
				plugin.mili = 2700000;
				e.setCancelled(true);
				player.closeInventory();
			} else
			if(e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(ChatColor.BOLD + "" + ChatColor.YELLOW + "1 Hour!")) {
				if(is18 == false) {
				player.playSound(player.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 0.5f, 1);
				}
				plugin.mili = 3600000;
				e.setCancelled(true);
				player.closeInventory();
			} else
			if(e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(ChatColor.BOLD + "" + ChatColor.YELLOW + "2 Hours!")) {
				if(is18 == false) {
				player.playSound(player.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 0.5f, 1);
				}
				plugin.mili = 7200000;
				e.setCancelled(true);
				player.closeInventory();
			} else {
				if(is18 == false) {
				player.playSound(player.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 0.5f, 1);
				}
				plugin.mili = 10800000;
				e.setCancelled(true);
				player.closeInventory();
			}
			// The target is whichever player the latest /smute stored in smuted, shared by
			// everyone using the GUI; its entries are keyed by display name like the spy flags.
			String path = plugin.smuted.getDisplayName();
			// Only the in-memory data config changes here; it reaches disk when the plugin
			// disables.
			plugin.getDataConfig().set("Players." + path + ".mutetime", plugin.mili);
			plugin.getDataConfig().set("Players." + path + ".starttime", plugin.start);
			// The contains check keeps duplicates out when a muted player is muted again, which
			// only refreshes the stored times.
			if(!plugin.muted.contains(plugin.smuted)) plugin.muted.add(plugin.smuted);
			player.sendMessage(ChatColor.BOLD + "You muted a player!");	
	}
}
}
