/*
 * Holds the settings for one world in its own YAML file, named after the world, in the plugin's
 * world folder. The file has an enabled switch, which the damage listeners check before acting,
 * and four command lists that run alongside the global ones on agreement events. The constructor
 * loads the file and immediately writes back any missing defaults, so every loaded world has a
 * complete file on disk.
 */
package uk.co.solnenex.agreedpvp;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.World;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class WorldConfig {

    /**
     * Initialised when the class is first used, so AgreedPvP.getInstance() must already be set;
     * onEnable sets it before setupConfig touches this field.
     */
    static final File FOLDER = new File(AgreedPvP.getInstance().getDataFolder(), "world");

    public final String name;
    public final File configFile;
    public FileConfiguration config;

    public WorldConfig(World world) throws IOException, FileNotFoundException, InvalidConfigurationException {
            this.name = world.getName();
            if (!FOLDER.exists()) {
                FOLDER.mkdirs();
            }
            this.configFile = new File(FOLDER, name + ".yml");

            // For a file that does not exist yet, loadConfiguration returns an empty
            // configuration, which the defaults then fill.
            this.config = YamlConfiguration.loadConfiguration(this.configFile);
            
            this.Defaults();
    }

    private void Defaults() {
        try {
            this.config.addDefault("enabled", true);
            this.config.addDefault("commands.onAgree", new ArrayList<String>());
            this.config.addDefault("commands.onDisagree", new ArrayList<String>());
            this.config.addDefault("commands.onEnable", new ArrayList<String>());
            this.config.addDefault("commands.onDisable", new ArrayList<String>());
            // Writing the defaults into the file means a new world starts with enabled set to true
            // and empty command lists, so consent rules apply there from the start.
            this.config.options().copyDefaults(true);

            save();
        } catch (IOException ex) {
            Logger.getLogger(WorldConfig.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public void save() throws IOException {
        AgreedPvP.getInstance().getLogger().log(Level.INFO, "Saving config for world \"{0}\"...", this.name);
        this.config.save(this.configFile);
        AgreedPvP.getInstance().getLogger().log(Level.INFO, "Saved \"{0}\" to {1}", new Object[]{this.name, this.configFile});
    }

    public Boolean isEnabled() {
        // Falls back to the added default, true, when the key is absent from the file.
        return this.config.getBoolean("enabled");
    }
    
    public World getWorld(){
        return AgreedPvP.getInstance().getServer().getWorld(this.name);
    }

    /**
     * Each getter reads the config held in memory, so file edits take effect only when a new
     * WorldConfig is built on world load or plugin enable.
     */
    public List<String> getCommandsAgree() {
        return this.config.getStringList("commands.onAgree");
    }

    public List<String> getCommandsDisagree() {
        return this.config.getStringList("commands.onDisagree");
    }

    public List<String> getCommandsEnable() {
        return this.config.getStringList("commands.onEnable");
    }

    public List<String> getCommandsDisable() {
        return this.config.getStringList("commands.onDisable");
    }
}
