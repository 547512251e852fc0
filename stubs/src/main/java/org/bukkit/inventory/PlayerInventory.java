/* Stand-in for the Bukkit API (the host is not served by any registry): only what the plugins call. */
package org.bukkit.inventory;

import java.util.Arrays;

import org.bukkit.Material;

/** 36 slots, 0 to 8 the hotbar; an empty slot holds null. */
public class PlayerInventory {
	private ItemStack[] items = new ItemStack[36];
	private int heldSlot;

	public ItemStack[] getContents() {
		return items.clone();
	}

	public void setContents(ItemStack[] contents) {
		// Any length is taken; Bukkit rejects more slots than the inventory has.
		items = contents.clone();
	}

	public void clear() {
		Arrays.fill(items, null);
	}

	public void clear(int slot) {
		items[slot] = null;
	}

	/** Whether the stacks of that material hold at least amount items together. */
	public boolean contains(Material material, int amount) {
		int count = 0;
		for (ItemStack item : items) {
			if (item != null && item.getType() == material) {
				count += item.getAmount();
			}
		}
		return count >= amount;
	}

	/** The first slot holding that type id, or -1. */
	public int first(int typeId) {
		for (int slot = 0; slot < items.length; slot++) {
			if (items[slot] != null && items[slot].getTypeId() == typeId) {
				return slot;
			}
		}
		return -1;
	}

	public ItemStack getItem(int slot) {
		return items[slot];
	}

	public void setItem(int slot, ItemStack item) {
		items[slot] = item;
	}

	/** Takes each stack's amount away from the stacks of the same type and data, first slot first. */
	public void removeItem(ItemStack... stacks) {
		// Amounts that cannot be taken are dropped here; Bukkit returns them in a map.
		for (ItemStack stack : stacks) {
			int left = stack.getAmount();
			for (int slot = 0; slot < items.length && left > 0; slot++) {
				ItemStack item = items[slot];
				if (item != null && item.getType() == stack.getType() && item.getDurability() == stack.getDurability()) {
					int taken = Math.min(left, item.getAmount());
					left -= taken;
					item.setAmount(item.getAmount() - taken);
					if (item.getAmount() == 0) {
						items[slot] = null;
					}
				}
			}
		}
	}

	/** The held stack; an empty hand holds air. */
	public ItemStack getItemInHand() {
		return items[heldSlot] != null ? items[heldSlot] : new ItemStack(Material.AIR, 0, (short) 0);
	}

	public int getHeldItemSlot() {
		return heldSlot;
	}

	public void setHeldItemSlot(int slot) {
		heldSlot = slot;
	}
}
