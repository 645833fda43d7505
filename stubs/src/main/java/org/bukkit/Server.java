// Stand-in for the Bukkit Server and a Minecraft server, not the real ones: loads one plugin and
// runs it from typed lines (join NAME [PERMISSION ...], say NAME TEXT, click NAME SLOT, stop).
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
	private final Logger logger = Logger.getLogger("Minecraft");
	private final PluginManager pluginManager = new PluginManager();
	private final Map<String, Player> players = new LinkedHashMap<String, Player>();
	private Map<String, Object> commands;
	private JavaPlugin plugin;

	public static void main(String[] args) throws Exception {
		System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%6$s%n");
		Server server = new Server();
		server.load(new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, Server.class.getClassLoader()), new File("."));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
			try {
				server.run(line);
			} catch (RuntimeException e) {
				System.out.println("Could not run: " + line);
			}
		}
		server.stop();
	}

	@SuppressWarnings("unchecked")
	public JavaPlugin load(ClassLoader loader, File folder) throws Exception {
		Map<String, Object> description;
		try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
			description = new Yaml().load(in);
		}
		commands = (Map<String, Object>) description.get("commands");
		Bukkit.setServer(this);
		plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getConstructor().newInstance();
		plugin.init(new File(folder, "plugins/" + description.get("name")));
		plugin.onEnable();
		return plugin;
	}

	public void stop() {
		plugin.onDisable();
	}

	public void run(String line) {
		String[] words = line.trim().split("\\s+");
		Player player = words.length > 1 ? getPlayer(words[1]) : null;
		if (words[0].equals("join") && words.length > 1) {
			player = new Player(words[1], Arrays.asList(words).subList(2, words.length));
			players.put(words[1].toLowerCase(), player);
			pluginManager.callEvent(new PlayerJoinEvent(player));
		} else if (player == null) {
			System.out.println("No such player online: " + line);
		} else if (words[0].equals("say") && words.length > 2) {
			say(player, line.trim().split("\\s+", 3)[2]);
		} else if (words[0].equals("click") && words.length == 3) {
			Inventory inventory = player.getOpenInventory();
			int slot = Integer.parseInt(words[2]);
			// Slots past the window are the player's own inventory, empty here; -999 is outside.
			ItemStack item = slot >= 0 && slot < inventory.getSize() ? inventory.getItem(slot) : null;
			InventoryClickEvent event = new InventoryClickEvent(player, inventory, item, slot);
			pluginManager.callEvent(event);
			if (!event.isCancelled() && item != null) {
				// Without the plugin's cancel, the click takes the item out of the slot.
				inventory.setItem(slot, null);
			}
		} else {
			System.out.println("Unknown line: " + line);
		}
	}

	private void say(Player player, String text) {
		if (text.startsWith("/")) {
			// A cancelled event still runs the command here; Bukkit skips a cancelled command.
			pluginManager.callEvent(new PlayerCommandPreprocessEvent(player, text));
			String[] words = text.substring(1).split("\\s+");
			String label = words[0].toLowerCase();
			// Only command names from plugin.yml are known here; Bukkit also accepts their
			// aliases.
			if (!commands.containsKey(label)) {
				player.sendMessage("Unknown command. Type \"/help\" for help.");
				return;
			}
			try {
				// False means a wrong use: the sender is shown the command's usage line.
				if (!plugin.onCommand(player, new Command(label), words[0], Arrays.copyOfRange(words, 1, words.length))) {
					player.sendMessage("/" + label);
				}
			} catch (RuntimeException e) {
				logger.log(Level.SEVERE, "Unhandled exception executing command '" + text + "'", e);
				player.sendMessage(ChatColor.RED + "An internal error occurred while attempting to perform this command");
			}
		} else {
			AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player);
			pluginManager.callEvent(event);
			if (!event.isCancelled()) {
				for (Player online : players.values()) {
					online.sendMessage("<" + player.getDisplayName() + "> " + text);
				}
			}
		}
	}

	public Logger getLogger() {
		return logger;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public Collection<Player> getOnlinePlayers() {
		return players.values();
	}

	/**
	 * Exact name ignoring case; Bukkit's getPlayer(String) also falls back to a name starting with
	 * it.
	 */
	public Player getPlayer(String name) {
		return players.get(name.toLowerCase());
	}
}
