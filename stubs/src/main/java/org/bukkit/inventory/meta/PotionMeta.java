/* Stand-in for the Bukkit API (the host is not served by any registry): only what the plugins call. */
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.potion.PotionEffect;

public class PotionMeta {
	private final List<PotionEffect> customEffects = new ArrayList<>();

	public boolean hasCustomEffects() {
		return !customEffects.isEmpty();
	}

	public List<PotionEffect> getCustomEffects() {
		// The live list; Bukkit returns an immutable one.
		return customEffects;
	}
}
