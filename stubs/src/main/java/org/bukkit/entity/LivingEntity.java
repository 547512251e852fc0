/* Stand-in for the Bukkit API (the host is not served by any registry): only what the plugins call. */
package org.bukkit.entity;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.potion.PotionEffect;

/** A creature, or a player (type null); the number is what the server's TARGET names it by. */
public class LivingEntity extends Entity {
	private final World world;
	private final EntityType type;
	private final int number;
	private final Map<String, PotionEffect> effects = new LinkedHashMap<>();
	Location location;
	private double health = 20;

	public LivingEntity(World world, Location location, EntityType type, int number) {
		this.world = world;
		this.location = copy(location);
		this.type = type;
		this.number = number;
	}

	static Location copy(Location l) {
		return new Location(l.getWorld(), l.getX(), l.getY(), l.getZ());
	}

	public World getWorld() {
		return world;
	}

	public Location getLocation() {
		return copy(location);
	}

	public double getHealth() {
		return health;
	}

	public void setHealth(double health) {
		// Takes any value, where Bukkit rejects health below 0 or above the maximum.
		this.health = health;
	}

	public void remove() {
		world.getLivingEntities().remove(this);
	}

	/** An effect of the same type replaces the one the entity has. */
	public boolean addPotionEffect(PotionEffect effect) {
		effects.put(effect.getType(), effect);
		return true;
	}

	public Collection<PotionEffect> getActivePotionEffects() {
		return effects.values();
	}

	public int getNumber() {
		return number;
	}

	@Override
	public String toString() {
		return "#" + number + " " + type + " at " + location;
	}
}
