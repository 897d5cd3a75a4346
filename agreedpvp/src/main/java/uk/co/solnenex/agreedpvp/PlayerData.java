/*
 * Holds one player's consent state: a global flag meaning PvP is on with everyone, and a list of
 * UUIDs this player has agreed to fight. Each change first fires a custom cancellable event
 * through the plugin manager, and the state is updated only if no listener cancelled it.
 * PlayerListener's monitor handlers react to those events by running configured commands.
 */
package uk.co.solnenex.agreedpvp;

import java.util.ArrayList;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class PlayerData {

    private final UUID uuid;
    /**
     * Holds no duplicates, because enablePvP(UUID) adds a UUID only when it is absent and fires no
     * event for a repeat.
     */
    private final ArrayList<UUID> agreed;
    private Boolean pvpenabled;

    public PlayerData(UUID uuid) {
        this.uuid = uuid;
        this.agreed = new ArrayList<>();
        this.pvpenabled = false;

    }

    //ENABLE
    public void enablePvP() {
        PlayerEnablePVPEvent event = new PlayerEnablePVPEvent(this.uuid);
        Bukkit.getServer().getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            return;
        }

        this.pvpenabled = true;
    }

    public void enablePvP(UUID _uuid) {
        if (!this.agreed.contains(_uuid)) {
            PlayerAgreePVPEvent event = new PlayerAgreePVPEvent(this.uuid, _uuid);
            Bukkit.getServer().getPluginManager().callEvent(event);
            if (event.isCancelled()) {
                return;
            }

            this.agreed.add(_uuid);
        }
    }

    public void enablePvP(Player player) {
        enablePvP(player.getUniqueId());
    }

    //DISABLE
    public void disablePvP() {
        PlayerDisablePVPEvent event = new PlayerDisablePVPEvent(this.uuid);
        Bukkit.getServer().getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            return;
        }

        this.pvpenabled = false;

        // Copies every entry and then removes them all, which empties the list after a single
        // disable event rather than one event per entry.
        ArrayList<UUID> agreedlist = new ArrayList<>();
        this.agreed.forEach(entry -> {
            agreedlist.add(entry);
        });
        this.agreed.removeAll(agreedlist);
    }

    public void disablePvP(UUID _uuid) {
        PlayerDisagreePVPEvent event = new PlayerDisagreePVPEvent(this.uuid, _uuid);
        Bukkit.getServer().getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            return;
        }

        // Disagreeing with one player also turns off the global flag, so a player who had PvP on
        // with everyone keeps only their remaining listed agreements.
        this.pvpenabled = false;
        this.agreed.remove(_uuid);
    }

    public void disablePvP(Player player) {
        disablePvP(player.getUniqueId());
    }

    //get
    public ArrayList<UUID> getAgreed() {
        // Returns the live list, so a caller's changes alter this player's state directly and fire
        // no events.
        return this.agreed;
    }

    public Player getPlayer() {
        return AgreedPvP.getInstance().getServer().getPlayer(this.uuid);
    }

    public Boolean isPvPEnabled() {
        return this.pvpenabled;
    }

    /**
     * True toward everyone while the global flag is set; otherwise true only for listed players.
     */
    public Boolean isPvPEnabled(Player player) {
        return this.pvpenabled
                || this.agreed.contains(player.getUniqueId());
    }

    public Boolean isPvPEnabledWithAnyone() {
        return this.pvpenabled
                || !this.agreed.isEmpty();
    }

}
