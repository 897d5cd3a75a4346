/*
 * Plugin entry point that builds the shared state every listener reads: a global config holding
 * message templates and command lists, a map from world name to per-world settings, and a map from
 * player UUID to that player's PvP agreement data. onEnable fills these in a fixed order: the
 * instance and player map first, then the config and world configs, then the listeners and the
 * command, then entries for players already online. The static helpers decide whether two players
 * may fight, change agreements, and report each change to both players through the action bar.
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
     * Set in onEnable, so getInstance returns null until the plugin has been enabled.
     */
    private static AgreedPvP instance;

    public static AgreedPvP getInstance() {
        return instance;
    }

    public static BukkitScheduler scheduler;

    public static FileConfiguration config;

    /**
     * Keyed by world name. It is filled for every world at enable time and on each world load, and
     * an entry is removed when its world unloads. Listeners look up entries by the name of the
     * damaged entity's world.
     */
    public static HashMap<String, WorldConfig> WorldConfigs;

    /**
     * Keyed by player UUID. Entries are added at enable time for players already online and on
     * each join, and removed on quit, so a lookup for a player with no entry returns null.
     */
    public static HashMap<UUID, PlayerData> PlayerData;

    final static String PERM_PREFIX = "agreedpvp.";

    final static String PERM_BYPASS = PERM_PREFIX + "pvpbypass";

    @Override
    public void onEnable() {
        // Stored first so that later steps can reach it; WorldConfig's static FOLDER reads
        // getInstance().getDataFolder() when setupConfig first touches that class.
        instance = this;
        scheduler = getServer().getScheduler();

        // Created before setupPlayerData, which puts entries into it.
        AgreedPvP.PlayerData = new HashMap<>();

        setupConfig();
        registerEvents();
        registerCommands();
        setupPlayerData();
    }

    /**
     * Message templates use %v for the damaged player, %a for the damaging player and %p for the
     * other player in a toggle.
     */
    private void setupConfig() {
        AgreedPvP.config = getConfig();
        /* Setup Defaults */
        config.addDefault("messages.attacker.bypass", "You are bypassing AgreedPvP!");
        config.addDefault("messages.attacker.nopvp", "You must agree to pvp before you can attack %v!");
        config.addDefault("messages.attacker.nopvpvictim", "%v must agree to pvp before you may hurt them.");
        config.addDefault("messages.attacker.generic", "You cannot attack %v!");
        config.addDefault("messages.victim.nopvp", "You must agree to pvp before %a can hurt you.");
        config.addDefault("messages.victim.nopvpattacker", "%a must agree to pvp before they may hurt you.");
        config.addDefault("messages.victim.generic", "You were protected from %a.");
        config.addDefault("messages.toggle.off.player", "You no longer agree to pvp with %p.");
        config.addDefault("messages.toggle.off.playernotify", "%p no longer agrees to pvp with you.");
        config.addDefault("messages.toggle.on.player", "You have invited %p to PvP!");
        config.addDefault("messages.toggle.on.playernotify", "%p has invited you to PvP!");
        config.addDefault("messages.toggle.on.bothagree", "%p has agreed to PvP with you!");
        config.addDefault("messages.commands.disabled", "You cannot use this command whilst you have agreed to pvp!");
        config.addDefault("autotoggle.death", false);
        config.addDefault("enable.sneakandslap", true);
        config.addDefault("commands.onAgree", new ArrayList<String>());
        config.addDefault("commands.onDisagree", new ArrayList<String>());
        config.addDefault("commands.onEnable", new ArrayList<String>());
        config.addDefault("commands.onDisable", new ArrayList<String>());
        config.addDefault("commands.disable.onAgree", new ArrayList<String>());

        // copyDefaults makes the defaults part of the saved file, so a fresh install gets a
        // config.yml with every key present.
        config.options().copyDefaults(true);
        saveConfig();

        // This is the first use of WorldConfig, so its static FOLDER is initialised here, using
        // the instance stored above.
        if (!WorldConfig.FOLDER.exists()) {
            WorldConfig.FOLDER.mkdirs();
        }
        // Recreated on each enable before any world is loaded into it.
        WorldConfigs = new HashMap<>();
        setupWorldConfigs();
    }

    /**
     * Builds the settings for one world and stores them under the world's name, replacing any
     * earlier entry. If loading fails, the error is logged and the map is left unchanged for that
     * world.
     */
    public static void setupWorldConfig(World world) {
        try {
            AgreedPvP.getInstance().getLogger().log(Level.INFO, "Loading config for world \"{0}\"...", world.getName());
            WorldConfigs.put(world.getName(), new WorldConfig(world));
        } catch (IOException | InvalidConfigurationException ex) {
            Logger.getLogger(AgreedPvP.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    private void setupWorldConfigs() {
        getServer().getWorlds().forEach(world -> {
            setupWorldConfig(world);
        });
    }

    private void registerEvents() {
        /* Register listeners */
        this.getServer().getPluginManager().registerEvents(new PvPListener(), this);
        this.getServer().getPluginManager().registerEvents(new PlayerListener(), this);
        this.getServer().getPluginManager().registerEvents(new WorldListener(), this);
    }

    private void registerCommands() {
        this.getCommand("agreedpvp").setExecutor(new Command());

    }

    /**
     * Consent must go both ways: each player's data must report PvP enabled toward the other,
     * through either the global flag or a per-player agreement. Both players need entries in
     * PlayerData; otherwise get returns null and the call throws.
     */
    public static boolean canPlayersPvP(Player attacker, Player victim) {
        //Both players must have agreed|enabled PvP with each other.
        return PlayerData.get(attacker.getUniqueId()).isPvPEnabled(victim)
                && PlayerData.get(victim.getUniqueId()).isPvPEnabled(attacker);
    }

    /**
     * Sends both players an action-bar reason after a blocked hit, and returns with no message
     * when both already consent. For example, if the damaging player has agreed but the damaged
     * one has not, the damaging player gets nopvpvictim and the damaged player gets nopvp, each
     * with the other's display name filled in.
     */
    public void NotifyPlayers(Player attacker, Player victim) {
        PlayerData attackerData = PlayerData.get(attacker.getUniqueId());
        PlayerData victimData = PlayerData.get(victim.getUniqueId());
        if (attackerData.isPvPEnabled(victim) && victimData.isPvPEnabled(attacker)) {
            return;
        }

        String barAttacker;
        if (!attackerData.isPvPEnabled(victim)) {
            barAttacker = config.getString("messages.attacker.nopvp").replace("%v", victim.getDisplayName());
        } else if (!victimData.isPvPEnabled(attacker)) {
            barAttacker = config.getString("messages.attacker.nopvpvictim").replace("%v", victim.getDisplayName());
        } else {
            barAttacker = config.getString("messages.attacker.generic").replace("%v", victim.getDisplayName());
        }

        String barVictim;
        if (!victimData.isPvPEnabled(attacker)) {
            barVictim = config.getString("messages.victim.nopvp").replace("%a", attacker.getDisplayName());
        } else if (!attackerData.isPvPEnabled(victim)) {
            barVictim = config.getString("messages.victim.nopvpattacker").replace("%a", attacker.getDisplayName());
        } else {
            barVictim = config.getString("messages.victim.generic").replace("%a", attacker.getDisplayName());
        }

        AgreedPvP.sendActionBar(attacker, barAttacker);
        AgreedPvP.sendActionBar(victim, barVictim);
    }

    /**
     * Withdraws only player1's agreement with player2, leaving player2's own agreement in place,
     * then tells both players. Going through disablePvP also clears player1's global enabled flag.
     */
    static void cancelPvPwithPlayer(Player player1, Player player2) {
        PlayerData player1Data = PlayerData.get(player1.getUniqueId());
        player1Data.disablePvP(player2);

        String barPlayer1 = config.getString("messages.toggle.off.player").replace("%p", player2.getDisplayName());
        String barPlayer2 = config.getString("messages.toggle.off.playernotify").replace("%p", player1.getDisplayName());

        AgreedPvP.sendActionBar(player1, barPlayer1);
        AgreedPvP.sendActionBar(player2, barPlayer2);
    }

    /**
     * Covers players who are already online when the plugin enables, since join events only add
     * players who log in later.
     */
    private void setupPlayerData() {
        for (Player player : getServer().getOnlinePlayers()) {
            AgreedPvP.PlayerData.put(player.getUniqueId(), new PlayerData(player.getUniqueId()));
        }
    }

    /**
     * Records the first player's agreement with the second, then checks whether consent is now
     * mutual. If it is, both players get bothagree naming the other; otherwise the inviter gets
     * toggle.on.player and the invited player gets toggle.on.playernotify. If a listener cancels
     * the agree event, the check runs on unchanged data.
     */
    static void inviteToPvP(Player attacker, Player victim) {
        PlayerData attackerData = PlayerData.get(attacker.getUniqueId());
        PlayerData victimData = PlayerData.get(victim.getUniqueId());
        attackerData.enablePvP(victim.getUniqueId());
        if (victimData.isPvPEnabled(attacker) && attackerData.isPvPEnabled(victim)) {
            AgreedPvP.sendActionBar(attacker, config.getString("messages.toggle.on.bothagree").replace("%p", victim.getDisplayName()));
            AgreedPvP.sendActionBar(victim, config.getString("messages.toggle.on.bothagree").replace("%p", attacker.getDisplayName()));
        } else {
            AgreedPvP.sendActionBar(attacker, config.getString("messages.toggle.on.player").replace("%p", victim.getDisplayName()));
            AgreedPvP.sendActionBar(victim, config.getString("messages.toggle.on.playernotify").replace("%p", attacker.getDisplayName()));
        }
    }

    private static FileConfiguration getPluginConfig() {
        return AgreedPvP.config;
    }

    /**
     * Wraps plain text in components so both overloads share one send path.
     */
    public static void sendActionBar(Player player, String message) {
        AgreedPvP.sendActionBar(player, new ComponentBuilder(message).create());
    }

    /**
     * Dots are swapped for commas before splitting because split takes a regex, where a bare dot
     * would match any character. The version token is the fourth package segment; for example,
     * org.bukkit.craftbukkit.v1_8_R3 gives v1_8_R3.
     */
    public static void sendActionBar(Player player, BaseComponent[] message) {
        //TextAPI's ActionBar takes legacy text rather than BaseComponents
        String version = Bukkit.getServer().getClass().getPackage().getName()
                .replace(".", ",").split(",")[3];
        // On 1.8 the components are flattened into one legacy string and sent through TextAPI; on
        // other versions the Spigot action-bar API takes the components directly.
        if (version.contains("1_8")) {
            String LegacyMessage = "";
            for (BaseComponent text : message) {
                // Concatenating the legacy text of each component in order keeps its colour and
                // format codes.
                LegacyMessage += text.toLegacyText();
            }
            new ActionBar(LegacyMessage).send(player);
        } else {
            player.spigot().sendMessage(ChatMessageType.ACTION_BAR, message);
        }
    }
}
