package com.ralrilor;

import java.util.List;
import java.util.logging.Logger;

import org.bukkit.Material;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.Potion;
import org.bukkit.potion.PotionEffect;

/**
 * Bukkit Plugin: PotionArrows
 * It is a plugin shooting arrows with potion effect. It will apply the effect of a potion to a target when shooting
 * with bow.
 *
 */
public class PotionArrows extends JavaPlugin implements Listener {
	Logger log = Logger.getLogger("Minecraft");
	
	public void onEnable() {
		log.info(this + " Plugin Enabled!");
		// The plugin is also its own listener, so firedArrow only gets events after this
		// registration.
		getServer().getPluginManager().registerEvents(this,this); //register myself
	}
	public void onDisable() {
		log.info(this + " Plugin Disabled");
	}
	
	/**
	 * check event whether there is a projectile, whether the target is entity(living), whether it is shot by player, which require permission
	 * if everything fulfilled, then perform the action of applying effect of a potion to the target
	 * @param event event to be checked
	 */
	@EventHandler
	public void firedArrow(EntityDamageByEntityEvent event){
		if (event.getDamager() instanceof Projectile){
			Projectile arrow = (Projectile) event.getDamager();
			// Only player-shot projectiles hitting living targets count. Any projectile type
			// passes, not only arrows.
			if (event.getEntity() instanceof LivingEntity && arrow.getShooter() instanceof Player){
				Player attacker = (Player) arrow.getShooter();
				if (attacker.hasPermission("potionarrows.allow")){
					LivingEntity attacked = (LivingEntity) event.getEntity();
					PlayerInventory inventory = attacker.getInventory(); //get player inv
					// The bow must still be held when the damage event fires, not only when it was
					// shot.
					if (inventory.getItemInHand().getType() == Material.BOW){
						int bowslot = inventory.getHeldItemSlot();  //get bow slot
						// The potion is read from the slot right of the bow, so the bow may not be
						// in the last hotbar slot. A bow in slot 3 uses slot 4.
						if (bowslot >= 0 && bowslot <= 7){ //bow must be h1 to h8
							int potionslot = bowslot+1; //potion is next to bow
							ItemStack item = inventory.getItem(potionslot);
							if (item != null && item.getTypeId() == Material.POTION.getId()){
								int dv = item.getDurability(); //potion
								// Both branches below key off the item next to the bow, so a
								// non-splash potion there reaches the second block only when this
								// splash check fails; a splash potion never enters it.
								if (dv != 0 && dv != 16 && dv != 32 && dv != 64 && dv != 16384 && dv != 8192){//if its not a water, awkward, thick or mundane potion
									if (Potion.fromItemStack(item).isSplash()){
										if (attacker.hasPermission("potionarrows.queue")){ //if queue enabled get potion from queue instead
											int firstpotionslot = 0;
											// The scan covers slots 0 to 9, so the queue head may
											// sit left of the bow or beyond the hotbar. If nothing
											// matches, firstpotionslot stays 0 and slot 0 is read
											// anyway.
											for (int i = 0; i<10; i++){ //afraid player uses potion on himself, would check for full hotbar & extrabar, even the right slot doesnt have a potion
												ItemStack x = inventory.getItem(i);
												int dr = x != null ? x.getDurability() : 0;
												if (x!= null && x.getType() == Material.POTION && (dr != 0 && dr != 16 && dr != 32 && dr != 64 && dr != 16384 && dr != 8192)){
													firstpotionslot = i;
													break;
												} //first potion from any slot in hotbar OR extra bar is used for queue
											}
											if (attacker.hasPermission("potionarrows.queue.anytype")){
												if(attacker.hasPermission("potionarrows.nonsplash")){ //if player support non-splash potion
													ItemStack x = inventory.getItem(firstpotionslot);
													Potion potion = Potion.fromItemStack(x);
													// With non-splash allowed, a splash potion at the
													// queue head hits the target, while a drinkable one
													// is applied to the shooter.
													if (potion.isSplash()){
														applyPotionEffects(potion,attacked);
														// The stack shrinks by one per hit. At zero the slot
														// is cleared rather than left with an empty stack.
														int amount = x.getAmount()-1;
														if (amount<=0){
															inventory.clear(firstpotionslot);
														}
														else {
															x.setAmount(amount);
															inventory.setItem(firstpotionslot, x);
														}
													}
													else {
														applyPotionEffects(potion,attacker);
														int amount = x.getAmount()-1;
														if (amount<=0){
															inventory.clear(firstpotionslot);
														}
														else {
															x.setAmount(amount);
															inventory.setItem(firstpotionslot, x);
														}
													}

												}
												else { //only splash potions are used
													// firstpotionslot advances once per pass, so at most
													// 9 slots are tried starting from the queue head.
													// Starting at slot 5, slots 5 to 13 are checked.
													for (int i=0; i<9; i++){ //afraid player uses potion on himself, would check for full hotbar & extrabar
														ItemStack x = inventory.getItem(firstpotionslot);
														if (x!= null && x.getType() == Material.POTION){
															Potion potion = Potion.fromItemStack(x);
															int dt = x.getDurability();
															if(potion.isSplash() && (dt != 0 && dt != 16 && dt != 32 && dt != 64 && dt != 16384 && dt != 8192)){//only allow non-grinding splash potion
																applyPotionEffects(potion,attacked); //apply effects
																int amount = x.getAmount()-1; //ammo counting
																if (amount<=0){
																	inventory.clear(firstpotionslot); //if none left, clear
																	break;
																}
																else {
																	x.setAmount(amount); //otherwise set less ammo
																	inventory.setItem(firstpotionslot, x);
																	break;
																}
															}
															firstpotionslot++; //to the next slot to check whether is splash potion
														}
														else
															firstpotionslot++;
													}
												}
											}
											else{ //queue , support but only with same type
												// Only stacks with the same durability as the potion
												// beside the bow count here. The first match loses
												// one item and the loop ends.
												for (int i = 0; i < 9; i++){ //afraid player uses potion on himself, would check for full hotbar & extrabar
													ItemStack x = inventory.getItem(firstpotionslot);
													if (x!= null && x.getType() == Material.POTION && x.getDurability() == dv){
														Potion potion = Potion.fromItemStack(x);
														applyPotionEffects(potion,attacked);
														int amount = x.getAmount()-1;
														if (amount<=0){
															inventory.clear(firstpotionslot);
															break;
														}
														else {
															x.setAmount(amount);
															inventory.setItem(firstpotionslot, x);
															break;
														}
													}
													firstpotionslot++;
												}
											}
										}
										else{    //queue disabled, use the potion next to the bow
											Potion potion = Potion.fromItemStack(item);
											applyPotionEffects(potion,attacked);
											// Without a queue, the whole stack beside the bow is
											// removed after one hit, however many potions it
											// holds.
											inventory.clear(potionslot);
										}
									}
									// Potion.fromItemStack is called on the same item again. The
									// checks above never leave early, so this block runs after the
									// splash block for every accepted arrow hit.
									if(attacker.hasPermission("potionarrows.nonsplash") && !Potion.fromItemStack(item).isSplash()){ //using non-splash
										if (attacker.hasPermission("potionarrows.queue")){ //if queue then apply potions from queue
											if (attacker.hasPermission("potionarrows.queue.anytype")){ //for any type
												int firstpotionslot = 0;
												for (int i = 0; i<10; i++){ //afraid player uses potion on himself, would check for full hotbar & extrabar, even the right slot doesnt have a potion
													ItemStack x = inventory.getItem(i);
													int dr = x != null ? x.getDurability() : 0;
													if (x!= null && x.getType() == Material.POTION && (dr != 0 && dr != 16 && dr != 32 && dr != 64 && dr != 16384 && dr != 8192)){
														firstpotionslot = i;
														break;
													} //first potion from any slot in hotbar OR extra bar is used for queue
												}
												ItemStack x = inventory.getItem(firstpotionslot);
												Potion potion = Potion.fromItemStack(x);
												if (potion.isSplash()){
													applyPotionEffects(potion,attacked);
													int amount = x.getAmount()-1;
													if (amount<=0){
														inventory.clear(firstpotionslot);
														// Each path returns right after spending one potion,
														// so a hit never uses more than one potion from the
														// queue.
														return;
													}
													else {
														x.setAmount(amount);
														inventory.setItem(firstpotionslot, x);
														return;
													}
												}
												else {
													applyPotionEffects(potion,attacker);
													int amount = x.getAmount()-1;
													if (amount<=0){
														inventory.clear(firstpotionslot);
														return;
													}
													else {
														x.setAmount(amount);
														inventory.setItem(firstpotionslot, x);
														return;
													}
												}
											}
											else{   //same type
												// Unlike the any-type branch, the queue head here is
												// the first potion anywhere in the inventory, not
												// the first non-base potion in slots 0 to 9.
												int firstpotionslot = inventory.first(Material.POTION.getId()); //get the slot with potion
												for (int i = 0; i < 9; i++){ //afraid player uses potion on himself, would check for full hotbar & extrabar
													ItemStack x = inventory.getItem(firstpotionslot);
													if (x!= null && x.getType() == Material.POTION && x.getDurability() == dv){
														Potion potion = Potion.fromItemStack(x);
														applyPotionEffects(potion,attacker);
														int amount = x.getAmount()-1;
														if (amount<=0){
															inventory.clear(firstpotionslot);
															return;
														}
														else {
															x.setAmount(amount);
															inventory.setItem(firstpotionslot, x);
															return;
														}
													}
													firstpotionslot++;
												}
												// No matching stack among the 9 slots checked means
												// no effect and nothing is spent.
												return;
											}
										}
										else{ //not queue
											Potion potion = Potion.fromItemStack(item);
											applyPotionEffects(potion,attacker);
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
	}


	/**
	 * apply effect of a potion to a target
	 * @param potion the potion that casts the effects
	 * @param entity the target that effect will be applied to
	 */
	void applyPotionEffects(Potion potion, LivingEntity entity){
		// The potion is turned into a one-item stack so its meta can be read. Custom effects, when
		// present, replace the potion's base effects.
		ItemStack stack = potion.toItemStack(1);
		// The cast assumes the stack's meta is a PotionMeta.
		PotionMeta meta = (PotionMeta) stack.getItemMeta();
		if (meta.hasCustomEffects()){
			List<PotionEffect> effects = meta.getCustomEffects();
			for (PotionEffect effect : effects){
				entity.addPotionEffect(effect);
			}
			// Return here so the base effect is not applied on top of the custom ones.
			return;
		}
		potion.apply(entity);
	}

}
