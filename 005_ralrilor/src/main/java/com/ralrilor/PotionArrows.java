/*
 * Lets a player with the potionarrows.allow permission use a potion when a projectile they shot
 * hits a living entity: it finds the lowest-numbered inventory slot holding a bow and reads the
 * potion in the slot right after it. A splash potion is applied to the target and removed; a
 * drinkable potion is applied to the shooter only when the config flag allows it. The flag is read
 * from config.yml on enable, after the listener is registered.
 */
package com.ralrilor;

import java.io.File;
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
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.Potion;

public class PotionArrows extends JavaPlugin implements Listener{

    
    /**
     * Set by loadConfigFile and false until then, so drinkable potions are ignored unless the
     * config turns them on.
     */
    boolean nonsplash;
    Logger log = Logger.getLogger("Minecraft");


@Override
    public void onEnable(){
        log.info(this + " Plugin Enabled!");
        getServer().getPluginManager().registerEvents(this, this);
        loadConfigFile();
    }
    
@Override
    public void onDisable(){
        log.info(this + " Plugin Disabled");
    }
 
    
    @EventHandler
    public void firedArrow(EntityDamageByEntityEvent event){
        if(event.getDamager() instanceof Projectile){
            Projectile arrow = (Projectile)event.getDamager();
            if((event.getEntity() instanceof LivingEntity) && (arrow.getShooter() instanceof Player)){
                Player attacker = (Player)arrow.getShooter();
                if(attacker.hasPermission("potionarrows.allow")){
                    LivingEntity attacked = (LivingEntity)event.getEntity();
                    PlayerInventory inventory = attacker.getInventory();
                    if(inventory.contains(Material.BOW,1)){
                        int bowslot = inventory.first(Material.BOW.getId());
                        // Hotbar slots run 0 to 8, and capping the bow at slot 7 keeps the potion
                        // slot inside the hotbar; for example, a bow in slot 3 reads slot 4. A bow
                        // in slot 8 or in the main inventory does nothing.
                        if(bowslot >= 0 && bowslot <= 7){  
                            int potionslot = bowslot+1;   
                            ItemStack item = inventory.getItem(potionslot);    
                            if(item != null && item.getTypeId() == Material.POTION.getId()){
                                int dv = item.getDurability();
                                if((dv != 0) && (dv !=  16) && (dv !=  32) && (dv !=  64) && (dv !=  8192)){ //Skip water bottles and base potions that have no effect.
                                    if(Potion.fromItemStack(item).isSplash()){ //if it is a splash potion, then apply the effect to the target.
                                        Potion potion = Potion.fromItemStack(item);
                                        potion.apply(attacked);
                                        inventory.removeItem(item);
                                    }
                                    // Both branches test isSplash on the same stack, so at most
                                    // one of them runs per hit.
                                    if(nonsplash && ! Potion.fromItemStack(item).isSplash()){ //if it is a drinkable potion, then apply the effect to the attacker.
                                        Potion potion = Potion.fromItemStack(item);
                                        potion.apply(attacker);
                                        inventory.removeItem(item);
                                    }
                                }   
                            }    
                        }     
                    } 
                }
            }  
        }
    }
    
    public void loadConfigFile(){
        File file = new File(this.getDataFolder(), "config.yml");
        if(!file.exists()){
            // Writes the config.yml bundled with the plugin into the data folder only when no file
            // exists, so user edits are kept.
            saveDefaultConfig();
        }
        this.nonsplash = this.getConfig().getBoolean("Use NonSplashPotions On Self");        
    }

}
