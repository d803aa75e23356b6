/*
 * Drives the Challenger plug-in end to end by typing lines as players or the console and comparing
 * what was printed to System.out, which start() redirects into a buffer. start() also puts a
 * filter on the global "Minecraft" logger that collects each message, so the enable and disable
 * lines can be checked. It then builds a fresh Server rooted in a temporary folder. stop()
 * restores System.out and removes the filter. Restart tests call server.stop() and construct a new
 * Server on the same folder.
 */
package me.zalrivan.Challenger;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ChallengerTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private final ByteArrayOutputStream output = new ByteArrayOutputStream();
	private final PrintStream standardOutput = System.out;
	private final List<String> logged = new ArrayList<String>();
	private Server server;

	@Before
	public void start() throws Exception {
		// Autoflush and UTF-8 here match the decoding in type(), so the § colour prefix comes back
		// intact.
		System.setOut(new PrintStream(output, true, "UTF-8"));
		// The filter returns what add returns, which is true for an ArrayList, so records are
		// still published as well as collected.
		Logger.getLogger("Minecraft").setFilter(record -> logged.add(record.getMessage()));
		// Each test gets its own plug-in data folder inside the temporary folder, so no config.yml
		// carries over between tests.
		server = new Server(folder.getRoot());
	}

	@After
	public void stop() {
		System.setOut(standardOutput);
		// The logger is global, so without this the next test's records would still be added to
		// this test's list.
		Logger.getLogger("Minecraft").setFilter(null);
	}

	private String type(String... lines) throws Exception {
		// Cleared first so the result holds only what these lines printed; an "at" line prints
		// nothing itself.
		output.reset();
		for (String line : lines) {
			server.type(line);
		}
		return output.toString("UTF-8");
	}

	private void setBothLocations() throws Exception {
		// Location 1 becomes world 1 2 3 with yaw 4 and pitch 5, and location 2 becomes world 6 7
		// 8 with yaw 9 and pitch 10, as the teleport assertions expect.
		type("alice at world 1 2 3 4 5", "alice /setchalloc1", "alice at world 6 7 8 9 10", "alice /setchalloc2");
	}

	@Test
	public void startAndStop() {
		server.stop();
		assertEquals("[Challenger Verstion 1.0 Has Been Enabled , Challenger Has Been Disabled ]", logged.toString());
	}

	@Test
	public void setLocationSavesWhereThePlayerStands() throws Exception {
		assertEquals("alice <- §9Challenge location 1 set\n", type("alice at world 10 64 -3 90 0", "alice /setchalloc1"));
		// The data folder is named after the plug-in, so the file lands in Challenger/config.yml,
		// with every number written back as a double.
		assertEquals("loc1:\n  x: 10.0\n  y: 64.0\n  z: -3.0\n  yaw: 90.0\n  pitch: 0.0\n  world: world\n",
				new String(Files.readAllBytes(new File(folder.getRoot(), "Challenger/config.yml").toPath()), "UTF-8"));
		assertEquals("alice <- §2This command has no agruments\n", type("alice /setchalloc2 here"));
	}

	@Test
	public void teleportGoesToTheLocationJustSet() throws Exception {
		assertEquals("alice <- §4Challenge location 2 not set\n", type("alice /tpchalloc2"));
		setBothLocations();
		assertEquals("alice teleported to world 6.0 7.0 8.0 9.0 10.0\n", type("alice /tpchalloc2"));
	}

	@Test
	public void challengeTellsTheTarget() throws Exception {
		assertEquals("alice <- §cPlease specify a player\nalice <- /challenge <player>\n", type("alice /challenge"));
		// bob does not exist yet, so the location check must run before the player lookup.
		assertEquals("alice <- §4Challenge location not set; Please alert server administrator\n", type("alice /challenge bob"));
		type("alice /setchalloc1", "bob at world 0 0 0 0 0");
		// With only location 1 saved the same error comes back, so both locations are required.
		assertEquals("alice <- §4Challenge location not set; Please alert server administrator\n", type("alice /challenge bob"));
		setBothLocations();
		assertEquals("alice <- §4Player not found!\n", type("alice /challenge carol"));
		assertEquals("bob <- §9alice has challenged you to a duel. To accept the duel type §e/chalaccept §ealice§9. "
				+ "To deny their request wait 90 seconds for the request to time out.\nalice <- §9Challenge sent to §9bob\n",
				type("alice /challenge bob"));
	}

	@Test
	public void acceptTeleportsBothOnceWithinNinetySeconds() throws Exception {
		setBothLocations();
		// Typing a position creates bob, who must exist before he can be challenged.
		type("bob at world 0 0 0 0 0");
		assertEquals("bob <- §cPlease specify a player\nbob <- /chalaccept <player>\n", type("bob /chalaccept"));
		assertEquals("bob <- §4Player not found!\n", type("bob /chalaccept carol"));
		type("alice /challenge bob");
		assertEquals("bob teleported to world 1.0 2.0 3.0 4.0 5.0\nalice teleported to world 6.0 7.0 8.0 9.0 10.0\n",
				type("bob /chalaccept alice"));
		// A second accept fails, so an accepted challenge is removed.
		assertEquals("bob <- §4You have no pending challenges from alice!\n", type("bob /chalaccept alice"));
		type("alice /challenge bob");
		// Moving each stored Date back by 90001 ms, one past 90 seconds, expires the pending
		// challenge without waiting; values() gives the stored Date objects themselves.
		for (Date sent : ((Challenger) server.plugin).challengeMap.values()) {
			sent.setTime(sent.getTime() - 90001);
		}
		// An expired accept both refuses bob and tells alice her challenge was denied.
		assertEquals("bob <- §4You have no pending challenges from alice!\nalice <- §4bob§4 has denied your challenge\n",
				type("bob /chalaccept alice"));
	}

	@Test
	public void consoleIsRefused() throws Exception {
		assertEquals("console <- [Challenger] This command can only be run by a player\n", type("console /setchalloc1"));
	}

	@Test
	public void locationsSurviveARestart() throws Exception {
		setBothLocations();
		server.stop();
		// The new Server reads the config.yml saved before the stop, so the locations return
		// without being set again.
		server = new Server(folder.getRoot());
		type("bob at world 0 0 0 0 0", "alice /challenge bob");
		assertEquals("bob teleported to world 1.0 2.0 3.0 4.0 5.0\nalice teleported to world 6.0 7.0 8.0 9.0 10.0\n",
				type("bob /chalaccept alice"));
	}
}
