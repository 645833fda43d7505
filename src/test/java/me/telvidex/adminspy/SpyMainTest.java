/*
 * Loads the AdminSpy plugin into the scripted Server over a temporary folder, drives it with typed
 * lines (join with permissions, say, click, stop) and checks what each Player kept, the plugin's
 * in-memory state and the YAML it saved. enable() runs before every test and the rule gives each
 * test a new folder, so no test sees another's players or files.
 */
package me.telvidex.adminspy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SpyMainTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private Server server;
	private SpyMain plugin;

	@Before
	public void enable() throws Exception {
		server = new Server();
		// plugin.yml on the test class path names the main class and the folder name; file()
		// assumes that folder is plugins/AdminSpy.
		plugin = (SpyMain) server.load(getClass().getClassLoader(), folder.getRoot());
	}

	private void run(String... lines) {
		for (String line : lines) {
			server.run(line);
		}
	}

	private List<String> received(String name) {
		return server.getPlayer(name).received;
	}

	/**
	 * Throws IndexOutOfBoundsException when fewer than count messages arrived.
	 */
	private List<String> last(int count, String name) {
		return received(name).subList(received(name).size() - count, received(name).size());
	}

	private File file(String name) {
		return new File(folder.getRoot(), "plugins/AdminSpy/" + name);
	}

	/**
	 * Reads the file anew on each call, so it shows only what was saved; a missing file gives null
	 * from get and false from getBoolean.
	 */
	private FileConfiguration onDisk(String name) {
		return YamlConfiguration.loadConfiguration(file(name));
	}

	@Test
	public void enableWritesConfigsAndFillsMuteGuiAndDisableSavesConfig() {
		assertTrue(file("dataConf.yml").isFile());
		assertNotNull(onDisk("config.yml").get("Spies"));
		String[] panes = {"3 Mins!", "5 Mins!", "10 Mins!", "15 Mins!", "30 Mins!", "45 Mins!", "1 Hour!", "2 Hours!", "3 Hours!"};
		for (int slot = 0; slot < 9; slot++) {
			assertEquals(ChatColor.BOLD + "" + ChatColor.YELLOW + panes[slot], plugin.mutegui.getItem(slot).getItemMeta().getDisplayName());
		}
		run("join Admin spy.admin");
		// Joining set the flag only in memory; it reaches the disk when stop() runs onDisable.
		assertFalse(onDisk("config.yml").getBoolean("Spies.Admin.on"));
		server.stop();
		assertTrue(onDisk("config.yml").getBoolean("Spies.Admin.on"));
	}

	@Test
	public void commandsAreRelayedOnlyToSpiesWithPermissionAndFlag() {
		run("join Admin spy.admin", "join Star spy.*", "join Off spy.admin spy.toggle", "join Bob",
				"say Off /spytoggle", "say Star /spyadd Bob", "say Bob /foo bar");
		// Off flipped its own flag off, and Bob was made a spy by Star but holds no spy
		// permission, so neither of them sees the command.
		assertTrue(received("Admin").contains("[AdminSpy] Bob: /foo bar"));
		assertTrue(received("Star").contains("[AdminSpy] Bob: /foo bar"));
		assertFalse(received("Off").contains("[AdminSpy] Bob: /foo bar"));
		assertFalse(received("Bob").contains("[AdminSpy] Bob: /foo bar"));
	}

	@Test
	public void joiningWithSpyPermissionTurnsSpyingOn() {
		run("join Admin spy.admin", "join Bob");
		assertTrue(plugin.getConfig().getBoolean("Spies.Admin.on"));
		assertNull(plugin.getConfig().get("Spies.Bob"));
	}

	@Test
	public void spytoggleFlipsOwnFlagAndSavesWithoutUsageLine() {
		run("join Alice spy.toggle", "say Alice /spytoggle");
		// Each toggle must reach the disk at once, since onDisk reads the file.
		assertTrue(onDisk("config.yml").getBoolean("Spies.Alice.on"));
		run("say Alice /spytoggle");
		assertFalse(onDisk("config.yml").getBoolean("Spies.Alice.on"));
		// A false return would make Server send a usage line, so /spytoggle returned true both
		// times.
		assertEquals(Collections.emptyList(), received("Alice"));
	}

	@Test
	public void commandsWithoutPermissionAreRefused() {
		run("join Bob", "say Bob /spytoggle", "say Bob /spyreload", "say Bob /spyadd Bob", "say Bob /spyremove Bob",
				"say Bob /smute Bob", "say Bob /sunmute Bob");
		// Exactly six refusals and no usage lines, so every refused command returned true.
		assertEquals(Collections.nCopies(6, "You don't have access to this command!"), received("Bob"));
		assertNull(plugin.getConfig().get("Spies.Bob"));
		List<String> console = new ArrayList<String>();
		// A sender that is not a Player gets the red refusal from /spyreload.
		assertTrue(plugin.onCommand(console::add, new Command("spyreload"), "spyreload", new String[0]));
		assertEquals(Arrays.asList(ChatColor.RED + "Only players can use this command!"), console);
	}

	@Test
	public void spyreloadReadsEditedConfig() throws Exception {
		run("join Admin spy.admin spy.reload", "join Bob");
		// Turns Admin off only on disk: /a is still relayed from the in-memory config, and /b is
		// not relayed once /spyreload has read the file.
		Files.write(file("config.yml").toPath(), "Spies:\n  Admin:\n    'on': false\n".getBytes());
		run("say Bob /a", "say Admin /spyreload", "say Bob /b");
		assertTrue(received("Admin").contains("[AdminSpy] Bob: /a"));
		assertFalse(received("Admin").contains("[AdminSpy] Bob: /b"));
	}

	@Test
	public void spyaddMakesOnlinePlayerSpy() {
		// Server finds bob ignoring case and the entry is saved under Bob; no argument and an
		// offline name both give the usage line.
		run("join Admin spy.add", "join Bob", "say Admin /spyadd bob", "say Admin /spyadd", "say Admin /spyadd Nobody");
		assertTrue(onDisk("config.yml").getBoolean("Spies.Bob.on"));
		assertEquals(Arrays.asList("Player added!", "Usage: /spyadd <playername>", "Usage: /spyadd <playername>"), received("Admin"));
	}

	@Test
	public void spyremoveDeletesEntry() {
		run("join Admin spy.add spy.remove", "join Bob", "say Admin /spyremove Bob", "say Admin /spyadd Bob",
				"say Admin /spyremove Bob", "say Admin /spyremove");
		assertNull(onDisk("config.yml").get("Spies.Bob"));
		assertEquals(Arrays.asList("The player is not a spy!", "Player added!", "Player removed!", "Usage: /spyremove <playername>"), received("Admin"));
		// Gone is offline and set only in memory, so removal works from the config entry alone.
		plugin.getConfig().set("Spies.Gone.on", true);
		run("say Admin /spyremove Gone");
		assertNull(plugin.getConfig().get("Spies.Gone"));
	}

	@Test
	public void smuteOpensMuteGui() {
		run("join Admin spy.mute", "join Bob", "say Admin /smute Bob");
		assertSame(plugin.mutegui, server.getPlayer("Admin").getOpenInventory());
		assertEquals("opened Mute GUI", received("Admin").get(0));
		run("say Admin /smute", "say Admin /smute Nobody");
		assertEquals(Collections.nCopies(2, "Usage: /smute <playername>"), last(2, "Admin"));
	}

	@Test
	public void clicksOutsideMuteGuiSlotsMuteNobody() {
		run("join Admin spy.mute", "join Bob", "say Admin /smute Bob");
		SpyListener listener = new SpyListener(plugin);
		// Raw slot -999 with no item is outside the window; raw slot 20 carries the pane from slot
		// 8. Neither click may mute anyone or close the GUI.
		listener.onInvClick(new InventoryClickEvent(server.getPlayer("Admin"), plugin.mutegui, null, -999));
		listener.onInvClick(new InventoryClickEvent(server.getPlayer("Admin"), plugin.mutegui, plugin.mutegui.getItem(8), 20));
		assertTrue(plugin.muted.isEmpty());
		assertSame(plugin.mutegui, server.getPlayer("Admin").getOpenInventory());
	}

	@Test
	public void eachPaneMutesTargetForItsLength() {
		// Milliseconds per slot: slot 0 is 3 x 60000 = 180000 and slot 8 is 3 x 3600000 =
		// 10800000, in the pane order checked by the first test.
		long[] lengths = {180000, 300000, 600000, 900000, 1800000, 2700000, 3600000, 7200000, 10800000};
		run("join Admin spy.mute", "join Bob");
		for (int slot = 0; slot < 9; slot++) {
			long before = System.currentTimeMillis();
			// Emptied so that each round's contains check proves that round's click.
			plugin.muted.clear();
			run("say Admin /smute Bob", "click Admin " + slot);
			assertEquals(lengths[slot], plugin.getDataConfig().getLong("Players.Bob.mutetime"));
			assertTrue(plugin.getDataConfig().getLong("Players.Bob.starttime") >= before);
			assertTrue(plugin.muted.contains(server.getPlayer("Bob")));
			// The pane stays because the plugin cancelled the click; Server takes the item on an
			// uncancelled one.
			assertNotNull(plugin.mutegui.getItem(slot));
			assertNull(server.getPlayer("Admin").getOpenInventory());
			assertEquals(Arrays.asList("sound ENTITY_EXPERIENCE_ORB_PICKUP", "closed the inventory", "You muted a player!"), last(3, "Admin"));
		}
		// Bukkit.getBukkitVersion reads this property; under 1.8.8 no sound line comes before the
		// closing lines, so the last GUI listing line shows instead.
		System.setProperty("bukkit.version", "1.8.8-R0.1-SNAPSHOT");
		try {
			run("say Admin /smute Bob", "click Admin 0");
		} finally {
			System.clearProperty("bukkit.version");
		}
		assertEquals(Arrays.asList("  8: STAINED_GLASS_PANE:14 \"3 Hours!\" x3", "closed the inventory", "You muted a player!"), last(3, "Admin"));
		server.stop();
		// Slot 0's 180000 was the last mute, and it is found on disk after stop().
		assertEquals(180000, onDisk("dataConf.yml").getLong("Players.Bob.mutetime"));
	}

	@Test
	public void mutedChatIsCancelledUntilLengthRunsOut() {
		run("join Admin spy.mute", "join Bob", "join Carol", "say Admin /smute Bob", "click Admin 0", "say Bob hello", "say Carol hi");
		// Bob's chat event was cancelled, so Server sent it to nobody, while Carol's reached
		// everyone.
		assertFalse(received("Carol").contains("<Bob> hello"));
		assertTrue(received("Bob").contains("<Carol> hi"));
		// Moves the start back by the whole 3-minute length, so Bob's next chat must pass and end
		// his mute.
		plugin.getDataConfig().set("Players.Bob.starttime", System.currentTimeMillis() - 180000);
		run("say Bob again");
		assertTrue(received("Carol").contains("<Bob> again"));
		assertFalse(plugin.muted.contains(server.getPlayer("Bob")));
	}

	@Test
	public void sunmuteLetsChatThroughAgain() {
		run("join Admin spy.mute spy.unmute", "join Bob", "say Admin /smute Bob", "click Admin 0", "say Admin /smute Bob", "click Admin 1", "say Admin /sunmute Bob",
				"say Bob hello", "say Admin /sunmute Bob", "say Admin /sunmute");
		// Bob was muted twice, for 3 and then 5 minutes, yet one /sunmute frees him; the second
		// /sunmute finds him not muted.
		assertEquals(Arrays.asList("The player got unmuted", "<Bob> hello", "The player is not muted", "Usage: /sunmute <playername>"), last(4, "Admin"));
	}
}
