/* Stand-in for the Bukkit API (the host is not served by any registry): only what the plugins call. */
package org.bukkit.potion;

public class PotionEffect {
	private final String type;
	private final int amplifier;

	public PotionEffect(String type, int amplifier) {
		this.type = type;
		this.amplifier = amplifier;
	}

	public String getType() {
		return type;
	}

	/** The type, with II for amplifier 1. */
	@Override
	public String toString() {
		return amplifier > 0 ? type + " II" : type;
	}
}
