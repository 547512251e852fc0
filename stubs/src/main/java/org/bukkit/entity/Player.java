/* Stand-in for the Bukkit API (the host is not served by any registry): only what the plugins call. */
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public class Player extends LivingEntity implements CommandSender {
	private final String name;
	private final PlayerInventory inventory = new PlayerInventory();
	private final Set<String> permissions = new HashSet<>();
	private final List<String> messages = new ArrayList<>();
	private GameMode gameMode = GameMode.SURVIVAL;

	public Player(String name, World world, Location location) {
		super(world, location, null, 0);
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public GameMode getGameMode() {
		return gameMode;
	}

	public void setGameMode(GameMode gameMode) {
		this.gameMode = gameMode;
	}

	public boolean teleport(Location l) {
		location = copy(l);
		return true;
	}

	public PlayerInventory getInventory() {
		return inventory;
	}

	@Override
	public void sendMessage(String message) {
		messages.add(message);
		System.out.println("[" + name + "] " + message);
	}

	/** What the player has been told, oldest first. */
	public List<String> getMessages() {
		return messages;
	}

	@Override
	public boolean hasPermission(String node) {
		// Only nodes added through addPermission count here, unlike Bukkit, where a permission's
		// declared default, such as true or op, can also grant it.
		return permissions.contains(node);
	}

	public void addPermission(String node) {
		permissions.add(node);
	}

	@Override
	public String toString() {
		return name + " at " + location;
	}
}
