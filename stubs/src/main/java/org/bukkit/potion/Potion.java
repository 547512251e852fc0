/* Stand-in for the Bukkit API (the host is not served by any registry): only what the plugins call. */
package org.bukkit.potion;

import org.bukkit.Material;
import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.ItemStack;

/**
 * A potion read from its item's data value: bits 0-3 the effect (null where there is none), 0x20
 * level II, 0x4000 splash.
 */
public class Potion {
	private static final String[] EFFECTS = { null, "REGENERATION", "SPEED", "FIRE_RESISTANCE", "POISON",
			"INSTANT_HEALTH", "NIGHT_VISION", null, "WEAKNESS", "STRENGTH", "SLOWNESS", null, "INSTANT_DAMAGE",
			"WATER_BREATHING", "INVISIBILITY", null };
	private final short data;

	private Potion(short data) {
		this.data = data;
	}

	public static Potion fromItemStack(ItemStack item) {
		// Any item's data is read here; Bukkit throws for an item that is not a potion.
		return new Potion(item.getDurability());
	}

	public boolean isSplash() {
		return (data & 0x4000) != 0;
	}

	public void apply(LivingEntity entity) {
		String effect = EFFECTS[data & 0xF];
		if (effect != null) {
			entity.addPotionEffect(new PotionEffect(effect, (data & 0x20) != 0 ? 1 : 0));
		}
	}

	public ItemStack toItemStack(int amount) {
		return new ItemStack(Material.POTION, amount, data);
	}
}
