/* Stand-in for the Bukkit API (the host is not served by any registry): only what the plugins call. */
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;

/** A world of air: a block keeps what is set on it, and creatures stay until removed. */
public class World {
	private final Map<List<Integer>, Block> blocks = new HashMap<>();
	private final List<LivingEntity> entities = new ArrayList<>();
	private int lastId;

	public Block getBlockAt(int x, int y, int z) {
		return blocks.computeIfAbsent(List.of(x, y, z), key -> new Block(this, x, y, z));
	}

	public Block getBlockAt(Location l) {
		return getBlockAt((int) Math.floor(l.getX()), (int) Math.floor(l.getY()), (int) Math.floor(l.getZ()));
	}

	public LivingEntity spawnCreature(Location l, EntityType type) {
		LivingEntity creature = new LivingEntity(this, l, type, ++lastId);
		entities.add(creature);
		System.out.println("spawned " + creature);
		return creature;
	}

	/** The creatures in the world; a removed one leaves this list. */
	public List<LivingEntity> getLivingEntities() {
		// Returns the live list, where Bukkit returns a copy.
		return entities;
	}

	public void playEffect(Location l, Effect effect, int data) {
		System.out.println("effect " + effect + " " + data + " at " + l);
	}
}
