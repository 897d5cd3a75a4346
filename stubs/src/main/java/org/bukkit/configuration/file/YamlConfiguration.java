// Stand-in for Bukkit's YamlConfiguration: a FileConfiguration read from a YAML file by snakeyaml.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

public class YamlConfiguration extends FileConfiguration {

    /**
     * A missing file gives an empty configuration; one that can't be read or parsed is logged and
     * gives an empty one too.
     */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            Map<String, Object> loaded = new Yaml().load(reader);
            if (loaded != null) {
                config.values.putAll(loaded);
            }
        } catch (NoSuchFileException ex) {
            // Nothing saved yet.
        } catch (IOException | YAMLException | ClassCastException ex) {
            Logger.getLogger(YamlConfiguration.class.getName()).log(Level.SEVERE, "Cannot load " + file, ex);
        }
        return config;
    }
}
