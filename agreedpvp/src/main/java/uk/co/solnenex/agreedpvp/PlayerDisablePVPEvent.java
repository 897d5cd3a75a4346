package uk.co.solnenex.agreedpvp;

import java.util.UUID;

import org.bukkit.event.HandlerList;

/**
 * Fired before a player withdraws from PvP with everyone, individual agreements included.
 */
public class PlayerDisablePVPEvent extends PlayerPvPEvent {

    private static final HandlerList handlers = new HandlerList();

    public PlayerDisablePVPEvent(UUID uuid) {
        super(uuid);
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
