/* Stand-in for the Bukkit API (the host is not served by any registry): only what the plugins call. */
package org.bukkit.entity;

/** What an event names as hit or as hitting: a living entity or a projectile. */
public class Entity {
}
