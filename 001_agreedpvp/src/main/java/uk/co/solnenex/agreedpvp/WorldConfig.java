/*
 * Holds one world's settings in its own YAML file, named after the world, under a world folder in
 * the plugin's data folder. The file is loaded on construction, given an enabled default of false,
 * and saved straight away.
 */
package uk.co.solnenex.agreedpvp;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.World;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class WorldConfig {

    /**
     * Initialized when the class is first used, which needs the plugin instance already set.
     */
    final static File FOLDER = new File(AgreedPvP.getInstance().getDataFolder(), "world");
    public final String name;
    public final File configFile;
    public FileConfiguration config;
    
    public WorldConfig(World world) throws IOException, FileNotFoundException, InvalidConfigurationException {
        this.name = world.getName();
        if (!FOLDER.exists()) {
            FOLDER.mkdirs();
        }
        configFile = new File(FOLDER, name + ".yml");
        // loadConfiguration gives an empty configuration when the file does not exist yet, so a
        // new world starts from the defaults below.
        config = YamlConfiguration.loadConfiguration(configFile);
        
        Defaults();
    }

    private void Defaults() {
        try {
            config.addDefault("enabled", false);
            config.options().copyDefaults(true);
            save();
        } catch (IOException ex) {
            Logger.getLogger(WorldConfig.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    public void save() throws IOException {
        AgreedPvP.getInstance().getLogger().log(Level.INFO, "Saving config for world \"{0}\"...", name);
        config.save(configFile);
        AgreedPvP.getInstance().getLogger().log(Level.INFO, "Saved \"{0}\" to {1}", new Object[]{name, configFile});
    }
    
    public Boolean isEnabled() {
        return config.getBoolean("enabled");
    }
    
    public World getWorld() {
        // Null when no world of that name is loaded.
        return AgreedPvP.getInstance().getServer().getWorld(this.name);
    }

}
