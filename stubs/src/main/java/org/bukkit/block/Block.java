/* Stand-in for the Bukkit API (the host is not served by any registry): only what the plugins call. */
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

/** The one block at a position of its world; it holds its own type and data. */
public class Block {
	private final World world;
	private final int x, y, z;
	private Material type = Material.AIR;
	private byte data;

	public Block(World world, int x, int y, int z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Location getLocation() {
		return new Location(world, x, y, z);
	}

	public World getWorld() {
		return world;
	}

	public int getY() {
		return y;
	}

	public Block getRelative(BlockFace face, int distance) {
		return world.getBlockAt(x + face.x * distance, y + face.y * distance, z + face.z * distance);
	}

	public Material getType() {
		return type;
	}

	public int getTypeId() {
		return type.getId();
	}

	public byte getData() {
		return data;
	}

	public void setType(Material type) {
		this.type = type;
		this.data = 0;
	}

	/**
	 * applyPhysics is ignored and true is always returned.
	 */
	public boolean setTypeIdAndData(int id, byte data, boolean applyPhysics) {
		this.type = Material.getMaterial(id);
		this.data = data;
		return true;
	}

	@Override
	public String toString() {
		return type + ":" + data + " at " + x + " " + y + " " + z;
	}
}
