// Stand-in for Bukkit's Entity: something in a world, known by its UUID.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.World;

public class Entity {

    private final World world;
    private final UUID uuid;

    public Entity(World world, UUID uuid) {
        this.world = world;
        this.uuid = uuid;
    }

    public World getWorld() {
        return world;
    }

    public UUID getUniqueId() {
        return uuid;
    }
}
