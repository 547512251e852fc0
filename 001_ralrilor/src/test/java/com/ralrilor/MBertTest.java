/*
 * Tests the MBert game plugin through a simulated server, checking blocks, positions, chat,
 * inventory, creatures and the saved config. Before each test, a new server is built on a JUnit
 * temporary plugins folder and loads the plugin from target/classes. Steve then joins at (0, 64,
 * 0) and is given mbert.play. Helpers list the pyramid's blocks in climbing order, stand Steve on
 * a block and read his latest message. The tests then issue commands, moves, respawns and quits in
 * the order a player would.
 */
package com.ralrilor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

class MBertTest {
	/**
	 * JUnit gives each test a new empty folder, so a config or saved score written in one test
	 * never reaches another.
	 */
	@TempDir
	File plugins;
	StandInServer server;
	Player steve;

	@BeforeEach
	void enable() throws Exception {
		server = new StandInServer(plugins);
		server.load(new File("target/classes"));
		// Every test that ends a game expects Steve to be put back at this spot, (0, 64, 0).
		steve = server.join("Steve", 0, 64, 0);
		server.perm("Steve", "mbert.play");
	}

	/** The 28 blocks in the order a player can climb them: row i is Z+i, from X+i, Y+40 upwards. */
	List<Block> pyramid() {
		List<Block> blocks = new ArrayList<>();
		for (int row = 0; row < 7; row++) {
			for (int step = 0; step < 7 - row; step++) {
				// Row r holds 7 - r blocks, 7 + 6 + ... + 1 = 28 in all; row 2, for example, runs
				// from (2, 104, 2) up to (6, 108, 2), and the top block is (6, 110, 0).
				blocks.add(server.world.getBlockAt(row + step, 104 + step, row));
			}
		}
		return blocks;
	}

	boolean pyramidIs(Material type, int data) {
		return pyramid().stream().allMatch(b -> b.getType() == type && b.getData() == data);
	}

	void stepOn(Block block) {
		// Places Steve at the middle of the block's top face, e.g. (6.5, 111, 0.5) for the top
		// block (6, 110, 0).
		server.move("Steve", block.getLocation().getX() + 0.5, block.getY() + 1, block.getLocation().getZ() + 0.5);
	}

	String told(Player player) {
		// The latest message; with none yet, get(-1) throws IndexOutOfBoundsException.
		return player.getMessages().get(player.getMessages().size() - 1);
	}

	void assertAt(Player player, double x, double y, double z) {
		Location l = player.getLocation();
		// The coordinates are compared as exact doubles, so the player must stand at exactly this
		// point.
		assertEquals(List.of(x, y, z), List.of(l.getX(), l.getY(), l.getZ()));
	}

	@Test
	void enableWritesTheDefaultConfigAndDisableEndsTheGame() {
		assertTrue(new File(plugins, "MBert/config.yml").exists());
		server.command("Steve", "mbert", "start");
		server.disable();
		assertTrue(pyramidIs(Material.AIR, 0));
		assertAt(steve, 0, 64, 0);
	}

	@Test
	void startSavesTheInventoryBuildsThePyramidAndStopGivesItBack() {
		server.give("Steve", 3, Material.BOW, 1, (short) 0);
		server.command("Steve", "mbert", "start");
		assertTrue(pyramidIs(Material.WOOL, 14));
		// One block above the pyramid's top block at (6, 110, 0).
		assertAt(steve, 6, 111, 0);
		assertFalse(steve.getInventory().contains(Material.BOW, 1));

		server.command("Steve", "mbert", "stop");
		assertTrue(steve.getMessages().contains("\u00a7aFinal Score: 0"));
		assertTrue(pyramidIs(Material.AIR, 0));
		assertAt(steve, 0, 64, 0);
		assertEquals(Material.BOW, steve.getInventory().getItem(3).getType());
	}

	@Test
	void startIsRefused() {
		server.command("console", "mbert", "start");
		Player alex = server.join("Alex", 50, 64, 50);
		server.command("Alex", "mbert", "start");
		assertEquals("You don't have the required permission", told(alex));
		server.command("Steve", "mbert", "begin");
		assertEquals("MBert <start/stop>", told(steve));
		server.gamemode("Steve", GameMode.CREATIVE);
		server.command("Steve", "mbert", "start");
		assertEquals("You must be in SURVIVAL mode to play MBert", told(steve));
		server.gamemode("Steve", GameMode.SURVIVAL);

		// a block where the pyramid goes
		server.world.getBlockAt(3, 104, 3).setType(Material.BOW);
		// (3, 104, 3) is the first block of row 3, so the start is refused, and (0, 104, 0)
		// staying air shows that no part of the pyramid was built.
		server.command("Steve", "mbert", "start");
		assertEquals("You need more open space above you to start the game", told(steve));
		assertEquals(Material.AIR, server.world.getBlockAt(0, 104, 0).getType());
		server.world.getBlockAt(3, 104, 3).setType(Material.AIR);

		server.command("Steve", "mbert", "start");
		server.command("Steve", "mbert", "start");
		assertEquals("You are already playing M*Bert", told(steve));
		server.perm("Alex", "mbert.play");
		server.command("Alex", "mbert", "start");
		assertEquals("Someone else is already playing M*Bert", told(alex));
	}

	@Test
	void turningBlocksScoresSpawnsMobsAndStartsTheNextLevel() {
		server.command("Steve", "mbert", "start");
		List<Block> blocks = pyramid();
		for (int i = 0; i < 28; i++) {
			stepOn(blocks.get(i));
			if (i == 0) {
				assertEquals(11, blocks.get(0).getData());
			}
			if (i == 8) {
				// The ninth block turned spawns a cow; split(" ")[1] takes the type out of the
				// creature's text "#n TYPE at x y z".
				assertEquals("COW", server.world.getLivingEntities().get(0).toString().split(" ")[1]);
			}
		}
		assertTrue(steve.getMessages().contains("\u00a7aSTART LEVEL 2"));
		// 28 blocks at 30 points each, the score a single block gives in the stop test below.
		assertEquals("\u00a7aScore: 840", told(steve));
		// Starting level 2 removes the creatures and refills the pyramid with data 4.
		assertTrue(server.world.getLivingEntities().isEmpty());
		assertTrue(pyramidIs(Material.WOOL, 4));
		for (int i = 0; i < 9; i++) {
			stepOn(blocks.get(i));
		}
		assertEquals(3, blocks.get(0).getData());
		assertEquals("OCELOT", server.world.getLivingEntities().get(0).toString().split(" ")[1]);
	}

	@Test
	void falling3TimesEndsTheGame() {
		server.command("Steve", "mbert", "start");
		// y 99 is below the lowest layer at 104, and the fall leaves Steve with 0 health.
		server.move("Steve", 6, 99, 0);
		assertEquals(0, steve.getHealth());
		server.respawn("Steve");
		assertTrue(steve.getMessages().contains("\u00a742 LIVES REMAIN"));
		// Steve respawns at (7, 111, 0), one block east of where the game first placed him.
		assertAt(steve, 7, 111, 0);
		server.move("Steve", 6, 99, 0);
		server.respawn("Steve");
		server.move("Steve", 6, 99, 0);
		server.respawn("Steve");
		assertTrue(steve.getMessages().contains("\u00a74GAME OVER"));
		assertAt(steve, 0, 64, 0);
		assertTrue(pyramidIs(Material.AIR, 0));
	}

	@Test
	void stopAndQuitKeepOnlyAHigherScore() throws Exception {
		server.command("Steve", "mbert", "stop");
		assertEquals("You have not yet started a game", told(steve));
		server.command("Steve", "mbert", "start");
		stepOn(pyramid().get(0));
		Player alex = server.join("Alex", 50, 64, 50);
		server.perm("Alex", "mbert.play");
		server.command("Alex", "mbert", "stop");
		assertEquals("You cant stop someone else's game", told(alex));
		server.command("Steve", "mbert", "stop");
		// The leaderboard line comes two messages before the last one that stop sends.
		assertEquals("\u00a761st - Steve: 30", steve.getMessages().get(steve.getMessages().size() - 3));

		server.command("Steve", "mbert", "start");
		server.quit("Steve");
		assertTrue(pyramidIs(Material.AIR, 0));
		assertAt(steve, 0, 64, 0);
		// The second game ended with 0 points, so the saved 30 is kept.
		assertTrue(Files.readString(new File(plugins, "MBert/config.yml").toPath()).contains("Steve: 30"));
	}

	@Test
	void aGameProtectsThePlayerTheWorldAndTheFirstMob() {
		server.command("Steve", "mbert", "start");
		assertFalse(server.breakBlock("Steve", 0, 104, 0));
		assertFalse(server.gamemode("Steve", GameMode.CREATIVE));
		for (Block block : pyramid().subList(0, 9)) {
			stepOn(block);
		}
		LivingEntity cow = server.world.getLivingEntities().get(0);
		// Both are expected to be refused, and the cow keeps the 20 health it spawned with.
		assertFalse(server.combust("" + cow.getNumber()));
		assertFalse(server.hit("Steve", "" + cow.getNumber()));
		assertEquals(20, cow.getHealth());
	}
}
