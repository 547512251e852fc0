/*
 * Builds and clears the wool pyramid used by each level, working from a single anchor block. Row
 * z=i starts at x=i, y+40 and climbs diagonally to x=6. Rows hold 7 down to 1 blocks, 28 in total.
 * construct lays the wool in one colour and teleports the player to the top, while destruct walks
 * the same cells setting air.
 */
package com.ralrilor;

import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class constructLevel {

	public void construct(Player player, Block pyramidBegin, byte woolColor) {
		Location loc = pyramidBegin.getLocation();
		loc.setY(loc.getY()+40);
		World world = loc.getWorld();
		Block block = world.getBlockAt(loc);
		int pyrH = 7;
		int pyrW = 6;
		// After each row, y drops back by pyrH and x back by pyrW (one less than pyrH), so each
		// row starts one x further in. Row 0 covers x 0..6, and row 1 starts at x=1.
		for(int i=0;i<7;i++) {
			for(int x=0;x<pyrH;x++) {
				block = world.getBlockAt(loc);
				block.setTypeIdAndData(Material.WOOL.getId(), woolColor, false);
				loc.setY(loc.getY()+1);
				loc.setX(loc.getX()+1);
			}
			loc.setY(loc.getY()-pyrH);
			loc.setX(loc.getX()-pyrW);
			loc.setZ(loc.getZ()+1);
			pyrH--;
			pyrW--;
		}
		// start is the same object as loc. After the loop loc is at x+7, y+40, z+7, so start
		// becomes x+6, y+47, z+0, one block above the top wool block.
		Location start = loc;
		start.setY(loc.getY()+7);
		start.setX(loc.getX()-1);
		start.setZ(loc.getZ()-7);
		player.teleport(start);
		world.playEffect(start, Effect.RECORD_PLAY, 2259);
	}
	
	/**
	 * Uses the same walk as construct so it clears exactly the cells construct filled. A null
	 * anchor means no game is running, and only a message is sent.
	 */
	public void destruct(Server server, Player player, Block pyramidBegin, Location playerBegin) {
		if(pyramidBegin!=null) {
			Location loc = pyramidBegin.getLocation();
			loc.setY(loc.getY()+40);
			World world = loc.getWorld();
			Block block = world.getBlockAt(loc);
			int pyrH = 7;
			int pyrW = 6;
			// only teleport the player back if still online
			if(server.getPlayer(player.getName())!=null) {
				player.teleport(playerBegin);
			}
			for(int i=0;i<7;i++) {
				for(int x=0;x<pyrH;x++) {
					block = world.getBlockAt(loc);
					block.setType(Material.AIR);
					loc.setY(loc.getY()+1);
					loc.setX(loc.getX()+1);
				}
				loc.setY(loc.getY()-pyrH);
				loc.setX(loc.getX()-pyrW);
				loc.setZ(loc.getZ()+1);
				pyrH--;
				pyrW--;
			}
		} else {
			player.sendMessage("You are not currently playing M*Bert");
		}
	}
}
