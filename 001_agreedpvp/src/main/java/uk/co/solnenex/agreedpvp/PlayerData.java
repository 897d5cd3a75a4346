package uk.co.solnenex.agreedpvp;

import java.util.ArrayList;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * One player's consent: a global flag plus a list of UUIDs they agreed to fight individually.
 */
public class PlayerData {

    private final UUID uuid;
    private final ArrayList<UUID> agreed;
    private Boolean pvpenabled;

    public PlayerData(UUID uuid) {
        this.uuid = uuid;
        agreed = new ArrayList();
        pvpenabled = false;
    }

    /**
     * Enables PvP for all players
     */
    public void enablePvP() {
        // The event fires before any state change. If a listener cancels it, the state is left
        // unchanged.
        PlayerEnablePVPEvent event = new PlayerEnablePVPEvent(uuid);
        Bukkit.getServer().getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            return;
        }

        this.pvpenabled = true;
    }

    /**
     * Enables PvP between this player and another player
     *
     * @param _uuid UUID of another player
     */
    public void enablePvP(UUID _uuid) {
        PlayerAgreePVPEvent event = new PlayerAgreePVPEvent(uuid, _uuid);
        Bukkit.getServer().getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            return;
        }

        if (!this.agreed.contains(_uuid)) {
            this.agreed.add(_uuid);
        }
    }

    /**
     * Enables PvP between this player and another player
     *
     * @param player another player
     */
    public void enablePvP(Player player) {
        // Simply Pass to the enablePvP with UUID...
        enablePvP(player.getUniqueId());
    }

    /**
     * Disables PvP for all players
     */
    public void disablePvP() {
        PlayerDisablePVPEvent event = new PlayerDisablePVPEvent(uuid);
        Bukkit.getServer().getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            return;
        }

        this.pvpenabled = false;
        // Copy the arraylist to prevent ConcurrentModificationException
        ArrayList<UUID> agreedlist = new ArrayList();
        agreed.forEach((entry) -> {
            agreedlist.add(entry);
        });
        this.agreed.removeAll(agreedlist);
    }

    /**
     * Disables PvP between this player and another player
     *
     * @param _uuid UUID of another player
     */
    public void disablePvP(UUID _uuid) {
        PlayerDisagreePVPEvent event = new PlayerDisagreePVPEvent(uuid, _uuid);
        Bukkit.getServer().getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            return;
        }

        // The global flag is cleared too. Otherwise isPvPEnabled(player) would still return true
        // through it after this player was removed.
        this.pvpenabled = false;
        this.agreed.remove(_uuid);
    }

    /**
     * Disables PvP between this player and another player
     *
     * @param player another player
     */
    public void disablePvP(Player player) {
        // Simply Pass to the disablePvP with UUID...
        disablePvP(player.getUniqueId());
    }

    /**
     * Returns the live list, not a copy. Changes made by the caller alter this player's consent.
     */
    public ArrayList<UUID> getAgreed() {
        return this.agreed;
    }

    public Player getPlayer() {
        return AgreedPvP.getInstance().getServer().getPlayer(uuid);
    }

    public Boolean isPvPEnabled() {
        return pvpenabled;
    }

    public Boolean isPvPEnabled(Player player) {
        // True = enabled or player in agreed
        return pvpenabled || this.agreed.contains(player.getUniqueId());
    }
}
