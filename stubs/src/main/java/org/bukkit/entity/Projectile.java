/* Stand-in for the Bukkit API (the host is not served by any registry): only what the plugins call. */
package org.bukkit.entity;

public class Projectile extends Entity {
	private final LivingEntity shooter;

	public Projectile(LivingEntity shooter) {
		this.shooter = shooter;
	}

	public LivingEntity getShooter() {
		return shooter;
	}
}
