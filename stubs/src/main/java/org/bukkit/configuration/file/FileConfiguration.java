// Stand-in for Bukkit's FileConfiguration: values at dotted paths ("a.b.c") in nested maps, with
// defaults that reads fall back to and that copyDefaults writes into the saved file. snakeyaml
// writes the YAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * options() returns this configuration itself, whereas Bukkit returns a separate
 * FileConfigurationOptions object, so options().copyDefaults(true) is written the same way in
 * both. Every list entry is kept, with nulls and nested maps turned into their String.valueOf
 * text, while Bukkit keeps only strings and primitive wrappers.
 */
public class FileConfiguration {

    final Map<String, Object> values = new LinkedHashMap<>();
    private final Map<String, Object> defaults = new LinkedHashMap<>();
    private boolean copyDefaults;

    public void addDefault(String path, Object value) {
        Map<String, Object> section = defaults;
        String[] keys = path.split("\\.");
        for (int i = 0; i < keys.length - 1; i++) {
            section = asSection(section.computeIfAbsent(keys[i], key -> new LinkedHashMap<String, Object>()));
        }
        section.put(keys[keys.length - 1], value);
    }

    public FileConfiguration options() {
        return this;
    }

    public void copyDefaults(boolean copyDefaults) {
        this.copyDefaults = copyDefaults;
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public boolean getBoolean(String path) {
        return Boolean.TRUE.equals(get(path));
    }

    public List<String> getStringList(String path) {
        Object value = get(path);
        List<String> list = new ArrayList<>();
        if (value instanceof List) {
            ((List<?>) value).forEach(entry -> list.add(String.valueOf(entry)));
        }
        return list;
    }

    public void save(File file) throws IOException {
        if (copyDefaults) {
            merge(defaults, values);
        }
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (Writer writer = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
            new Yaml(options).dump(values, writer);
        }
    }

    private Object get(String path) {
        Object value = find(values, path);
        return value != null ? value : find(defaults, path);
    }

    private static Object find(Map<String, Object> section, String path) {
        Object node = section;
        for (String key : path.split("\\.")) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    /**
     * Copies each default whose path holds no value yet; values already set stay.
     */
    private static Map<String, Object> merge(Map<String, Object> from, Map<String, Object> into) {
        from.forEach((key, value) -> {
            Object there = into.get(key);
            if (there == null) {
                into.put(key, value instanceof Map ? merge(asSection(value), new LinkedHashMap<>()) : value);
            } else if (value instanceof Map && there instanceof Map) {
                merge(asSection(value), asSection(there));
            }
        });
        return into;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> asSection(Object node) {
        return (Map<String, Object>) node;
    }
}
