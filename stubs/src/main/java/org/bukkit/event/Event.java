// Stand-in for Bukkit's Event: each event class keeps a static HandlerList, handed out by
// getHandlers() and by a static getHandlerList(), under which the plugin manager files handlers.
package org.bukkit.event;

public abstract class Event {

    public abstract HandlerList getHandlers();
}
