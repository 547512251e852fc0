/*
 * Runs a single-player block-hopping game in which a survival player's inventory is stashed and
 * they are teleported onto a 28-block wool pyramid built 40 blocks above them. Stepping on wool of
 * the level's colour recolours it and adds 30 points. Mobs spawn after 9 and 18 changes, and
 * changing all 28 rebuilds the pyramid for the next level. All game state lives in this one plugin
 * instance, so only one game can run at a time, and currentPlayer being non-null marks a game in
 * progress. Falling below the pyramid kills the player. After 3 deaths, a stop command, a quit or
 * a disable, endGame restores everything and records high scores in config.yml.
 */
package com.ralrilor;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.Effect;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityCombustEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerGameModeChangeEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class MBert extends JavaPlugin implements Listener {

	Logger log = Logger.getLogger("Minecraft");

	/**
	 * Anchor block at the player's feet when the game started; pyramid, spawn and fall heights are
	 * all offsets from it.
	 */
	Block pyramidBegin = null;
	Block currentBlock = null;
	/**
	 * Kept after endGame so playerDies can still respawn the player there once the game is over.
	 */
	Location playerBegin = null;
	Player currentPlayer = null;
	LivingEntity mobOne = null;
	LivingEntity mobTwo = null;
	/**
	 * Inventory contents taken at game start and given back by endGame.
	 */
	ItemStack[] inv = null;
	
	Integer score = 0;
	int blocksChanged = 0;
	/**
	 * Set to 3 by beginGame and decremented on each respawn; reaching 0 ends the game.
	 */
	int playerLives = 0;
	int level = 1;
	int levelCounter = 1;
	/**
	 * Wool data value that a block must have to score (woolColor) and the value it is changed to
	 * (woolChangeColor), so a block scores only once.
	 */
	byte woolColor = 14;
	byte woolChangeColor = 11;
	EntityType entityType = EntityType.COW;
	EntityType entityType2 = null;
	
	Random rand = new Random();
	
	public Map<String, Integer> highScores = new HashMap<String,Integer>();
	File file = new File(getDataFolder(), "config.yml");
	
	/**
	 * Registers this object as its own listener, so the event handlers below only see events once
	 * the plugin is enabled.
	 */
	@Override
	public void onEnable() {
		getServer().getPluginManager().registerEvents(this, this);
		checkConfig();
		log.info(this+" is enabled.");
	}
	
	/**
	 * Ends any running game so the pyramid is removed and the inventory returned before the plugin
	 * goes away.
	 */
	@Override
	public void onDisable() {
		log.info(this+" is disabled.");
		if(currentPlayer!=null) {
			endGame(currentPlayer);
		}
	}
	
	/**
	 * Writes the bundled default config only when none exists, so saved high scores are kept.
	 */
	public void checkConfig() {
		File file = new File(getDataFolder(), "config.yml");

		if (!file.exists()) {
			saveDefaultConfig();
		}
	}
	
	/**
	 * Returns true for every /mbert call, whatever the outcome, and false for other commands. Only
	 * a player with mbert.play can start or stop, and only the current player can stop.
	 */
	@Override
	public boolean onCommand(CommandSender sender, Command cmd,
			String commandLabel, String[] args) {
		if(cmd.getName().equalsIgnoreCase("mbert")) {
			if(sender instanceof Player && sender.hasPermission("mbert.play")) {
				if(args.length==1) {
					if(args[0].equalsIgnoreCase("start")) {
						if(currentPlayer==null) {
							// begin game
							Player player = (Player) sender;
							// disallow non-SURVIVAL
							if(!player.getGameMode().equals(GameMode.SURVIVAL)) {
								sender.sendMessage("You must be in SURVIVAL mode to play MBert");
							} else {
								beginGame(player);
							}
						} else if(currentPlayer.equals(sender)) {
							sender.sendMessage("You are already playing M*Bert");
						} else {
							sender.sendMessage("Someone else is already playing M*Bert");
						}
						return true;
					} else if(args[0].equalsIgnoreCase("stop")) {
						if(currentPlayer==null) {
							sender.sendMessage("You have not yet started a game");
						} else {
							if(currentPlayer.equals(sender)) {
								Player player = (Player) sender;
								endGame(player);
							} else {
								sender.sendMessage("You cant stop someone else's game");
							}
						}
					} else {
						sender.sendMessage("MBert <start/stop>");
					}
					return true;
				} 
				sender.sendMessage("MBert <start/stop>");
				return true;
			} else {
				if(sender.hasPermission("mbert.play")) {
					sender.sendMessage("This command must be run by a player");
				} else {
					sender.sendMessage("You don't have the required permission");
				}
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Resets the level settings, then builds only if the space above is clear. On failure it
	 * clears the game fields again, so no game is left half-started.
	 */
	public void beginGame(Player player) {
		playerLives = 3;
		level = 1;
		woolColor = 14;
		woolChangeColor = 11;
		entityType = EntityType.COW;
		entityType2 = null;
		
		currentPlayer = player;
		World world = player.getWorld();
		playerBegin = player.getLocation();
		
		pyramidBegin = world.getBlockAt(player.getLocation());
		// check for space
		
		if(checkPlayfieldEmpty(player, pyramidBegin)) {
			blocksChanged = 0;
			score = 0;
			inv = player.getInventory().getContents();
			player.getInventory().clear();
			constructLevel c = new constructLevel();
			c.construct(player, pyramidBegin, woolColor);
			// construct has just teleported the player to the pyramid top, so this reads the block
			// beneath their new position.
			currentBlock = world.getBlockAt(player.getLocation());
			currentBlock = currentBlock.getRelative(BlockFace.DOWN, 1);
		} else {
			player.sendMessage("You need more open space above you to start the game");
			pyramidBegin = null;
			currentPlayer = null;
			currentBlock = null;
		}
	}
	
	public void endGame(Player player) {
		player.sendMessage(ChatColor.GREEN+"Final Score: "+score);
		constructLevel c = new constructLevel();
		c.destruct(this.getServer(),player, pyramidBegin, playerBegin);
		if(mobOne!=null) {
			mobOne.remove();
			mobOne = null;
		}
		if(mobTwo!=null) {
			mobTwo.remove();
			mobTwo = null;
		}
		if(inv!=null) {
			player.getInventory().setContents(inv);
			inv = null;
		}
		// get high score
		String name = "HighScores."+currentPlayer.getName();
		int lastScore = getConfig().getInt(name);
		log.info("Players last high score: "+lastScore);
		if(score>lastScore) {
			// update high score
			getConfig().set(name, score);
			saveConfig();
		}
		listHighScores(currentPlayer);
		// clear variables
		pyramidBegin = null;
		currentPlayer = null;
		currentBlock = null;
		woolColor = 14;
		woolChangeColor = 11;
	}
	
	/**
	 * Scans 11 layers of 10 by 10 blocks, from y+38 to y+48 and x,z from -1 to +8. That covers the
	 * pyramid (x,z 0..6, y 40..46) and the spawn heights above it. The scan stops at the first
	 * non-air block.
	 */
	public boolean checkPlayfieldEmpty(Player player, Block block) {
		Location loc = block.getLocation();
		World world = player.getWorld();
		loc.setY(loc.getY()+38);
		loc.setX(loc.getX()-1);
		loc.setZ(loc.getZ()-1);
		for(int y=0;y<11;y++) {
			for(int i=0;i<10;i++) {
				for(int x=0;x<10;x++) { // 10 blocks per row
					block = world.getBlockAt(loc);
					if(!block.getType().equals(Material.AIR))
						return false;
					loc.setX(loc.getX()+1);
				}
				loc.setX(loc.getX()-10);
				loc.setZ(loc.getZ()+1);
			}
			loc.setZ(loc.getZ()-10);
			loc.setY(loc.getY()+1);
		}
		return true;
	}
	/**
	 * Spawns at most one mob per call. mobOne appears at 9 changes, and mobTwo at 18 only when the
	 * level has a second entity type. With r in 1..6, a mob lands at x+7-r, y+48, z+r2 with r2 in
	 * 1..r. For example, r=3 and r2=2 give x+4, z+2.
	 */
	public void addMob() {
		// add random mob
		if(!(mobOne==null) && !(mobTwo==null)) {
			return;
		}
		World world = pyramidBegin.getWorld();
		Location mobLocation = pyramidBegin.getLocation();
		mobLocation.setY(mobLocation.getY()+48);
		mobLocation.setX(mobLocation.getX()+7); 
		int randomNumber = rand.nextInt(6) + 1;
		mobLocation.setX(mobLocation.getX()-randomNumber);
		int randomNumber2 = rand.nextInt((randomNumber - 1) + 1) + 1;
		mobLocation.setZ(mobLocation.getZ()+randomNumber2);
		if(mobOne==null&&blocksChanged==9) {
			mobOne = world.spawnCreature(mobLocation, entityType);
		} if(mobTwo==null&&blocksChanged==18&&entityType2!=null) {
			mobLocation.setX(mobLocation.getX()+randomNumber);
			mobLocation.setZ(mobLocation.getZ()-randomNumber2);
			randomNumber = rand.nextInt(6) + 1;
			mobLocation.setX(mobLocation.getX()-randomNumber);
			randomNumber2 = rand.nextInt((randomNumber - 1) + 1) + 1;
			mobLocation.setZ(mobLocation.getZ()+randomNumber2);
			mobTwo = world.spawnCreature(mobLocation, entityType2);
			
		}
	}
	/**
	 * Used from level 9 on. If both colours are drawn equal, the change colour is nudged: 0 or 15
	 * become 6, and any other value goes up by one (7 becomes 8).
	 */
	private void randomizeLevel() {
		// randomize block colors and entities
		int randomNumber = rand.nextInt(16);
		woolColor = (byte) randomNumber;
		int rand2 = rand.nextInt(16);
		if(rand2==randomNumber){
			if(rand2>14||rand2<1) {
				rand2 = 6;
			} else {
				rand2++;
			}
		}
		woolChangeColor = (byte) rand2;
		// The index is 1 to 17, and 17 falls to the default case.
		randomNumber = rand.nextInt(17)+1;
		entityType = randomEntity(randomNumber);
		randomNumber = rand.nextInt(17)+1;
		entityType2 = randomEntity(randomNumber);
	}
	
	
	private EntityType randomEntity(int index) {
		EntityType e;
		switch (index) {
		case 0: e=EntityType.BLAZE;
			break;
		case 1: e=EntityType.CAVE_SPIDER;
		break;
		case 2: e=EntityType.CHICKEN;
		break;
		case 3: e=EntityType.COW;
			break;
		case 4: e=EntityType.OCELOT;
			break;
		case 5: e=EntityType.PIG;
			break;
		case 6: e=EntityType.PIG_ZOMBIE;
			break;
		case 7: e=EntityType.SHEEP;
			break;
		case 8: e=EntityType.SILVERFISH;
			break;
		case 9: e=EntityType.SKELETON;
			break;
		case 10: e=EntityType.SLIME;
			break;
		case 11: e=EntityType.SNOWMAN;
			break;
		case 12: e=EntityType.SPIDER;
			break;
		case 13: e=EntityType.SQUID;
			break;
		case 14: e=EntityType.VILLAGER;
			break;
		case 15: e=EntityType.WOLF;
			break;
		case 16: e=EntityType.ZOMBIE;
			break;
		default: e=EntityType.CHICKEN;
			break;
		}
		return e;
	}
	/**
	 * Only the current player is handled. Dropping to 35 or fewer blocks above the anchor (below
	 * the pyramid base at +40) sets health to 0 once.
	 */
	@EventHandler
	public void onMove(PlayerMoveEvent event) {
		Player player = event.getPlayer();
		if(player==currentPlayer) {
			if(player.getLocation().getY() <= pyramidBegin.getY()+35) {
				if(player.getHealth()>0) {
					World world = player.getWorld();
					player.sendMessage("@!#?@!");
					world.playEffect(player.getLocation(), Effect.GHAST_SHRIEK, 1);
					player.setHealth(0);
				}
			} else {
				World world = player.getWorld();
				Block standingBlock;
				if(blocksChanged==0) {
					currentBlock = world.getBlockAt(player.getLocation());
					currentBlock.getRelative(BlockFace.DOWN, 1);
				}
				standingBlock = world.getBlockAt(player.getLocation());
				standingBlock = standingBlock.getRelative(BlockFace.DOWN, 1);
				// Work is done only when the block underfoot differs from the one last recorded.
				if(standingBlock.getLocation() != currentBlock.getLocation()) {
					currentBlock = world.getBlockAt(standingBlock.getLocation());
					// Only wool blocks still in the level's starting colour score, so each block
					// counts once.
					if(standingBlock.getData()==woolColor && standingBlock.getTypeId()==Material.WOOL.getId()) {
						standingBlock.setTypeIdAndData(Material.WOOL.getId(), woolChangeColor, false);
						world.playEffect(player.getLocation(), Effect.EXTINGUISH, 1);
						score+=30;
						blocksChanged++;
						if(blocksChanged==9 || blocksChanged==18) {
							addMob();
						}
						// A level has 7+6+5+4+3+2+1 = 28 blocks, so 28 changes clear it (840
						// points).
						if(blocksChanged==28) {
							level++;
							if(mobOne!=null) {
								mobOne.remove();
								mobOne = null;
							}
							if(mobTwo!=null) {
								mobTwo.remove();
								mobTwo = null;
							}
							// level was just incremented, so levels 2 to 8 use the fixed settings
							// and anything later is randomized.
							switch (level) {
							case 1: woolColor = 14;
								woolChangeColor = 11;
								entityType = EntityType.COW;
								entityType2 = null;
								break;
							case 2: woolColor = 4;
								woolChangeColor = 3;
								entityType = EntityType.OCELOT;
								entityType2 = null;
								break;
							case 3: woolColor = 0;
								woolChangeColor = 15;
								entityType = EntityType.PIG;
								entityType2 = EntityType.COW;
								break;
							case 4: woolColor = 5;
								woolChangeColor = 14;
								entityType = EntityType.ZOMBIE;
								entityType2 = null;
								break;
							case 5: woolColor = 7;
								woolChangeColor = 8;
								entityType = EntityType.SHEEP;
								entityType2 = EntityType.PIG;
								break;
							case 6: woolColor = 2;
								woolChangeColor = 5;
								entityType = EntityType.SILVERFISH;
								entityType2 = null;
								break;
							case 7: woolColor = 10;
								woolChangeColor = 11;
								entityType = EntityType.VILLAGER;
								entityType2 = EntityType.SHEEP;
								break;
							case 8: woolColor = 12;
								woolChangeColor = 4;
								entityType = EntityType.SKELETON;
								entityType2 = null;
								break;
							default: 
								randomizeLevel();
							}
							// destruct sends the player back to playerBegin, then construct
							// rebuilds in the new colour and teleports them to the top again.
							// blocksChanged must be 0 before play resumes.
							constructLevel c = new constructLevel();
							c.destruct(getServer(), player, pyramidBegin, playerBegin);
							blocksChanged = 0;
							player.sendMessage(ChatColor.GREEN+"START LEVEL "+level);
							player.sendMessage(ChatColor.GREEN+"Score: "+score);
							c.construct(player, pyramidBegin, woolColor);
						}
					}
				}
			}
		}
	}
	@EventHandler
	public void onBreakBlock(BlockBreakEvent event) {
		Player player = event.getPlayer();
		if(player==currentPlayer)
			event.setCancelled(true);
	}
	@EventHandler
	public void onDisconnect(PlayerQuitEvent event) {
		Player player = event.getPlayer();
		if(player==currentPlayer)
			endGame(player);
	}
	/**
	 * Only mobOne is kept from burning.
	 */
	@EventHandler
	public void extinguishMob(EntityCombustEvent event){
		if(event.getEntity()==mobOne)
			event.setCancelled(true);
	}
	/**
	 * Counts a death when the current player respawns. On the last life endGame runs first, and
	 * the respawn uses playerBegin, which endGame leaves set. Otherwise the player respawns at
	 * x+7, y+47, next to the pyramid top.
	 */
	@EventHandler
	public void playerDies(final PlayerRespawnEvent event) {
		if(event.getPlayer().equals(currentPlayer)) {
			playerLives--;
			if(playerLives==0) {
				event.getPlayer().sendMessage(ChatColor.DARK_RED+"GAME OVER");
				event.getPlayer().sendMessage(ChatColor.DARK_GREEN+"Your final score: "+score);
				endGame(currentPlayer);
				event.setRespawnLocation(playerBegin);
			} else {
				event.getPlayer().sendMessage(ChatColor.DARK_RED+""+playerLives+" LIVES REMAIN");
				event.getPlayer().sendMessage(ChatColor.DARK_GREEN+"score: "+score);
				Location l = pyramidBegin.getLocation();
				l.setY(l.getY()+47);
				l.setX(l.getX()+7);
				event.setRespawnLocation(l);
			}
		}
	}
	@EventHandler
	public void PlayerChangesGamemode(PlayerGameModeChangeEvent event) {
		if(event.getPlayer().equals(currentPlayer)) {
			event.setCancelled(true);
		}
	}
	/**
	 * Only mobOne is protected from the current player's hits.
	 */
	@EventHandler
	public void hitMob(EntityDamageByEntityEvent event) {
		if(event.getEntity().equals(mobOne)) {
			if(event.getDamager().equals(currentPlayer)) {
				event.setCancelled(true);
			}
		}
	}
	
	/**
	 * Makes three passes over HighScores. The first takes the top score (on a tie, the last key
	 * with it). Each later pass takes the largest score strictly below the previous place, so tied
	 * players share one line. For example, A 900, B 900 and C 600 give 900, then 600, then 0 with
	 * a null name.
	 */
	public void listHighScores(Player player) {
		getConfig();
		int first = 0;
		String firstString = null;
		int second = 0;
		String secondString = null;
		int third = 0;
		String thirdString = null;
		int score = 0;
		if(getConfig().getConfigurationSection("HighScores")==null) {
			return;
		} else {
			for(String key : getConfig().getConfigurationSection("HighScores").getKeys(false)) {
				if(key!=null) {
					score = getConfig().getInt("HighScores."+key);
					if(score>=first) {
						first = score;
						firstString = key;
					}
				}
			}
			score = 0;
			for(String key : getConfig().getConfigurationSection("HighScores").getKeys(false)) {
				if(key!=null) {
					score = getConfig().getInt("HighScores."+key);
					if(score>second&&score<first) {
						second = score;
						secondString = key;
					}
				}
			}
			score = 0;
			for(String key : getConfig().getConfigurationSection("HighScores").getKeys(false)) {
				if(key!=null) {
					score = getConfig().getInt("HighScores."+key);
					if(score>third&&score<second) {
						third = score;
						thirdString = key;
					}
				}
			}
			player.sendMessage(ChatColor.GOLD+"HIGH SCORES:");
			player.sendMessage(ChatColor.GOLD+"1st - "+firstString+": "+first);
			player.sendMessage(ChatColor.GOLD+"2nd - "+secondString+": "+second);
			player.sendMessage(ChatColor.GOLD+"3rd - "+thirdString+": "+third);
		}
	}
}
