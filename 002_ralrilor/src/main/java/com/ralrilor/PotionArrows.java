/*
 * Applies potion effects when a player's projectile damages a living entity, drawing the potions
 * from the shooter's hotbar. Enabling registers the plugin as its own listener, and the handler
 * then checks the permission node, that a bow is held, and that the slot right after the bow holds
 * a potion whose durability is not one of the listed values. Further permission nodes decide
 * whether that one stack is used up or a queue of hotbar slots is searched. They also decide
 * whether non-splash potions count, with splash potions applied to the target and non-splash ones
 * to the shooter.
 */
package com.ralrilor;

import java.util.logging.Logger;

import org.bukkit.Material;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.Potion;

public class PotionArrows extends JavaPlugin implements Listener {
	/**
	 * Uses the server-wide logger named "Minecraft", so messages appear in the normal server log.
	 */
	Logger log = Logger.getLogger("Minecraft");

	@Override
	public void onEnable() {
		log.info(this + " Plugin Enabled!");
		// Registers this same instance as the listener; without it firedArrow would never be
		// called.
		getServer().getPluginManager().registerEvents(this, this);
	}

	@Override
	public void onDisable() {
		log.info(this + " Plugin Disabled");
	}

	/**
	 * MONITOR runs after every lower priority has had its say, and ignoreCancelled skips damage
	 * another plugin cancelled, so potions are only spent on hits that stand.
	 */
	@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
	public void firedArrow(EntityDamageByEntityEvent event) {
		if (event.getDamager() instanceof Projectile) {
			Projectile arrow = (Projectile) event.getDamager();
			if (event.getEntity() instanceof LivingEntity
					&& arrow.getShooter() instanceof Player) {
				Player attacker = (Player) arrow.getShooter();
				// check permissions
				if (!attacker.hasPermission("potionarrows.allow")) {
					return;
				}
				LivingEntity attacked = (LivingEntity) event.getEntity();
				PlayerInventory inventory = attacker.getInventory();
				// The held item is read when the hit lands, not when the shot was fired, so
				// switching away from the bow in flight means no effect.
				if (inventory.getItemInHand().getType() == Material.BOW) {
					int bowslot = inventory.getHeldItemSlot();
					// The potion must sit in the next hotbar slot, so the bow may be in slots 0 to
					// 7; for example, a bow in slot 2 reads its potion from slot 3, while a bow in
					// slot 8 has no next hotbar slot.
					if (bowslot >= 0 && bowslot <= 7) {
						int potionslot = bowslot + 1;
						ItemStack item = inventory.getItem(potionslot);
						// The same durability exclusions are repeated in each scan below, so a
						// slot counts as a usable potion everywhere in the same way.
						if (item != null
								&& item.getTypeId() == Material.POTION.getId() // check potion type
								&& item.getDurability() != 0x0
								&& item.getDurability() != 0x10
								&& item.getDurability() != 0x20
								&& item.getDurability() != 0x40
								&& item.getDurability() != 0x4000
								&& item.getDurability() != 0x2000) {
							// Splash and non-splash cases are exclusive, so for any one hit at
							// most one of this block and the block at the next check does
							// anything.
							if (Potion.fromItemStack(item).isSplash()) { // armed
																			// with
																			// correct
																			// potion
								if (attacker.hasPermission("potionarrows.queue")) {
									// firstpotionslot holds the inventory slot
									// with the first non-empty potion
									int firstpotionslot = 0;
									// The potion at potionslot passes this same test, so the scan
									// always stops at or before potionslot and firstpotionslot
									// never stays at its default of 0 by failure.
									for (int i = 0; i < 10; i++) {
										ItemStack x = inventory.getItem(i);
										if (x != null
												&& x.getType() == Material.POTION
												&& x.getDurability() != 0x0
												&& x.getDurability() != 0x10
												&& x.getDurability() != 0x20
												&& x.getDurability() != 0x40
												&& x.getDurability() != 0x4000
												&& x.getDurability() != 0x2000) {
											firstpotionslot = i;
											break;
										}
									}
									if (attacker
											.hasPermission("potionarrows.queue.anytype")) {
										if (attacker
												.hasPermission("potionarrows.nonsplash")) {
											// first available potion is used:
											// splash hits the target, regular
											// affects the shooter
											ItemStack x = inventory
													.getItem(firstpotionslot);
											Potion potion = Potion
													.fromItemStack(x);
											// Splash potions go to the target, while non-splash
											// ones are drunk by the shooter.
											if (potion.isSplash()) {
												potion.apply(attacked);
												// One potion is taken from the stack, so a stack of
												// 3 becomes 2 and a stack of 1 empties the slot.
												int amount = x.getAmount() - 1;
												if (amount <= 0) {
													inventory
															.clear(firstpotionslot);
												} else {
													x.setAmount(amount);
													inventory.setItem(
															firstpotionslot, x);
												}
											} else { // regular potion
												potion.apply(attacker);
												int amount = x.getAmount() - 1;
												if (amount <= 0) {
													inventory
															.clear(firstpotionslot);
												} else {
													x.setAmount(amount);
													inventory.setItem(
															firstpotionslot, x);
												}
											}
										} else { // first usable splash
													// potion in the queue
											for (int i = 0; i < 9; i++) {
												// Each of the 9 passes moves firstpotionslot forward
												// by exactly one, either in the skip branch or after
												// the null check, so up to 9 consecutive slots are
												// tried.
												ItemStack x = inventory
														.getItem(firstpotionslot);
												if (x != null
														&& x.getType() == Material.POTION) {
													Potion potion = Potion
															.fromItemStack(x);
													if (potion.isSplash()
															&& x
																	.getDurability() != 0x0
															&& x
																	.getDurability() != 0x10
															&& x
																	.getDurability() != 0x20
															&& x
																	.getDurability() != 0x40
															&& x
																	.getDurability() != 0x4000
															&& x
																	.getDurability() != 0x2000) {
														potion.apply(attacked);
														int amount = x
																.getAmount() - 1;
														if (amount <= 0) {
															inventory
																	.clear(firstpotionslot);
														} else {
															x.setAmount(amount);
															inventory
																	.setItem(
																			firstpotionslot,
																			x);
														}
														break;
													} else { // not a usable
																// splash potion
														firstpotionslot++;
														// continue skips the increment after the null check,
														// so this slot is not counted twice.
														continue;
													}
												}
												firstpotionslot++;
											}
										}
									} else {
										// only use same type as fired potion
										for (int i = 0; i < 9; i++) {
											// Only potions whose durability equals the one beside
											// the bow qualify, so the queue stays on one potion
											// type.
											ItemStack x = inventory
													.getItem(firstpotionslot);
											if (x != null
													&& x.getType() == Material.POTION
													&& x.getDurability() == item
															.getDurability()) { // correct
																				// type
																				// of
																				// Potion
																				// in
																				// slot
												Potion potion = Potion
														.fromItemStack(x);
												potion.apply(attacked);
												int amount = x.getAmount() - 1;
												if (amount <= 0) {
													inventory
															.clear(firstpotionslot);
												} else {
													x.setAmount(amount);
													inventory.setItem(
															firstpotionslot, x);
												}
												break;
											} else {
												firstpotionslot++;
											}
										}
									}
								} else { // single splash shot only
									Potion potion = Potion.fromItemStack(item);
									potion.apply(attacked);
									// Without queue permission the whole stack beside the bow is
									// cleared, not just one potion, unlike the queue paths.
									inventory.clear(potionslot);
								}
							}
							// Non-splash potions need their own permission and are applied to the
							// shooter, not the target.
							if (attacker.hasPermission("potionarrows.nonsplash")
									&& !Potion.fromItemStack(item)
											.isSplash()) {
								if (attacker
										.hasPermission("potionarrows.queue")) {
									// firstpotionslot holds the inventory slot
									// with the first non-empty potion of any
									// type
									if (attacker
											.hasPermission("potionarrows.queue.anytype")) {
										int firstpotionslot = 0;
										// Same scan as for splash potions, so it ends at or before
										// potionslot.
										for (int i = 0; i < 10; i++) {
											ItemStack x = inventory.getItem(i);
											if (x != null
													&& x.getType() == Material.POTION
													&& x.getDurability() != 0x0
													&& x.getDurability() != 0x10
													&& x.getDurability() != 0x20
													&& x.getDurability() != 0x40
													&& x.getDurability() != 0x4000
													&& x.getDurability() != 0x2000) {
												firstpotionslot = i;
												break;
											}
										}
										ItemStack x = inventory
												.getItem(firstpotionslot);
										Potion potion = Potion.fromItemStack(x);
										if (potion.isSplash()) {
											potion.apply(attacked);
											int amount = x.getAmount() - 1;
											if (amount <= 0) {
												inventory
														.clear(firstpotionslot);
											} else {
												x.setAmount(amount);
												inventory.setItem(
														firstpotionslot, x);
											}
										} else { // regular potion
											potion.apply(attacker);
											int amount = x.getAmount() - 1;
											if (amount <= 0) {
												inventory.clear(firstpotionslot);
											} else {
												x.setAmount(amount);
												inventory.setItem(
														firstpotionslot, x);
											}
										}
									} else { // only use same type potion
										// Starts the search at the first slot holding a potion
										// rather than at slot 0.
										int firstpotionslot = inventory
												.first(Material.POTION.getId());
										for (int i = 0; i < 9; i++) {
											ItemStack x = inventory
													.getItem(firstpotionslot);
											if (x != null
													&& x.getType() == Material.POTION
													&& x.getDurability() == item
															.getDurability()) { // correct
																				// type
																				// of
																				// Potion
																				// in
																				// slot
												Potion potion = Potion
														.fromItemStack(x);
												// A matching non-splash potion affects the shooter,
												// consuming one from its stack.
												potion.apply(attacker);
												int amount = x.getAmount() - 1;
												if (amount <= 0) {
													inventory
															.clear(firstpotionslot);
												} else {
													x.setAmount(amount);
													inventory
															.setItem(
																	firstpotionslot,
																	x);
												}
												break;
											} else {
												firstpotionslot++;
											}
										}
									}
								} else { // single shot only
									Potion potion = Potion.fromItemStack(item);
									potion.apply(attacker);
									// As with splash shots, the single-shot path clears the entire
									// stack beside the bow.
									inventory.clear(potionslot);
								}
							}
						}
					}
				}
			}
		}
	}
}
