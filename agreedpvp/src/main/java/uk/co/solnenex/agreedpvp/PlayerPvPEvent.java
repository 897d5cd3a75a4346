package uk.co.solnenex.agreedpvp;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

/**
 * What the four consent events share: the player whose consent changes, and a cancel flag that
 * leaves that consent as it was.
 */
public abstract class PlayerPvPEvent extends Event implements Cancellable {

    private final UUID uuid;
    private boolean cancelled;

    protected PlayerPvPEvent(UUID uuid) {
        this.uuid = uuid;
    }

    public Player getPlayer() {
        return Bukkit.getServer().getPlayer(this.uuid);
    }

    @Override
    public boolean isCancelled() {
        return this.cancelled;
    }

    @Override
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
