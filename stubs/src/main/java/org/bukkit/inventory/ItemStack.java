/* Stand-in for the Bukkit API (the host is not served by any registry): only what the plugins call. */
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.PotionMeta;

public class ItemStack {
	private final Material type;
	private final short durability;
	private int amount;

	public ItemStack(Material type, int amount, short durability) {
		this.type = type;
		this.amount = amount;
		this.durability = durability;
	}

	public Material getType() {
		return type;
	}

	public int getTypeId() {
		return type.getId();
	}

	public short getDurability() {
		return durability;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	/** A potion's meta; a stack made here carries no custom effects. */
	public PotionMeta getItemMeta() {
		// A fresh, empty potion meta whatever the type; Bukkit gives meta that fits the type.
		return new PotionMeta();
	}

	@Override
	public String toString() {
		return amount + " " + type + ":" + durability;
	}
}
