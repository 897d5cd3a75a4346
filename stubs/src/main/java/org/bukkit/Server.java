// Stand-in for a Bukkit server. It loads each plugin.yml on the class path, creates the main class,
// gives it plugins/<name>/ under the server's folder and enables it. It holds the loaded worlds
// ("world" from the start), the online players and the commands that the plugin.yml files declare,
// and plays what players and the console do as events, printing what came of each.
package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.entity.EntityCombustByEntityEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.world.WorldLoadEvent;
import org.bukkit.event.world.WorldUnloadEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {

    private final File folder;
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, Command> commands = new HashMap<>();
    private final CommandSender console = message -> System.out.println("[console] " + ChatColor.stripColor(message));

    public Server(File folder) {
        this.folder = folder;
        this.worlds.put("world", new World("world"));
        Bukkit.server = this;
    }

    @SuppressWarnings("unchecked")
    public void loadPlugins() throws Exception {
        Enumeration<URL> descriptions = getClass().getClassLoader().getResources("plugin.yml");
        while (descriptions.hasMoreElements()) {
            Map<String, Object> description;
            try (InputStream in = descriptions.nextElement().openStream()) {
                description = new Yaml().load(in);
            }
            String name = (String) description.get("name");
            Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) description.getOrDefault("commands", Map.of());
            declared.forEach((command, entry) -> commands.put(command.toLowerCase(), new Command((String) entry.get("usage"))));
            JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
            plugin.init(this, name, new File(folder, "plugins/" + name));
            System.out.println("Enabling " + name + " v" + description.get("version"));
            plugin.onEnable();
        }
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public List<World> getWorlds() {
        return new ArrayList<>(worlds.values());
    }

    public World getWorld(String name) {
        return worlds.get(name);
    }

    public Collection<Player> getOnlinePlayers() {
        return players.values();
    }

    public Player getPlayer(String name) {
        return players.get(name.toLowerCase());
    }

    public Player getPlayer(UUID uuid) {
        return players.values().stream().filter(player -> player.getUniqueId().equals(uuid)).findFirst().orElse(null);
    }

    public Command getPluginCommand(String name) {
        return commands.get(name);
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    /**
     * Runs a command line without its "/". An unknown command tells the sender so and gives false.
     */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        if (sender == console) {
            System.out.println("[console] runs /" + commandLine);
        }
        String[] words = commandLine.trim().split(" +");
        Command command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        return true;
    }

    // What players and the console do, as the console's actions call it.

    public Player join(String name, String world) {
        Player player = new Player(name, world(world));
        players.put(name.toLowerCase(), player);
        System.out.println(name + " joined " + world);
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    public void quit(String name) {
        pluginManager.callEvent(new PlayerQuitEvent(online(name)));
        players.remove(name.toLowerCase());
        System.out.println(name + " left");
    }

    /**
     * A line that starts with "/" is a command: PlayerCommandPreprocessEvent comes first, and
     * cancelling it stops the command. Any other line is chat that every player sees.
     */
    public void chat(String name, String line) {
        Player player = online(name);
        if (!line.startsWith("/")) {
            players.values().forEach(other -> other.sendMessage("<" + player.getDisplayName() + "> " + line));
            return;
        }
        if (!call(new PlayerCommandPreprocessEvent(player, line), name + " types " + line)) {
            dispatchCommand(player, line.substring(1));
        }
    }

    public void sneak(String name, boolean sneaking) {
        online(name).setSneaking(sneaking);
    }

    public void hold(String name, Material item) {
        online(name).getInventory().setItemInMainHand(new ItemStack(item));
    }

    public void hit(String attacker, String victim) {
        call(new EntityDamageByEntityEvent(online(attacker), online(victim)), attacker + " hits " + victim);
    }

    /**
     * A burning arrow sets the victim on fire before it hurts them.
     */
    public void shoot(String shooter, String victim, boolean burning) {
        Player target = online(victim);
        Arrow arrow = new Arrow(target.getWorld(), online(shooter));
        if (burning) {
            call(new EntityCombustByEntityEvent(arrow, target), shooter + "'s burning arrow sets " + victim + " on fire");
        }
        call(new EntityDamageByEntityEvent(arrow, target), shooter + "'s arrow hits " + victim);
    }

    /**
     * TNT lit by the named player, or by no one when lighter is null, blows up by the victim.
     */
    public void tnt(String lighter, String victim) {
        Player target = online(victim);
        Entity tnt = new TNTPrimed(target.getWorld(), lighter == null ? null : online(lighter));
        call(new EntityDamageByEntityEvent(tnt, target), "TNT lit by " + (lighter == null ? "no one" : lighter) + " hurts " + victim);
    }

    public void die(String name) {
        System.out.println(name + " died");
        pluginManager.callEvent(new PlayerDeathEvent(online(name)));
    }

    public void loadWorld(String name) {
        World world = new World(name);
        worlds.put(name, world);
        System.out.println("Loaded world " + name);
        pluginManager.callEvent(new WorldLoadEvent(world));
    }

    public void unloadWorld(String name) {
        pluginManager.callEvent(new WorldUnloadEvent(world(name)));
        worlds.remove(name);
        System.out.println("Unloaded world " + name);
    }

    /**
     * Calls a cancellable event, prints whether it went ahead and gives true if it was cancelled.
     */
    private <T extends Event & Cancellable> boolean call(T event, String what) {
        pluginManager.callEvent(event);
        System.out.println(what + ": " + (event.isCancelled() ? "cancelled" : "went ahead"));
        return event.isCancelled();
    }

    private Player online(String name) {
        Player player = getPlayer(name);
        if (player == null) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return player;
    }

    private World world(String name) {
        World world = worlds.get(name);
        if (world == null) {
            throw new IllegalArgumentException("No world " + name + " is loaded");
        }
        return world;
    }
}
