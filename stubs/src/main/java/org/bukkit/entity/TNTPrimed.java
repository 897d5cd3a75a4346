// Stand-in for Bukkit's TNTPrimed: lit TNT remembers who lit it, or null for no one.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.World;

public class TNTPrimed extends Entity {

    private final Entity source;

    public TNTPrimed(World world, Entity source) {
        super(world, UUID.randomUUID());
        this.source = source;
    }

    public Entity getSource() {
        return source;
    }
}
