/*
 * Runs the plugin's shared state and messaging: onEnable stores the plugin and scheduler in static
 * fields, writes default messages to the config, registers the listeners and the command, and
 * creates a PlayerData record for each online player. Two players may fight only when each one's
 * PlayerData allows the other. The static helpers here check that, record or cancel agreements,
 * and tell both players by action bar using the configured messages.
 */
package uk.co.solnenex.agreedpvp;

import io.github.theluca98.textapi.ActionBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ComponentBuilder;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class AgreedPvP extends JavaPlugin {

    /**
     * Set first in onEnable; PlayerData, WorldConfig and the static helpers reach the plugin
     * through getInstance, so it is null until then.
     */
    private static AgreedPvP instance;
    public static BukkitScheduler scheduler;
    public static FileConfiguration config;

    /**
     * Keyed by world name and filled only by setupWorldConfig.
     */
    public static HashMap<String, WorldConfig> WorldConfigs;

    /**
     * Keyed by player UUID; the helpers below read entries without a null check, so every player
     * passed to them must already have one.
     */
    public static HashMap<UUID, PlayerData> PlayerData;

    final static String PERM_PREFIX = "agreedpvp.";
    final static String PERM_BYPASS = PERM_PREFIX + "pvpbypass";

    /**
     * Records only the attacker's side, then checks both directions. If the victim already allowed
     * the attacker, by name or by allowing everyone, both players hear the agreement is mutual;
     * otherwise each is told of the invitation.
     */
    static void inviteToPvP(Player attacker, Player victim) {
        PlayerData attackerData = PlayerData.get(attacker.getUniqueId());
        PlayerData victimData = PlayerData.get(victim.getUniqueId());
        attackerData.enablePvP(victim.getUniqueId());

        // Tell both players whether the agreement is now mutual
        if (victimData.isPvPEnabled(attacker) && attackerData.isPvPEnabled(victim)) {
            sendActionBar(attacker, victim.getDisplayName() + " has agreed to PvP with you!");
            sendActionBar(victim, attacker.getDisplayName() + " has agreed to PvP with you!");
        } else {
            sendActionBar(attacker, "You have invited " + victim.getDisplayName() + " to PvP!");
            sendActionBar(victim, attacker.getDisplayName() + " has invited you to PvP!");
        }
    }

    public static AgreedPvP getInstance() {
        return instance;
    }

    @Override
    public void onEnable() {
        // Must come before setupConfig, whose use of WorldConfig.FOLDER runs a static initializer
        // that calls getInstance.
        instance = this;
        scheduler = getServer().getScheduler();

        PlayerData = new HashMap<>();
        setupConfig();
        registerEvents();
        registerCommands();

        // Setup the initial state for online players
        setupPlayerData();
    }
    
    private void setupConfig() {
        config = getConfig();
        config.addDefault("messages.attacker.bypass", "You are bypassing AgreedPvP!");
        config.addDefault("messages.attacker.nopvp", "You must agree to pvp before you can attack %v!");
        config.addDefault("messages.attacker.nopvpvictim", "%v must agree to pvp before you may hurt them.");
        config.addDefault("messages.attacker.generic", "You cannot attack %v!");
        config.addDefault("messages.victim.nopvp", "You must agree to pvp before %a can hurt you.");
        config.addDefault("messages.victim.nopvpattacker", "%a must agree to pvp before they may hurt you.");
        config.addDefault("messages.victim.generic", "You were protected from %a.");
        config.addDefault("messages.toggle.off.player", "You no longer agree to pvp with %p.");
        config.addDefault("messages.toggle.off.playernotify", "%p no longer agrees to pvp with you.");
        config.addDefault("autotoggle.death", false);
        config.addDefault("commands.onAgree", new ArrayList());
        config.addDefault("commands.onDisagree", new ArrayList());
        config.addDefault("commands.onEnable", new ArrayList());
        config.addDefault("commands.onDisable", new ArrayList());
        // copyDefaults adds each missing default key to the loaded config and saveConfig writes it
        // out, so values already set are kept and new keys appear in the file.
        config.options().copyDefaults(true);
        this.saveConfig();

        // Setup the world configs
        if (!WorldConfig.FOLDER.exists()) {
            WorldConfig.FOLDER.mkdirs();
        }
        WorldConfigs = new HashMap<>();
        setupWorldConfigs();
    }

    public static void setupWorldConfig(World world) {
        try {
            getInstance().getLogger().log(Level.INFO, "Loading config for world \"{0}\"...", world.getName());
            // A failed load is only logged, leaving the world with no entry in WorldConfigs.
            WorldConfigs.put(world.getName(), new WorldConfig(world));
        } catch (IOException | InvalidConfigurationException ex) {
            Logger.getLogger(AgreedPvP.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    private void setupWorldConfigs() {
    }

    // Register the event listeners
    private void registerEvents() {
        getServer().getPluginManager().registerEvents(new PvPListener(), this);
        getServer().getPluginManager().registerEvents(new PlayerListener(), this);
    }

    private void registerCommands() {
        getCommand("agreedpvp").setExecutor(new Command());
    }

    /**
     * Check if two players can PvP based on each others settings
     */
    public static boolean canPlayersPvP(Player attacker, Player victim) {
        // Each side passes if it allows everyone or has the other player in its agreed list; both
        // sides must pass, so a one-sided agreement blocks damage in both directions.
        return PlayerData.get(attacker.getUniqueId()).isPvPEnabled(victim) && PlayerData.get(victim.getUniqueId()).isPvPEnabled(attacker);
    }

    public void NotifyPlayers(Player attacker, Player victim) {
        PlayerData attackerData = PlayerData.get(attacker.getUniqueId());
        PlayerData victimData = PlayerData.get(victim.getUniqueId());
        if (attackerData.isPvPEnabled(victim) && victimData.isPvPEnabled(attacker)) {
            // Both players are ok with PVP! no need to warn them...
            return;
        }

        String barAttacker;
        // Setup the attacker message
        if (!attackerData.isPvPEnabled(victim)) {
            barAttacker = config.getString("messages.attacker.nopvp").replace("%v", victim.getDisplayName());
        } else if (!victimData.isPvPEnabled(attacker)) {
            barAttacker = config.getString("messages.attacker.nopvpvictim").replace("%v", victim.getDisplayName());
        } else {
            barAttacker = config.getString("messages.attacker.generic").replace("%v", victim.getDisplayName());
        }

        String barVictim;
        // Setup the victim message
        if (!victimData.isPvPEnabled(attacker)) {
            barVictim = config.getString("messages.victim.nopvp").replace("%a", attacker.getDisplayName());
        } else if (!attackerData.isPvPEnabled(victim)) {
            barVictim = config.getString("messages.victim.nopvpattacker").replace("%a", attacker.getDisplayName());
        } else {
            barVictim = config.getString("messages.victim.generic").replace("%a", attacker.getDisplayName());
        }

        // Send the message
        sendActionBar(attacker, barAttacker);
        sendActionBar(victim, barVictim);
    }

    /**
     * Only player1's data changes, and disablePvP(Player) also clears player1's allow-everyone
     * flag as well as removing player2; both players are then told.
     */
    static void cancelPvPwithPlayer(Player player1, Player player2) {
        PlayerData player1Data = PlayerData.get(player1.getUniqueId());
        player1Data.disablePvP(player2);
        
        // Notify the players
        String barPlayer1 = config.getString("messages.toggle.off.player").replace("%p", player2.getDisplayName());
        String barPlayer2 = config.getString("messages.toggle.off.playernotify").replace("%p", player1.getDisplayName());
        sendActionBar(player1, barPlayer1);
        sendActionBar(player2, barPlayer2);
    }
    
    private void setupPlayerData() {
        // Covers players already online when the plugin enables, who get no join event.
        for (Player player : getServer().getOnlinePlayers()) {
            PlayerData.put(player.getUniqueId(), new PlayerData(player.getUniqueId()));
        }
    }
    
    public static void sendActionBar(Player player, String message) {
        sendActionBar(player, new ComponentBuilder(message).create());
    }
    
    public static void sendActionBar(Player player, BaseComponent[] message){
        // Takes the fourth dot-separated segment of the server class's package name, where
        // CraftBukkit keeps its version tag; dots become commas so the split needs no regex
        // escape.
        String version = Bukkit.getServer().getClass().getPackage().getName().replace(".", ",").split(",")[3];
        // A tag containing 1_8 gets the components flattened to legacy colour-coded text and sent
        // through TextAPI's ActionBar; other servers use the Spigot action-bar message type.
        if(version.contains("1_8")) {
           // need to send legacy text using ActionBar
           String LegacyMessage = "";
           for(BaseComponent text : message) {
             LegacyMessage += text.toLegacyText();
           }
           new ActionBar(LegacyMessage).send(player);
        } else {
           // send base components normally
           player.spigot().sendMessage(ChatMessageType.ACTION_BAR, message);
        }
    }

    private static FileConfiguration getPluginConfig() {
        return config;
    }
}
