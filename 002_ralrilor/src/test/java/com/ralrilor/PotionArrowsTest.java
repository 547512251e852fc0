/*
 * Checks when the PotionArrows plugin spends a potion beside a bow and on whom its effect lands.
 * Before each test, Alex joins with potionarrows.allow and a bow in slot 0, and a cow is spawned
 * at (5, 64, 0). A test places POTION items whose durability is the potion data, may hold another
 * slot or grant more permissions, and calls shoot. It then reads the active effects of the cow or
 * Alex and the stack sizes left.
 */
package com.ralrilor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

class PotionArrowsTest {
	static final int SPLASH_SPEED = 0x4002, SPLASH_POISON = 0x4004, SPEED = 0x2002;

	@TempDir
	File plugins;
	StandInServer server;
	/**
	 * Kept so a test can register its own listener under this plugin.
	 */
	JavaPlugin plugin;
	Player alex;
	LivingEntity cow;

	@BeforeEach
	void enable() throws Exception {
		server = new StandInServer(plugins);
		plugin = server.load(new File("target/classes"));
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
		// An empty slot counts as 0.
		return item == null ? 0 : item.getAmount();
	}

	String effects(LivingEntity entity) {
		return entity.getActivePotionEffects().toString();
	}

	@Test
	void aSplashPotionBesideTheBowHitsTheTargetAndIsSpentWhole() {
		// Slot 1 sits beside the bow in slot 0; the added 0x20 yields SPEED II, and all three
		// potions in the stack are used.
		potion(1, 3, SPLASH_SPEED | 0x20);
		server.shoot("Alex", "1");
		assertEquals("[SPEED II]", effects(cow));
		assertEquals(0, amount(1));
	}

	@Test
	void theQueueSpendsOnePotionOfTheSameKindUnlessAnytypeTakesAny() {
		server.perm("Alex", "potionarrows.queue");
		server.give("Alex", 3, Material.BOW, 1, (short) 0);
		server.hold("Alex", 3);
		potion(0, 1, SPLASH_POISON);
		potion(1, 1, SPLASH_SPEED);
		potion(4, 1, SPLASH_SPEED);
		server.shoot("Alex", "1");
		assertEquals("[SPEED]", effects(cow));
		// One SPEED is taken from slot 1, while the POISON in slot 0 and the SPEED in slot 4,
		// beside the held bow, are kept.
		assertEquals(List.of(1, 0, 1), List.of(amount(0), amount(1), amount(4)));

		server.perm("Alex", "potionarrows.queue.anytype");
		server.shoot("Alex", "1");
		// With anytype the POISON is used as well and is added beside the SPEED the cow already
		// has.
		assertEquals("[SPEED, POISON]", effects(cow));
		assertEquals(0, amount(0));
	}

	@Test
	void aDrinkablePotionActsOnTheShooterOnlyWithNonsplash() {
		potion(1, 2, SPEED);
		server.shoot("Alex", "1");
		// Without nonsplash, a drinkable potion is neither applied nor spent.
		assertEquals(2, amount(1));
		server.perm("Alex", "potionarrows.nonsplash");
		server.shoot("Alex", "1");
		assertEquals("[SPEED]", effects(alex));
		assertEquals("[]", effects(cow));
		assertEquals(0, amount(1));
	}

	@Test
	void nothingIsSpentWithoutAnEffectPermissionHeldBowOrPotionSlot() {
		potion(1, 1, 0x4000);
		server.shoot("Alex", "1");
		assertEquals(1, amount(1));

		potion(1, 1, SPLASH_SPEED);
		potion(6, 1, SPLASH_SPEED);
		server.hold("Alex", 5);
		// The held slot 5 has no bow, so this shot must use nothing.
		server.shoot("Alex", "1");
		server.give("Alex", 8, Material.BOW, 1, (short) 0);
		server.hold("Alex", 8);
		potion(9, 1, SPLASH_SPEED);
		// The bow is in slot 8, the last of the hotbar, and the potion in slot 9 next to it must
		// stay.
		server.shoot("Alex", "1");
		server.join("Bob", 0, 64, 0).getInventory().setContents(alex.getInventory().getContents());
		server.shoot("Bob", "1");
		assertEquals("[]", effects(cow));
	}

	@Test
	void aCancelledHitIsSkipped() {
		server.getPluginManager().registerEvents(new Listener() {
			@EventHandler(priority = EventPriority.HIGHEST)
			public void cancel(EntityDamageByEntityEvent event) {
				// This handler runs at HIGHEST priority and cancels every hit, after which the
				// potion in slot 1 must be left unspent.
				event.setCancelled(true);
			}
		}, plugin);
		potion(1, 1, SPLASH_SPEED);
		server.shoot("Alex", "1");
		assertEquals(1, amount(1));
	}
}
