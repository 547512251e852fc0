package com.ralrilor;

import java.util.List;
import java.util.logging.Logger;

import org.bukkit.Effect;
import org.bukkit.Material;
import org.bukkit.World;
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

public class PotionArrows extends JavaPlugin implements Listener {

	Logger log = Logger.getLogger("Minecraft");
	
	public void onEnable() {
         log.info(this + " Plugin Enabled!");
         this.getServer().getPluginManager().registerEvents(this, this);
     }
	
	public void onDisable() {
		log.info(this + " Plugin Disabled");
	}

	
	@SuppressWarnings("deprecation")
	@EventHandler
    public void firedArrow(EntityDamageByEntityEvent event) {
		if (event.getDamager() instanceof Projectile) {
			Projectile arrow = (Projectile) event.getDamager();
			if (event.getEntity() instanceof LivingEntity && arrow.getShooter() instanceof Player) {
				Player attacker = (Player) arrow.getShooter();
				if(attacker.hasPermission("potionarrows.allow")) {
				LivingEntity attacked = (LivingEntity) event.getEntity();
				PlayerInventory inventory = attacker.getInventory();
				if (inventory.getItemInHand().getType() == Material.BOW) {
					int bowslot = inventory.getHeldItemSlot();
					// The potion must sit in the slot right of the bow, so the bow may only be in
					// hotbar slots 0 to 7; slot 8 would point past the hotbar.
					if (bowslot >= 0 && bowslot <= 7) {
					int potionslot = bowslot + 1;
					ItemStack item = inventory.getItem(potionslot);
				if (item != null && item.getTypeId() == Material.POTION.getId()){
					int dv = item.getDurability();
					// skip potions without effects (water, mundane, awkward, thick, ...)
					if (dv != 0 && dv != 16 && dv != 32 && dv != 64 && dv != 16384 && dv != 8192){
						// The splash branch and the non-splash branch below are separate ifs, not
						// if/else, so at most one of them runs for a given item.
						if (Potion.fromItemStack(item).isSplash()){
						if (attacker.hasPermission("potionarrows.queue")) {
						  // Stays 0 when no effect potion is found in slots 0 to 9, so slot 0 is
						  // then read whatever it holds.
						  int firstpotionslot = 0;
						  // Scans ten slots, one past the nine hotbar slots, so the first
						  // main-inventory slot is included.
						  for(int i = 0; i < 10; i++) {
							  ItemStack x = inventory.getItem(i);
							  if (x != null && x.getType() == Material.POTION) {
								  int dr = x.getDurability();
								  if (dr == 0 || dr == 16 || dr == 32 || dr == 64 || dr == 16384 || dr == 8192) {
									  continue;
								  }
								  else {
									  firstpotionslot = i;
									  break;
								  }
							   }
							   else {
								   continue;
							  }
						  }
						  if (attacker.hasPermission("potionarrows.queue.anytype")){
							  if(attacker.hasPermission("potionarrows.nonsplash")){
								  ItemStack x = inventory.getItem(firstpotionslot);
								  // With nonsplash allowed, the queued potion is used whatever its
								  // type: splash potions hit the target, drinkable ones the
								  // shooter.
								  Potion potion = Potion.fromItemStack(x);
								  if (potion.isSplash()) {
								  applyPotionEffects(potion, attacked);
							      World world = attacked.getWorld();
								  world.playEffect(attacked.getLocation(), Effect.POTION_BREAK, x.getDurability());
							      // One potion is taken from the stack per hit; the slot is
							      // cleared when it reaches zero instead of keeping an empty
							      // stack.
							      int amount = x.getAmount()-1;
							      if (amount <= 0) inventory.clear(firstpotionslot);
							      else {
							        x.setAmount(amount);
							        inventory.setItem(firstpotionslot, x);
							      }
								  }	//end if item is splash potion
								  else {
									  applyPotionEffects(potion, attacker);
								      World world = attacker.getWorld();
									  world.playEffect(attacker.getLocation(), Effect.POTION_BREAK, x.getDurability());
								      int amount = x.getAmount()-1;
								      if (amount <= 0) inventory.clear(firstpotionslot);
								      else {
								        x.setAmount(amount);
								        inventory.setItem(firstpotionslot, x);
								      }  
								  }
							  }
							  else { //non-splash = false
							  // Walks up to nine slots from the first effect potion, skipping
							  // anything that is not an effect splash potion; the first match is
							  // used and the loop stops.
							  for (int i = 0; i < 9; i++) {
								  ItemStack x = inventory.getItem(firstpotionslot);
								  if (x != null && x.getType() == Material.POTION) {
									  Potion potion = Potion.fromItemStack(x);
									  int dt = x.getDurability();
									  if (potion.isSplash() && (dt != 0 && dt != 16 && dt != 32 && dt != 64 && dt != 16384 && dt != 8192)) {
										  applyPotionEffects(potion, attacked);
									      World world = attacked.getWorld();
										  world.playEffect(attacked.getLocation(), Effect.POTION_BREAK, x.getDurability());
									      int amount = x.getAmount()-1;
									      if (amount <= 0) {
									    	  inventory.clear(firstpotionslot);
									    	  break;
									      }
									      else {
									        x.setAmount(amount);
									        inventory.setItem(firstpotionslot, x);
									        break;
									      }
							      	}
								  else {
									  firstpotionslot++; //in case the potion in slot is not a splash effect potion
								      continue;
							      }
								  }//end if item is potion
								  else {
									  firstpotionslot++; //in case no potion in slot
								      continue;
								  }
							 }//end for (9)
							  }
						  }
						  else{ //anytype = false
						      // Without anytype, only a potion whose durability equals the one
						      // beside the bow counts, so the queue never changes the effect.
						      for (int i = 0; i < 9; i++) {
						    	  ItemStack x = inventory.getItem(firstpotionslot);
								  if (x != null && x.getType() == Material.POTION) {
									  if (x.getDurability() == dv) {
									  Potion potion = Potion.fromItemStack(x);
									  applyPotionEffects(potion, attacked);
								      World world = attacked.getWorld();
									  world.playEffect(attacked.getLocation(), Effect.POTION_BREAK, x.getDurability());
								      int amount = x.getAmount()-1;
								      if (amount <= 0) {
								    	  inventory.clear(firstpotionslot);
								    	  break;
								      }
								      else {
								        x.setAmount(amount);
								        inventory.setItem(firstpotionslot, x);
								        break;
								      } 
								  	} else {
								  		firstpotionslot++;
								  		continue; //if potion in slot durability not equal to arrow durability
								  	}
						     } else {
						    	 firstpotionslot++;
						    	 continue; //if slot is empty or not a potion
						     }
						 }//end for (9)
							} //end queue.anytype false
					}//end if queue true
					   else{ //queue false
						   // Without the queue permission the whole stack beside the bow is
						   // cleared, not one potion.
						   Potion potion = Potion.fromItemStack(item);
						   applyPotionEffects(potion, attacked);
					       World world = attacked.getWorld();
						   world.playEffect(attacked.getLocation(), Effect.POTION_BREAK, item.getDurability());
					       inventory.clear(potionslot);
					   }
					}//end splashpotion = true
						// Potion.fromItemStack is read again here; after the splash branch has
						// run, item may no longer be the same stack in the inventory.
						if (attacker.hasPermission("potionarrows.nonsplash") && !Potion.fromItemStack(item).isSplash()){ //non-splash
					       if (attacker.hasPermission("potionarrows.queue")) {
							if(attacker.hasPermission("potionarrows.queue.anytype")){
							  int firstpotionslot = 0;
							  for(int i = 0; i < 10; i++) {
								  ItemStack x = inventory.getItem(i);
								  if (x != null && x.getType() == Material.POTION) {
									  int dr = x.getDurability();
									  if (dr == 0 || dr == 16 || dr == 32 || dr == 64 || dr == 16384 || dr == 8192) {
										  continue;
									  }
									  else {
										  firstpotionslot = i;
										  break;
									  }
								   }
								   else {
									   continue;
								   }
								 }//end for (10)
							  ItemStack x = inventory.getItem(firstpotionslot);
							  Potion potion = Potion.fromItemStack(x);
							  if (potion.isSplash()) {
							  applyPotionEffects(potion, attacked);
						      World world = attacked.getWorld();
							  world.playEffect(attacked.getLocation(), Effect.POTION_BREAK, x.getDurability());
						      int amount = x.getAmount()-1;
						      if (amount <= 0) inventory.clear(firstpotionslot);
						      else {
						        x.setAmount(amount);
						        inventory.setItem(firstpotionslot, x);
						      }
							  }	//end if item is splash potion
							  else {
								  applyPotionEffects(potion, attacker);
							      World world = attacker.getWorld();
								  world.playEffect(attacker.getLocation(), Effect.POTION_BREAK, x.getDurability());
							      int amount = x.getAmount()-1;
							      if (amount <= 0) inventory.clear(firstpotionslot);
							      else {
							        x.setAmount(amount);
							        inventory.setItem(firstpotionslot, x);
							      }  
							  }
						}//end queue.anytype = true
							  else { //queue = true & anytype = false
								  // first finds the earliest slot holding a potion, and
								  // the match is then required to have the same durability as the
								  // potion beside the bow.
								  int firstpotionslot = inventory.first(Material.POTION.getId());
								  for (int i = 0; i < 9; i++) {
									  ItemStack x = inventory.getItem(firstpotionslot);
									  if (x != null && x.getType() == Material.POTION) {
										  if (x.getDurability() == dv) {
										  Potion potion = Potion.fromItemStack(x);
										  // Non-splash potions always act on the shooter, never on
										  // the entity hit.
										  applyPotionEffects(potion, attacker);
									      World world = attacker.getWorld();
										  world.playEffect(attacker.getLocation(), Effect.POTION_BREAK, x.getDurability());
									      int amount = x.getAmount()-1;
									      if (amount <= 0) {
									    	  inventory.clear(firstpotionslot);
									    	  break;
									      }
									      else {
									        x.setAmount(amount);
									        inventory.setItem(firstpotionslot, x);
									        break;
									      } 
									  	}else {
									  		firstpotionslot++;
									  		continue; //if itemstack in slot durability not equal to arrow durability
									  	}
							     }else {
							    	 firstpotionslot++;
							    	 continue; //if itemstack in slot is not a potion
							     }
							 }//end for (9)
								} //end queue.anytype false
						}//end queue = true
						       else { //queue = false
							  Potion potion = Potion.fromItemStack(item);
							  applyPotionEffects(potion, attacker);
						      World world = attacker.getWorld();
							  world.playEffect(attacker.getLocation(), Effect.POTION_BREAK, item.getDurability());
						      // As in the splash case, the whole stack beside the bow is removed
						      // in one hit.
						      inventory.clear(potionslot);
						       }
						    } //end non-splash = true
				}//end if durability is an effect potion
				}//end if item is potion
				} // end if bowslot
				}//end if bow in hand
				}//end if player hasPermission
			} //end if target is living and shooter is player
		}//end if instance projectile damager
	}//end - arrows with potion effects

	/**
	 * Custom effects stored on the item meta win over the effects implied by the potion type; only
	 * when there are none does Potion.apply run.
	 */
	void applyPotionEffects(Potion potion, LivingEntity entity) {
		 // Rebuilds a one-item stack from the Potion, so the meta read here comes from that new
		 // stack, not from the inventory item.
		 ItemStack stack = potion.toItemStack(1);
		 PotionMeta meta = (PotionMeta) stack.getItemMeta();
			if (meta.hasCustomEffects()) {
				 List<PotionEffect> effects = meta.getCustomEffects();
				 for (PotionEffect effect : effects) {
					 entity.addPotionEffect(effect);
				 }
			 }
			 else {
				 potion.apply(entity);
			 }
	}
	
}
