// Stand-in for the Bukkit API: a YAML file, parsed and written with SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

public class YamlConfiguration extends FileConfiguration {

    /** Reads the file; a missing or broken file is logged and gives an empty configuration. */
    public static YamlConfiguration loadConfiguration(final File file) {
        final YamlConfiguration config = new YamlConfiguration();

        try {
            config.load(file);
        } catch (final Exception e) {
            Bukkit.getLogger().log(Level.SEVERE, "Cannot load " + file, e);
        }
        return config;
    }

    public void load(final File file) throws IOException {
        loadFromString(Files.readString(file.toPath()));
    }

    @SuppressWarnings("unchecked")
    public void loadFromString(final String contents) {
        final Object root = new Yaml(new SafeConstructor(new LoaderOptions())).load(contents);

        // Bukkit throws its checked InvalidConfigurationException here, not
        // IllegalArgumentException.
        if (root != null && !(root instanceof Map))
            throw new IllegalArgumentException("The top level is not a map");
        map.clear();
        if (root != null)
            map.putAll((Map<String, Object>) root);
    }

    public void set(final String key, final Object value) {
        // A dotted key stays one literal top-level key here, while Bukkit splits it on dots into
        // nested sections.
        map.put(key, value);
    }

    public String saveToString() {
        final DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        return map.isEmpty() ? "" : new Yaml(options).dump(map);
    }
}
