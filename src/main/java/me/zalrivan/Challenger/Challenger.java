/*
 * Bukkit plugin that keeps two duel arena positions and lets players challenge each other to a
 * duel. onEnable loads both positions from the plugin config. The setchalloc commands overwrite a
 * position in memory and on disk, and the tpchalloc commands teleport the sender to it. A
 * challenge records the time it was sent in a map shared between the challenge and chalaccept
 * branches. An accept within 90 seconds teleports both players into the arena.
 */
package me.zalrivan.Challenger;

import java.util.Date;
import java.util.HashMap;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class Challenger extends JavaPlugin {
	
	
	//Here is a list of globals
	Location location1;
	Location location2;
	
	/**
	 * Maps the challenger's name, then "~!~", then the target's name to when the challenge was
	 * sent, e.g. "Alex~!~Steve". A repeat challenge between the same pair overwrites the older
	 * time, and only a successful accept removes the entry.
	 */
	HashMap<String, Date> challengeMap = new HashMap<String, Date>();
	public final Logger logger = Logger.getLogger("Minecraft");
	public static Challenger plugin;
	/**
	 * Assigned in loadConfiguration; the setchalloc branches write through this field, so it must
	 * be loaded before any command runs.
	 */
	FileConfiguration config;
	
	@Override
	public void onDisable() {
		PluginDescriptionFile pdfFile = this.getDescription();
		this.logger.info( pdfFile.getName() + " Has Been Disabled " );
		}
	
	public void onEnable() {
		PluginDescriptionFile pdfFile = this.getDescription();
		this.logger.info( pdfFile.getName() + " Verstion " + pdfFile.getVersion() + " Has Been Enabled " );
		// Runs at enable so the config field and any saved locations exist before the first
		// command.
		loadConfiguration(); //Loads locations from the config
	}
	
	
	/**
	 * Rebuilds location1 and location2 from the loc1.* and loc2.* keys. Only the presence of x is
	 * checked, so y, z, pitch, yaw and world must also be present and numeric, or parsing throws.
	 * A location whose x key is absent stays null.
	 */
	public void loadConfiguration()
	{
		this.config = getConfig();
		config.options().copyDefaults(true);
		if (config.contains("loc1.x"))
		{
			Double loc1x = Double.parseDouble(config.getString("loc1.x")); //loads up the x variable of the first location
			Double loc1y = Double.parseDouble(config.getString("loc1.y")); //loads up the y variable of the first location
			Double loc1z = Double.parseDouble(config.getString("loc1.z")); //loads up the z variable of the first location
			Float loc1pitch = Float.parseFloat(config.getString("loc1.pitch"));
			Float loc1yaw = Float.parseFloat(config.getString("loc1.yaw"));
			String loc1world = config.getString("loc1.world");
			
			
			Server server = Bukkit.getServer();
			
			// Bukkit returns null for a world name that is not loaded, which leaves the Location
			// without a world.
			World theWorld = server.getWorld(loc1world);
			
			// The Location constructor takes yaw before pitch, which matches the separate keys the
			// setchalloc branches store.
			location1 = new Location(theWorld,loc1x,loc1y,loc1z,loc1yaw,loc1pitch);
		}
		
		if (config.contains("loc2.x"))
		{
			Double loc2x = Double.parseDouble(config.getString("loc2.x")); //loads up the x variable of the second location
			Double loc2y = Double.parseDouble(config.getString("loc2.y")); //loads up the y variable of the second location
			Double loc2z = Double.parseDouble(config.getString("loc2.z")); //loads up the z variable of the second location
			Float loc2pitch = Float.parseFloat(config.getString("loc2.pitch"));
			Float loc2yaw = Float.parseFloat(config.getString("loc2.yaw"));
			String loc2world = config.getString("loc2.world");
			
			Server server = Bukkit.getServer();
			World theWorld = server.getWorld(loc2world);
			
			location2 = new Location(theWorld,loc2x,loc2y,loc2z,loc2yaw,loc2pitch);
		}
		
		
		
	}
	
	/**
	 * Each branch matches the command name case-insensitively. Branches that do not return fall
	 * through to the final return true. Only return false makes Bukkit print the command's usage
	 * text.
	 */
	@Override //Commands
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		
		//setchalloc1 setchalloc2 tpchalloc1 tpchalloc2
		
		if (!(sender instanceof Player))
		{
			sender.sendMessage("[Challenger] This command can only be run by a player");
			return true;
		}
		
		Player player = (Player)sender;
		
		
		if(cmd.getName().equalsIgnoreCase("setchalloc1")) {
			
			
			// Any argument makes the command only warn and store nothing, then fall through to
			// return true.
			if(args.length > 0) {
				player.sendMessage(ChatColor.DARK_RED + "This command has no agruments" );
			}
			
			else{
				if(!(sender instanceof Player)) {
					sender.sendMessage("This command can only be run by a player.");
					return true;
				} 
				else {
					
				   	// The live field is updated along with the config, so teleports work at once
				   	// without a reload.
				   	location1 = player.getLocation();
					Double x1 = location1.getX();
					Double y1 = location1.getY();
					Double z1 = location1.getZ();
					Float pitch1 = location1.getPitch();
					Float yaw1 = location1.getYaw();
					// The world is stored by name because loadConfiguration resolves it again with
					// getWorld.
					String world1 = location1.getWorld().getName();
					
					config.set("loc1.x", x1);//saves a players location When ran by typing /setchalloc1
					config.set("loc1.y", y1);
					config.set("loc1.z", z1);
					config.set("loc1.yaw", yaw1);
					config.set("loc1.pitch", pitch1);
					config.set("loc1.world", world1);
					// Writes the new values to disk so they survive a restart and are read back by
					// loadConfiguration.
					saveConfig();
					player.sendMessage(ChatColor.BLUE + "Challenge location 1 set");
					return true;
				}
				
			}
		}
		
		//chal1
		
		if(cmd.getName().equalsIgnoreCase("setchalloc2")) {
			if(args.length > 0) {
				player.sendMessage(ChatColor.DARK_GREEN + "This command has no agruments" );
			}
			else{
				if(!(sender instanceof Player)) {
					sender.sendMessage("This command can only be run by a player.");
					return true; 
				} 
				else {
					
					   	location2 = player.getLocation();
						Double x2 = location2.getX();
						Double y2 = location2.getY();
						Double z2 = location2.getZ();
						Float pitch2 = location2.getPitch();
						Float yaw2 = location2.getYaw();
						String world2 = location2.getWorld().getName();
						
						config.set("loc2.x", x2);//saves a players location When ran by typing /setchalloc2
						config.set("loc2.y", y2);
						config.set("loc2.z", z2);
						config.set("loc2.yaw", yaw2);
						config.set("loc2.pitch", pitch2);
						config.set("loc2.world", world2);
						this.saveConfig();
						player.sendMessage(ChatColor.BLUE + "Challenge location 2 set");
						return true;
				}
				
			}
		}
		//chal2
		
		if(cmd.getName().equalsIgnoreCase("tpchalloc1")) {
			
			if(!(sender instanceof Player))
				{
					sender.sendMessage("This command can only be run by a player.");
					return true;
				}
			
			// location1 stays null until it is set by command or loaded from the config.
			if(this.location1 == null)
				{
					player.sendMessage(ChatColor.DARK_RED + "Challenge location 1 not set");
				}
			else
				{	
					player.teleport(this.location1);
				}
			}
			
		//tpchal1
		
		if(cmd.getName().equalsIgnoreCase("tpchalloc2")) {
			
			if(!(sender instanceof Player))
				{
					sender.sendMessage("This command can only be run by a player.");
					return true;
				}
			
			if(this.location2 == null)
				{
					player.sendMessage(ChatColor.DARK_RED + "Challenge location 2 not set");
				}
			else
				{	
					player.teleport(this.location2);
				}
		}
			
		//tpchal2
		
		if(cmd.getName().equalsIgnoreCase("challenge")) {
			
			// Any argument count other than one returns false, so Bukkit also shows the usage
			// text.
			if (args.length != 1)
			{
				
				player.sendMessage(ChatColor.RED + "Please specify a player");
				return false;
				
			}
			Player challenger = player;
			
			if(!(sender instanceof Player))
				{
					sender.sendMessage("This command can only be run by a player.");
					return true;
				}
			
			
			// A challenge is refused unless both arena points exist.
			if(this.location1 == null || this.location2 == null)
				{
					challenger.sendMessage(ChatColor.DARK_RED + "Challenge location not set; Please alert server administrator");
					return true;
				}
			
			Player target = Bukkit.getServer().getPlayer(args[0]);
			
			if(target == null)
				{
					challenger.sendMessage(ChatColor.DARK_RED + "Player not found!");
					return true;
				}
			target.sendMessage(ChatColor.BLUE + challenger.getName() + " has challenged you to a duel. To accept the duel type " + ChatColor.YELLOW + "/chalaccept " + ChatColor.YELLOW + challenger.getName() + ChatColor.BLUE + ". To deny their request wait 90 seconds for the request to time out.");
			Date now = new Date(); //Date.now()
			// Only the pair and the timestamp are kept. Nothing expires on a timer; the age is
			// judged when chalaccept runs.
			this.challengeMap.put((challenger.getName()+"~!~"+target.getName()),now);
			challenger.sendMessage(ChatColor.BLUE + "Challenge sent to " + ChatColor.BLUE + target.getName());
			return true;
		}
		
		//challenge
		if(cmd.getName().equalsIgnoreCase("chalaccept")) {
			
			Player target = player;
			
			// The accepting player is the target, and the argument names the challenger, so the
			// key is rebuilt in the same challenger-first order.
			if (args.length != 1) //when not exactly one player name is given
			{				
				target.sendMessage(ChatColor.RED + "Please specify a player");
				return false;
			}
			
			Player challenger = Bukkit.getServer().getPlayer(args[0]);
			
			if(challenger == null) //If challenger cannot be found (Player doesnt exist or belongs to a different server)
			{
				target.sendMessage(ChatColor.DARK_RED + "Player not found!");
			}
				
			else if(!this.challengeMap.containsKey(challenger.getName()+"~!~"+target.getName())) // if you havent been challenged
			{
				target.sendMessage(ChatColor.DARK_RED + "You have no pending challenges from " + challenger.getName() + "!");
			}
			
			else
			{
				Date now = new Date(); //current date and time
				
				// The age is in milliseconds. Example: sent at 1000000 and accepted at 1085000
				// gives 85000, which is within the window.
				long diff = now.getTime() - this.challengeMap.get(challenger.getName()+"~!~"+target.getName()).getTime(); //calculate the difference between the two times and stores it in diff
				
				// When the window has passed, the entry is left in the map. Later accepts for this
				// pair take this branch again until a new challenge refreshes the time.
				if(diff > 90000){ //If the difference between the current time is greater than 90 seconds the the message is sent. (90000 ms = 90 seconds)
					target.sendMessage(ChatColor.DARK_RED + "You have no pending challenges from " + challenger.getName() + "!");
					challenger.sendMessage(ChatColor.DARK_RED + target.getName() + ChatColor.DARK_RED + " has denied your challenge");
				}
				else
				{
					// The target goes to location1 and the challenger to location2. Removing the
					// entry afterwards stops the same challenge from being accepted twice.
					target.teleport(this.location1); 
					challenger.teleport(this.location2);
					this.challengeMap.remove(challenger.getName()+"~!~"+target.getName()); //Removes the pending challenge
					
				}
				
			}
			
		}
		
		
		// Reached by every branch that does not return earlier and by unmatched command names, so
		// no usage text is shown for them.
		return true;
	}
	
	
}
