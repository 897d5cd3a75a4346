// Stand-in for Bukkit's EntityDamageByEntityEvent: one entity hurts another.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class EntityDamageByEntityEvent extends Event implements Cancellable {

    private static final HandlerList handlers = new HandlerList();

    private final Entity damager;
    private final Entity entity;
    private boolean cancelled;

    /**
     * Unlike Bukkit, this takes no damage cause or amount, so there is no getDamage or getCause.
     */
    public EntityDamageByEntityEvent(Entity damager, Entity entity) {
        this.damager = damager;
        this.entity = entity;
    }

    public Entity getDamager() {
        return damager;
    }

    public Entity getEntity() {
        return entity;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
