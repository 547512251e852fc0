/*
 * Tests the PotionArrows plugin with a config file controlling drinkable potions. Each test calls
 * enable itself, so a test can disable the server, rewrite config.yml in the same temporary
 * folder, and enable a new server that reads it. Setup gives Alex potionarrows.allow and a bow in
 * slot 0, and spawns a cow at (5, 64, 0).
 */
package com.ralrilor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

class PotionArrowsTest {
	static final int SPLASH_SPEED = 0x4002, SPEED = 0x2002;

	@TempDir
	File plugins;
	StandInServer server;
	Player alex;
	LivingEntity cow;

	/**
	 * Not run by JUnit before each test; each test calls it, and calling it again builds a new
	 * server, Alex and cow over the same plugins folder.
	 */
	void enable() throws Exception {
		server = new StandInServer(plugins);
		server.load(new File("target/classes"));
		alex = server.join("Alex", 0, 64, 0);
		server.perm("Alex", "potionarrows.allow");
		server.give("Alex", 0, Material.BOW, 1, (short) 0);
		cow = server.world.spawnCreature(new Location(server.world, 5, 64, 0), EntityType.COW);
	}

	void potion(int slot, int amount, int data) {
		server.give("Alex", slot, Material.POTION, amount, (short) data);
	}

	int amount(int slot) {
		ItemStack item = alex.getInventory().getItem(slot);
		return item == null ? 0 : item.getAmount();
	}

	@Test
	void aSplashPotionRightOfTheFirstBowHitsTheTargetAndIsSpentWhole() throws Exception {
		enable();
		server.give("Alex", 4, Material.BOW, 1, (short) 0);
		potion(5, 1, SPLASH_SPEED);
		potion(1, 2, SPLASH_SPEED | 0x20);
		// Slot 7 holds no bow; the potion beside the first bow, in slot 1, is used, and the one in
		// slot 5, beside the bow in slot 4, is kept.
		server.hold("Alex", 7);
		server.shoot("Alex", "1");
		assertEquals("[SPEED II]", cow.getActivePotionEffects().toString());
		assertEquals(0, amount(1));
		assertEquals(1, amount(5));
	}

	@Test
	void aDrinkablePotionActsOnTheShooterOnlyWhenTheConfigSaysSo() throws Exception {
		enable();
		File config = new File(plugins, "PotionArrows/config.yml");
		// The default config written on enable is this single setting, set to false.
		assertEquals("Use NonSplashPotions On Self: false", Files.readString(config.toPath()).trim());
		potion(1, 1, SPEED);
		server.shoot("Alex", "1");
		assertEquals(1, amount(1));

		server.disable();
		Files.writeString(config.toPath(), "Use NonSplashPotions On Self: true");
		// The rewritten config is read by the new server, with true.
		enable();
		potion(1, 1, SPEED);
		server.shoot("Alex", "1");
		assertEquals("[SPEED]", alex.getActivePotionEffects().toString());
		assertEquals(0, amount(1));
		// A potion with data 64 is expected to be kept even though drinkable potions are now used
		// on self.
		potion(1, 1, 64);
		server.shoot("Alex", "1");
		assertEquals(1, amount(1));
	}

	@Test
	void nothingIsSpentWithoutPermissionOrWithTheBowInTheLastHotbarSlot() throws Exception {
		enable();
		potion(1, 1, SPLASH_SPEED);
		server.join("Bob", 0, 64, 0).getInventory().setContents(alex.getInventory().getContents());
		server.shoot("Bob", "1");
		// Clearing slot 0 leaves the bow in slot 8 as the only bow, with the potion in slot 9
		// beside it.
		alex.getInventory().clear(0);
		server.give("Alex", 8, Material.BOW, 1, (short) 0);
		potion(9, 1, SPLASH_SPEED);
		server.shoot("Alex", "1");
		assertEquals("[]", cow.getActivePotionEffects().toString());
	}
}
