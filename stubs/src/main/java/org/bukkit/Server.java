/* Stand-in for the Bukkit API (the host is not served by any registry): only what the plugins call. */
package org.bukkit;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public interface Server {
	PluginManager getPluginManager();

	/** The online player of that name, or null once the player has left. */
	Player getPlayer(String name);
}
