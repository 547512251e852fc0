/* Stand-in for the Bukkit API (the host is not served by any registry): only what the plugins call. */
package org.bukkit.entity;

public enum EntityType {
	BLAZE, CAVE_SPIDER, CHICKEN, COW, OCELOT, PIG, PIG_ZOMBIE, SHEEP, SILVERFISH, SKELETON, SLIME, SNOWMAN,
	SPIDER, SQUID, VILLAGER, WOLF, ZOMBIE
}
