// Stand-in for Bukkit's EntityCombustByEntityEvent: one entity, such as a burning arrow, sets
// another on fire.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class EntityCombustByEntityEvent extends Event implements Cancellable {

    private static final HandlerList handlers = new HandlerList();

    private final Entity combuster;
    private final Entity entity;
    private boolean cancelled;

    /**
     * Unlike Bukkit, this takes no burn duration and has no getDuration.
     */
    public EntityCombustByEntityEvent(Entity combuster, Entity entity) {
        this.combuster = combuster;
        this.entity = entity;
    }

    public Entity getCombuster() {
        return combuster;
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
