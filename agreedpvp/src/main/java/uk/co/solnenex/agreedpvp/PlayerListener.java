/*
 * Keeps the shared PlayerData map in step with joins and quits, and turns a sneaking hit into a
 * PvP invitation or a withdrawal. It also clears agreements on death when configured, blocks
 * configured commands for players with any agreement, and reacts to the four custom agreement
 * events by running configured console commands. Each command list comes first from the global
 * config and then from the config of the player's current world.
 */
package uk.co.solnenex.agreedpvp;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.ComponentBuilder;

import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class PlayerListener implements Listener {

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        // Creates a fresh entry on every join, and onQuit drops it, so agreements never carry over
        // past a logout.
        AgreedPvP.PlayerData.put(event.getPlayer().getUniqueId(), new PlayerData(event.getPlayer().getUniqueId()));
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        AgreedPvP.PlayerData.remove(event.getPlayer().getUniqueId());
    }

    /**
     * Runs at HIGH, before PvPListener's HIGHEST check, so a sneaking hit changes agreements and
     * cancels the event first. PvPListener then sees the cancelled event and returns without
     * sending a refusal message.
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void onShiftSlap(EntityDamageByEntityEvent event) {
        if (!AgreedPvP.config.getBoolean("enable.sneakandslap")) {
            return;
        }
        if (!AgreedPvP.WorldConfigs.get(event.getEntity().getWorld().getName()).isEnabled()) {
            return;
        }

        if (event.isCancelled()) {
            return;
        }
        if (event.getEntity() instanceof Player && event.getDamager() instanceof Player) {
            // A sneaking, empty-handed hit on someone this player has already agreed to fight
            // withdraws that agreement. Any other sneaking hit while consent is not mutual sends
            // an invitation. For example, A sneaks and punches B bare-handed with no agreement:
            // the else path runs, canPlayersPvP is false, and inviteToPvP records A's agreement; a
            // second such punch withdraws it. A sneaking hit while holding an item, with consent
            // already mutual, deals damage normally.
            if (((Player) event.getDamager()).isSneaking()) {
                if (((Player) event.getDamager()).getInventory().getItemInMainHand().getType() == Material.AIR
                        && AgreedPvP.PlayerData.get(event.getDamager().getUniqueId()).isPvPEnabled((Player) event.getEntity())) {
                    AgreedPvP.cancelPvPwithPlayer((Player) event.getDamager(), (Player) event.getEntity());
                    // Cancelling means the hit used to toggle an agreement deals no damage.
                    event.setCancelled(true);
                } else {
                    if (!AgreedPvP.canPlayersPvP((Player) event.getDamager(), (Player) event.getEntity())) {
                        AgreedPvP.inviteToPvP((Player) event.getDamager(), (Player) event.getEntity());
                        event.setCancelled(true);
                    }
                }
            }
        }
    }

    @EventHandler
    public void onDeath(PlayerDeathEvent event) {
        // Clears the dead player's global flag and every listed agreement through one cancellable
        // disable event.
        if (AgreedPvP.config.getBoolean("autotoggle.death")) {
            PlayerData playerdata = AgreedPvP.PlayerData.get(event.getEntity().getUniqueId());
            playerdata.disablePvP();
        }
    }

    @EventHandler
    public void onCommand(PlayerCommandPreprocessEvent event) {
        if (event.isCancelled()) {
            return;
        }
        //prevent certain commands if agreed pvp
        if (!AgreedPvP.PlayerData.get(event.getPlayer().getUniqueId()).isPvPEnabledWithAnyone()) {
            return;
        }

        // Trims, lower-cases and drops the leading slash; for example, "/Spawn Home " becomes
        // "spawn home" before matching.
        final String playercommand = event.getMessage().trim().toLowerCase().substring(1);

        for (String command : AgreedPvP.config.getStringList("commands.disable.onAgree")) {
            // Each configured entry is used as a regex, found at the start of the text and ending at a
            // word boundary, so "spawn" blocks "/spawn" and "/spawn home" but not "/spawnhome".
            if (Pattern.compile("^\\b" + command + "\\b").matcher(playercommand).find()) {
                // Checking continues after a match, so a command that matches several entries
                // sends the message once per match.
                event.setCancelled(true);
                event.getPlayer().spigot().sendMessage(ChatMessageType.SYSTEM,
                        new ComponentBuilder(AgreedPvP.config.getString("messages.commands.disabled"))
                                .color(ChatColor.RED).create());
            }
        }
    }

    /**
     * MONITOR runs after every other priority, so the cancel check sees the final outcome and
     * commands run only for agreements that are actually stored.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onAgree(PlayerAgreePVPEvent event) {
        if (event.isCancelled()) {
            return;
        }

        // Each command has its placeholders filled by Util.ParseVariables from the agreeing player
        // and the other player, then runs as the console. The global commands run before those of
        // the agreeing player's current world.
        for (String command : AgreedPvP.getInstance().getConfig().getStringList("commands.onAgree")) {
            command = Util.ParseVariables(command, event.getPlayer(), event.getEnemy());
            Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), command);
        }
        for (String command : AgreedPvP.WorldConfigs.get(event.getPlayer().getWorld().getName()).getCommandsAgree()) {
            command = Util.ParseVariables(command, event.getPlayer(), event.getEnemy());
            Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), command);
        }
    }

    /**
     * Follows the same flow as onAgree, using the disagree lists, for a single withdrawn
     * agreement.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onDisagree(PlayerDisagreePVPEvent event) {
        if (event.isCancelled()) {
            return;
        }

        for (String command : AgreedPvP.getInstance().getConfig().getStringList("commands.onDisagree")) {
            command = Util.ParseVariables(command, event.getPlayer(), event.getEnemy());
            Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), command);
        }
        for (String command : AgreedPvP.WorldConfigs.get(event.getPlayer().getWorld().getName()).getCommandsDisagree()) {
            command = Util.ParseVariables(command, event.getPlayer(), event.getEnemy());
            Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), command);
        }
    }

    /**
     * Enable and disable events concern only one player, so null is passed as the second player.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onEnable(PlayerEnablePVPEvent event) {
        if (event.isCancelled()) {
            return;
        }

        for (String command : AgreedPvP.getInstance().getConfig().getStringList("commands.onEnable")) {
            command = Util.ParseVariables(command, event.getPlayer(), null);
            Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), command);
        }
        for (String command : AgreedPvP.WorldConfigs.get(event.getPlayer().getWorld().getName()).getCommandsEnable()) {
            command = Util.ParseVariables(command, event.getPlayer(), null);
            Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), command);
        }
    }

    /**
     * This also fires on death when autotoggle.death is set, through disablePvP().
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onDisable(PlayerDisablePVPEvent event) {
        if (event.isCancelled()) {
            return;
        }

        for (String command : AgreedPvP.getInstance().getConfig().getStringList("commands.onDisable")) {
            command = Util.ParseVariables(command, event.getPlayer(), null);
            Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), command);
        }
        for (String command : AgreedPvP.WorldConfigs.get(event.getPlayer().getWorld().getName()).getCommandsDisable()) {
            command = Util.ParseVariables(command, event.getPlayer(), null);
            Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), command);
        }
    }
}
