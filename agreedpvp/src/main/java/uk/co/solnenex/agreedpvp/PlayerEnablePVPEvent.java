package uk.co.solnenex.agreedpvp;

import java.util.UUID;

import org.bukkit.event.HandlerList;

/**
 * Fired before a player agrees to PvP with everyone willing.
 */
public class PlayerEnablePVPEvent extends PlayerPvPEvent {

    private static final HandlerList handlers = new HandlerList();

    public PlayerEnablePVPEvent(UUID uuid) {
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
