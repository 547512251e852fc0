/* Stand-in for the Bukkit API (the host is not served by any registry): only what the plugins call. */
package org.bukkit;

public enum Material {
	AIR(0), WOOL(35), BOW(261), POTION(373);

	private final int id;

	Material(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public static Material getMaterial(int id) {
		for (Material material : values()) {
			if (material.id == id) {
				return material;
			}
		}
		// Bukkit returns null here.
		throw new IllegalArgumentException("no material with id " + id);
	}
}
