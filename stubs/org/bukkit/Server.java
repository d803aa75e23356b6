// Stand-in for the Minecraft server that loads this plug-in (not a Minecraft server): with the world "world"
// loaded, it enables the plug-in that plugin.yml names, reads typed lines until the input ends, then disables it.
// A line is "NAME /command args..." (NAME console is the server console) or "NAME at WORLD X Y Z YAW PITCH".
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {
	private final Map<String, World> worlds = new HashMap<String, World>();
	private final Map<String, Player> players = new HashMap<String, Player>();
	private final CommandSender console = new CommandSender("console");
	private final PluginDescriptionFile description = new PluginDescriptionFile(Server.class.getResourceAsStream("/plugin.yml"));
	public final JavaPlugin plugin;

	public Server(File pluginsFolder) throws ReflectiveOperationException {
		Bukkit.setServer(this);
		worlds.put("world", new World("world"));
		plugin = (JavaPlugin) Class.forName(description.getMain()).newInstance();
		plugin.init(description, new File(pluginsFolder, description.getName()));
		plugin.onEnable();
	}

	public World getWorld(String name) {
		return worlds.get(name);
	}

	public Player getPlayer(String name) {
		return players.get(name);
	}

	public void type(String line) {
		String[] words = line.trim().split("\\s+");
		Player player = players.get(words[0]);
		if (player == null && !words[0].equals("console")) {
			// Any unknown name becomes an online player at world 0 64 0 here, while a real server
			// only knows players who have joined.
			players.put(words[0], player = new Player(words[0], new Location(worlds.get("world"), 0, 64, 0, 0, 0)));
		}
		CommandSender sender = player == null ? console : player;
		if (words.length == 8 && words[1].equals("at") && player != null) {
			if (!worlds.containsKey(words[2])) {
				worlds.put(words[2], new World(words[2]));
			}
			player.walk(new Location(worlds.get(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]),
					Double.parseDouble(words[5]), Float.parseFloat(words[6]), Float.parseFloat(words[7])));
		} else if (words.length > 1 && words[1].startsWith("/")) {
			String name = words[1].substring(1).toLowerCase();
			if (!description.getCommands().containsKey(name)) {
				sender.sendMessage("Unknown command: /" + name);
			} else if (!plugin.onCommand(sender, new Command(name), name, Arrays.copyOfRange(words, 2, words.length))) {
				// The usage text is sent as one message, as written; Bukkit replaces <command>
				// with the label and splits it into lines.
				sender.sendMessage((String) ((Map<?, ?>) description.getCommands().get(name)).get("usage"));
			}
		} else {
			System.out.println("Not understood: " + line);
		}
	}

	public void stop() {
		plugin.onDisable();
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("plugins"));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			if (!line.trim().isEmpty()) {
				server.type(line);
			}
		}
		server.stop();
	}
}
