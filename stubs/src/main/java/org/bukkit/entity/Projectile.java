// Stand-in for Bukkit's Projectile: it remembers who shot it, or null for no one.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.World;

public class Projectile extends Entity {

    private final Entity shooter;

    public Projectile(World world, Entity shooter) {
        super(world, UUID.randomUUID());
        this.shooter = shooter;
    }

    public Entity getShooter() {
        return shooter;
    }
}
