/*
 * Runs the plugin: sets up two YAML configurations, builds the nine-slot mute GUI, registers
 * SpyListener and handles six commands. config.yml holds the Spies.<display name>.on flags read by
 * the listener, and dataConf.yml holds each muted player's mutetime and starttime. The public
 * fields muted, smuted, mili, start and end are state that the listener reads and writes directly.
 * A mute needs /smute first, to set smuted and open the GUI, then a click handled in SpyListener.
 */
package me.telvidex.adminspy;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

public class SpyMain extends JavaPlugin implements Listener {
/**
 * Prefix placed before every relayed command message.
 */
String mainMSG = ChatColor.BOLD + "" + ChatColor.GRAY + "[" + ChatColor.BOLD + "" + ChatColor.DARK_RED + "AdminSpy" + ChatColor.BOLD + "" + ChatColor.GRAY + "] ";
/**
 * Built when the plugin object is created and filled by setup; SpyListener recognises it by this
 * title.
 */
public Inventory mutegui = Bukkit.createInventory(null, 9, ChatColor.BOLD + "" + ChatColor.DARK_AQUA + "Mute GUI");
/**
 * Kept only in memory, so after a restart no one is muted until muted again, even with times still
 * in dataConf.yml.
 */
public ArrayList<Player> muted = new ArrayList<Player>();
/**
 * Target set by /smute and read when a duration is clicked; a later /smute by anyone replaces it.
 */
public Player smuted;
/**
 * Duration in milliseconds chosen in the GUI, then copied into the data config.
 */
public long mili;
public long start;
public long end;
public static SpyMain plugin;
public void onEnable() {
	// Config files are prepared before the listener is registered, and setup fills the GUI items
	// that /smute will show.
	registerConfig();
	getServer().getPluginManager().registerEvents(new SpyListener(this), this);
	getServer().getLogger().info("AdminSpy Loaded!");
	setup();
}
public void onDisable() {
	getServer().getLogger().info("AdminSpy got disabled!");
	saveConfig();
	// Mute times reach disk only here, since the listener changes them in memory alone.
	saveDataConfig();
}

//-----------------------dataConf.yml-----------------------

private FileConfiguration dataConf = null;
private File dataConfFile = null;

private void reloadDataConf() {
    // The File is created once and reused by later reloads and saves.
    if (dataConfFile == null) {
        dataConfFile = new File(getDataFolder(), "dataConf.yml");
    }
    // A missing file gives an empty configuration rather than an exception, so first use needs no
    // file.
    dataConf = YamlConfiguration.loadConfiguration(dataConfFile);
}

public FileConfiguration getDataConfig() {
    // Loaded lazily on first use, so every caller shares one in-memory copy.
    if (dataConf == null) {
        reloadDataConf();
    }
    return dataConf;
}

private void saveDataConfig() {
    // Nothing is written if the data config was never loaded.
    if (dataConf == null || dataConfFile == null) {
        return;
    }
    try {
        getDataConfig().save(dataConfFile);
    } catch (IOException ex) {
        // A failed save is logged and not rethrown, so disabling carries on.
        getLogger().log(Level.SEVERE, "Could not save config to " + dataConfFile, ex);
    }
}

public void setup() {
	// Each item's display name must match the string tested in SpyListener.onInvClick, or a click
	// on it falls through to the three-hour branch.
	ItemStack min3 = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 11);
	ItemMeta min3meta = min3.getItemMeta();
	min3meta.setDisplayName(ChatColor.BOLD + "" + ChatColor.YELLOW + "3 Mins!");
	min3.setItemMeta(min3meta);
	
	ItemStack min5 = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 11);
	ItemMeta min5meta = min5.getItemMeta();
	min5meta.setDisplayName(ChatColor.BOLD + "" + ChatColor.YELLOW + "5 Mins!");
	min5.setItemMeta(min5meta);
	
	ItemStack min10 = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 11);
	ItemMeta min10meta = min10.getItemMeta();
	min10meta.setDisplayName(ChatColor.BOLD + "" + ChatColor.YELLOW + "10 Mins!");
	min10.setItemMeta(min10meta);
	
	
	ItemStack min15 = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 11);
	ItemMeta min15meta = min15.getItemMeta();
	min15meta.setDisplayName(ChatColor.BOLD + "" + ChatColor.YELLOW + "15 Mins!");
	min15.setItemMeta(min15meta);
	
	
	ItemStack min30 = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 11);
	ItemMeta min30meta = min30.getItemMeta();
	min30meta.setDisplayName(ChatColor.BOLD + "" + ChatColor.YELLOW + "30 Mins!");
	min30.setItemMeta(min30meta);
	
	
	ItemStack min45 = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 11);
	ItemMeta min45meta = min45.getItemMeta();
	min45meta.setDisplayName(ChatColor.BOLD + "" + ChatColor.YELLOW + "45 Mins!");
	min45.setItemMeta(min45meta);
	
	ItemStack hour1 = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 14);
	ItemMeta hour1meta = hour1.getItemMeta();
	hour1meta.setDisplayName(ChatColor.BOLD + "" + ChatColor.YELLOW + "1 Hour!");
	hour1.setItemMeta(hour1meta);
	
	// The second argument is the stack size, so the two- and three-hour panes show 2 and 3 as item
	// counts.
	ItemStack hour2 = new ItemStack(Material.STAINED_GLASS_PANE, 2, (short) 14);
	ItemMeta hour2meta = hour2.getItemMeta();
	hour2meta.setDisplayName(ChatColor.BOLD + "" + ChatColor.YELLOW + "2 Hours!");
	hour2.setItemMeta(hour2meta);

	ItemStack hour3 = new ItemStack(Material.STAINED_GLASS_PANE, 3, (short) 14);
	ItemMeta hour3meta = hour3.getItemMeta();
	hour3meta.setDisplayName(ChatColor.BOLD + "" + ChatColor.YELLOW + "3 Hours!");
	hour3.setItemMeta(hour3meta);
	
	// Slot order runs from the shortest duration to the longest.
	mutegui.setItem(0, min3);
	mutegui.setItem(1, min5);
	mutegui.setItem(2, min10);
	mutegui.setItem(3, min15);
	mutegui.setItem(4, min30);
	mutegui.setItem(5, min45);
	mutegui.setItem(6, hour1);
	mutegui.setItem(7, hour2);
	mutegui.setItem(8, hour3);
}
private void registerConfig() {
	try {
		if(!getDataFolder().exists()) {
			getDataFolder().mkdirs();
		    }
		        File file = new File(getDataFolder(), "config.yml");
		        // The default config is copied out only when config.yml is missing, so an edited
		        // file is kept.
		        if(!file.exists()) {
		          getLogger().info("Config.yml, creating!");
		          this.saveDefaultConfig();
		         } else {
		           getLogger().info("Config.yml, loading!");
		            }
		      } catch(Exception e) {
		        // Any exception from the steps above is logged at info level and startup
		        // continues.
		        getLogger().info("Config was not there, creating it!");
		      }
			getDataConfig().options().copyDefaults(true);
			// Saving here writes dataConf.yml, so the file exists from the first start, before any
			// mute is recorded.
			saveDataConfig();
			}

public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// Console and other non-player senders are turned away before the cast below.
		if(!(sender instanceof Player)) {
			sender.sendMessage(ChatColor.RED + "Only players can use this command!");
			return true;
		}
		Player p = (Player) sender;
		if(cmd.getName().equalsIgnoreCase("spytoggle")) {
			if((p.hasPermission("spy.toggle")) || (p.hasPermission("spy.*"))) {
				// A missing flag reads as false, so the first toggle turns spying on; the change
				// is saved at once.
				getConfig().set("Spies." + p.getDisplayName() + ".on", !getConfig().getBoolean("Spies." + p.getDisplayName() + ".on"));
				saveConfig();
			} else {
				p.sendMessage(ChatColor.RED + "You don't have access to this command!");
			}
			}else
		if(cmd.getName().equalsIgnoreCase("spyreload")) {
			if((p.hasPermission("spy.reload")) || (p.hasPermission("spy.*"))) {
				// Only config.yml is reloaded; dataConf.yml and the in-memory mute list stay as
				// they are.
				reloadConfig();
			} else {
				p.sendMessage(ChatColor.RED + "You don't have access to this command!");
			}
		} else
		if(cmd.getName().equalsIgnoreCase("spyadd")) {
			if(p.hasPermission("spy.add") || (p.hasPermission("spy.*"))) {
				// The target must be online, since its display name forms the config key.
				if(args.length == 1 && Bukkit.getPlayer(args[0]) != null) {
					Player pl = Bukkit.getPlayer(args[0]);
					getConfig().set("Spies." + pl.getDisplayName() + ".on", true);
					saveConfig();
					p.sendMessage(ChatColor.BOLD + "" + ChatColor.GOLD + "Player added!");
				} else {
					p.sendMessage(ChatColor.BOLD + "" + ChatColor.RED + "Usage: /spyadd <playername>");
				}
			} else {
				p.sendMessage(ChatColor.RED + "You don't have access to this command!");
			}
		} else
		if(cmd.getName().equalsIgnoreCase("spyremove")) {
			if(p.hasPermission("spy.remove") || (p.hasPermission("spy.*"))) {
				if(args.length == 1) {
		    Player pl = Bukkit.getPlayer(args[0]);
		    // An offline player is looked up by the typed name, which only matches if it equals
		    // the display name stored earlier.
		    String name = pl == null ? args[0] : pl.getDisplayName();
		    if(getConfig().get("Spies." + name) != null) {
		       // Setting the section to null deletes the whole entry, not just the on flag.
		       getConfig().set("Spies." + name, null);
		       saveConfig();
		       p.sendMessage(ChatColor.BOLD + "" + ChatColor.GOLD + "Player removed!");
		     } else {
		    	 p.sendMessage(ChatColor.BOLD + "The player is not a spy!");
		     }
		  } else {
			  p.sendMessage(ChatColor.BOLD + "" + ChatColor.RED + "Usage: /spyremove <playername>");
		  }
		   } else
			    p.sendMessage(ChatColor.RED + "You don't have access to this command!");
		      } else
	      if(cmd.getName().equalsIgnoreCase("smute")) {
	    	  if(p.hasPermission("spy.mute") || (p.hasPermission("spy.*"))) {
	    		  if(args.length == 1 && Bukkit.getServer().getPlayer(args[0]) != null) {
	    			  // Nothing is muted yet: the mute takes effect only when a duration in the
	    			  // opened GUI is clicked.
	    			  smuted = Bukkit.getServer().getPlayer(args[0]);
	    			  p.openInventory(mutegui);
	    		  } else {
	    			  p.sendMessage(ChatColor.BOLD + "" + ChatColor.GOLD + "Usage: /smute <playername>");
	    		  }
	    	  } else {
	    		  p.sendMessage(ChatColor.BOLD + "" + ChatColor.RED + "You don't have access to this command!");
	    	  }
	      } else
	      if(cmd.getName().equalsIgnoreCase("sunmute")) {
	    	  if(p.hasPermission("spy.unmute") || (p.hasPermission("spy.*"))) {
	    		  if(args.length == 1) {
	    			Player pl = Bukkit.getServer().getPlayer(args[0]);
	    			if(muted.contains(pl)) {
	    			// The stored times in dataConf.yml are left behind; they do nothing without a
	    			// list entry.
	    			muted.remove(pl);
	    			p.sendMessage(ChatColor.BOLD + "The player got unmuted");
	    			} else {
	    				p.sendMessage(ChatColor.BOLD + "The player is not muted");
	    			}
	    		  } else {
	    			  p.sendMessage(ChatColor.BOLD + "" + ChatColor.GOLD + "Usage: /sunmute <playername>");
	    		  }
	    	  } else {
	    		  p.sendMessage(ChatColor.BOLD + "" + ChatColor.RED + "You don't have access to this command!");
	    	  }
		      }
	      // Returning true on every path means Bukkit never prints the command's usage text.
	      return true;
		}
	     }
