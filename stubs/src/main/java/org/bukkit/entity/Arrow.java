// Stand-in for Bukkit's Arrow.
package org.bukkit.entity;

import org.bukkit.World;

public class Arrow extends Projectile {

    public Arrow(World world, Entity shooter) {
        super(world, shooter);
    }
}
