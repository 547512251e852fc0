/* Stand-in for the Minecraft server that hosts the plugins (no registry serves it): it loads plugin
 * jars as the host does and plays a world of air from action lines read on standard input. */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityCombustEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerGameModeChangeEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Loads each plugin jar named on the command line and enables it, then reads action lines from
 * standard input, split on whitespace. Most actions fire the matching event through the one shared
 * PluginManager before changing any state. A cancelled move is rolled back, and a cancelled game
 * mode change, block break or hit is skipped. A cancelled respawn still revives the player, and a
 * cancelled quit still removes them. Any runtime error from a line is printed and reading goes on.
 * Stop or the end of input disables the plugins in the order they were loaded.
 */
public class StandInServer implements Server {
	private record PluginCommand(JavaPlugin plugin, String usage) {
	}

	public final World world = new World();
	private final Location spawn = new Location(world, 0, 64, 0);
	private final File pluginsFolder;
	private final PluginManager pluginManager = new PluginManager();
	private final List<JavaPlugin> plugins = new ArrayList<>();
	private final Map<String, PluginCommand> commands = new HashMap<>();
	private final Map<String, Player> players = new LinkedHashMap<>();
	private final CommandSender console = new CommandSender() {
		@Override
		public void sendMessage(String message) {
			System.out.println("[console] " + message);
		}

		@Override
		public boolean hasPermission(String node) {
			return true;
		}
	};

	/** Each plugin's data folder is pluginsFolder/<its name>. */
	public StandInServer(File pluginsFolder) {
		this.pluginsFolder = pluginsFolder;
	}

	/** Takes the plugin jars to load, then reads one action a line until stop or the end of input. */
	public static void main(String[] args) throws Exception {
		System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%6$s%n");
		StandInServer server = new StandInServer(new File("plugins"));
		for (String jar : args) {
			server.load(new File(jar));
		}
		server.run(new BufferedReader(new InputStreamReader(System.in)));
	}

	/** Loads a plugin jar (or classes folder) through its plugin.yml, in its own class loader, and enables it. */
	@SuppressWarnings("unchecked")
	public JavaPlugin load(File file) throws Exception {
		URLClassLoader jar = new URLClassLoader(new URL[] { file.toURI().toURL() }, getClass().getClassLoader());
		Map<String, Object> yml;
		try (InputStream in = Objects.requireNonNull(jar.findResource("plugin.yml"), file + " holds no plugin.yml")
				.openStream()) {
			yml = new Yaml().load(in);
		}
		String name = (String) yml.get("name");
		JavaPlugin plugin = (JavaPlugin) jar.loadClass((String) yml.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(this, name, String.valueOf(yml.get("version")), new File(pluginsFolder, name), jar);
		Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) yml.get("commands");
		if (declared != null) {
			declared.forEach((label, command) -> commands.put(label.toLowerCase(),
					new PluginCommand(plugin, command == null ? null : (String) command.get("usage"))));
		}
		plugins.add(plugin);
		plugin.onEnable();
		return plugin;
	}

	public void disable() {
		for (JavaPlugin plugin : plugins) {
			plugin.onDisable();
		}
		plugins.clear();
	}

	@Override
	public PluginManager getPluginManager() {
		return pluginManager;
	}

	@Override
	public Player getPlayer(String name) {
		// The lookup here is exact and case-sensitive, unlike Bukkit's getPlayer, which also
		// matches an online name by a case-insensitive prefix.
		return players.get(name);
	}

	private Player online(String name) {
		Player player = players.get(name);
		if (player == null) {
			throw new IllegalArgumentException(name + " is not online");
		}
		return player;
	}

	/** A player by name, or a creature by its number. */
	public LivingEntity target(String target) {
		if (!target.matches("\\d+")) {
			return online(target);
		}
		return world.getLivingEntities().stream().filter(e -> e.getNumber() == Integer.parseInt(target)).findFirst()
				.orElseThrow(() -> new IllegalArgumentException("no creature #" + target));
	}

	/** Hands the event to the plugins, prints its outcome and tells whether it stands. */
	private boolean fire(Event event) {
		pluginManager.callEvent(event);
		System.out.println(event.getClass().getSimpleName() + (event.isCancelled() ? " cancelled" : " done"));
		return !event.isCancelled();
	}

	public Player join(String name, double x, double y, double z) {
		Player player = new Player(name, world, new Location(world, x, y, z));
		players.put(name, player);
		System.out.println(player + " joined");
		return player;
	}

	public void perm(String name, String node) {
		online(name).addPermission(node);
		System.out.println(name + " has " + node);
	}

	/** A player, or the console, types a plugin command. */
	public void command(String senderName, String label, String... args) {
		CommandSender sender = senderName.equals("console") ? console : online(senderName);
		PluginCommand command = commands.get(label.toLowerCase());
		if (command == null) {
			sender.sendMessage("Unknown command: " + label);
		} else if (!command.plugin().onCommand(sender, new Command(label), label, args) && command.usage() != null) {
			sender.sendMessage(command.usage());
		}
	}

	public boolean move(String name, double x, double y, double z) {
		Player player = online(name);
		Location from = player.getLocation();
		player.teleport(new Location(world, x, y, z));
		if (!fire(new PlayerMoveEvent(player))) {
			player.teleport(from);
			return false;
		}
		return true;
	}

	/** A dead player comes back to life where the respawn event says, at the world spawn unless a plugin moves it. */
	public void respawn(String name) {
		Player player = online(name);
		if (player.getHealth() > 0) {
			throw new IllegalStateException(name + " is not dead");
		}
		PlayerRespawnEvent event = new PlayerRespawnEvent(player, spawn);
		fire(event);
		player.setHealth(20);
		player.teleport(event.getRespawnLocation());
	}

	public void quit(String name) {
		fire(new PlayerQuitEvent(online(name)));
		players.remove(name);
	}

	public boolean gamemode(String name, GameMode mode) {
		Player player = online(name);
		if (!fire(new PlayerGameModeChangeEvent(player))) {
			return false;
		}
		player.setGameMode(mode);
		return true;
	}

	public boolean breakBlock(String name, int x, int y, int z) {
		if (!fire(new BlockBreakEvent(online(name)))) {
			return false;
		}
		world.getBlockAt(x, y, z).setType(Material.AIR);
		return true;
	}

	/** A hit that stands takes one point of health. */
	private boolean damage(Entity damager, LivingEntity target) {
		if (!fire(new EntityDamageByEntityEvent(damager, target))) {
			return false;
		}
		// Every hit that stands takes exactly one point here, unlike a real server, where the
		// damage depends on the attack.
		target.setHealth(Math.max(0, target.getHealth() - 1));
		return true;
	}

	public boolean hit(String name, String target) {
		return damage(online(name), target(target));
	}

	/** An arrow that the player shot hits the target. */
	public boolean shoot(String name, String target) {
		return damage(new Projectile(online(name)), target(target));
	}

	public boolean combust(String target) {
		return fire(new EntityCombustEvent(target(target)));
	}

	public void give(String name, int slot, Material material, int amount, short data) {
		online(name).getInventory().setItem(slot, new ItemStack(material, amount, data));
		System.out.println(name + " has " + amount + " " + material + ":" + data + " in slot " + slot);
	}

	public void hold(String name, int slot) {
		online(name).getInventory().setHeldItemSlot(slot);
		System.out.println(name + " holds slot " + slot);
	}

	private void show(String[] w) {
		if (w.length == 4) {
			System.out.println(world.getBlockAt(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3])));
			return;
		}
		LivingEntity entity = target(w[1]);
		System.out.println(entity + ", health " + entity.getHealth() + ", effects " + entity.getActivePotionEffects());
		if (entity instanceof Player player) {
			List<String> slots = new ArrayList<>();
			ItemStack[] items = player.getInventory().getContents();
			for (int slot = 0; slot < items.length; slot++) {
				if (items[slot] != null) {
					slots.add(slot + ": " + items[slot]);
				}
			}
			System.out.println(player.getGameMode() + ", holds slot " + player.getInventory().getHeldItemSlot()
					+ ", inventory " + slots);
		}
	}

	/** Carries out action lines until stop or the end of input, then disables the plugins. */
	public void run(BufferedReader in) throws IOException {
		for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");) {
			String[] w = line.trim().split("\\s+");
			try {
				act(w);
			} catch (RuntimeException e) {
				System.out.println("error: " + e);
			}
		}
		disable();
	}

	private static double number(String[] w, int index, double otherwise) {
		return w.length > index ? Double.parseDouble(w[index]) : otherwise;
	}

	private void act(String[] w) {
		switch (w[0]) {
		case "join" -> join(w[1], number(w, 2, spawn.getX()), number(w, 3, spawn.getY()), number(w, 4, spawn.getZ()));
		case "perm" -> perm(w[1], w[2]);
		case "cmd" -> command(w[1], w[2], Arrays.copyOfRange(w, 3, w.length));
		case "move" -> move(w[1], number(w, 2, 0), number(w, 3, 0), number(w, 4, 0));
		case "respawn" -> respawn(w[1]);
		case "quit" -> quit(w[1]);
		case "gamemode" -> gamemode(w[1], GameMode.valueOf(w[2].toUpperCase()));
		case "break" -> breakBlock(w[1], (int) number(w, 2, 0), (int) number(w, 3, 0), (int) number(w, 4, 0));
		case "setblock" -> {
			Block block = world.getBlockAt((int) number(w, 1, 0), (int) number(w, 2, 0), (int) number(w, 3, 0));
			block.setTypeIdAndData((int) number(w, 4, 0), (byte) number(w, 5, 0), false);
			System.out.println(block);
		}
		case "spawn" -> world.spawnCreature(new Location(world, number(w, 2, 0), number(w, 3, 0), number(w, 4, 0)),
				EntityType.valueOf(w[1].toUpperCase()));
		case "hit" -> hit(w[1], w[2]);
		case "shoot" -> shoot(w[1], w[2]);
		case "combust" -> combust(w[1]);
		case "give" -> give(w[1], Integer.parseInt(w[2]), Material.valueOf(w[3].toUpperCase()), (int) number(w, 4, 1),
				(short) number(w, 5, 0));
		case "hold" -> hold(w[1], Integer.parseInt(w[2]));
		case "show" -> show(w);
		case "entities" -> world.getLivingEntities().forEach(System.out::println);
		case "" -> {
		}
		default -> System.out.println("unknown action: " + w[0]);
		}
	}
}
