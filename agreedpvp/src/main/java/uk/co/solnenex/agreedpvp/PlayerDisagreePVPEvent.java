package uk.co.solnenex.agreedpvp;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

/**
 * Fired before a player withdraws from PvP with one other player, the enemy.
 */
public class PlayerDisagreePVPEvent extends PlayerPvPEvent {

    private static final HandlerList handlers = new HandlerList();

    private final UUID enemy;

    public PlayerDisagreePVPEvent(UUID uuid, UUID enemy) {
        super(uuid);
        this.enemy = enemy;
    }

    /**
     * Null while the other player is offline.
     */
    public Player getEnemy() {
        return Bukkit.getServer().getPlayer(this.enemy);
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
